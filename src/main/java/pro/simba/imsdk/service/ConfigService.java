/*
 * Declares native calls for configuration lookups: one entry by URL type and version, all entries
 * for a version with or without login, per-enterprise entries, the industry list and the latest
 * version.
 */
package pro.simba.imsdk.service;

import java.util.ArrayList;

/**
 * 服务配置（imsdk 本地库实现）。每个方法返回请求 Id，结果经 IConfigServiceHandler 回调
 */
public final class ConfigService {

    public native static int getConfig(String urlType, int version);

    public native static int getConfigs(int version);

    public native static int getConfigsNoLogin(int version);

    public native static int getEnterConfigs(ArrayList<Integer> enterIds);

    public native static int getIndustrys();

    public native static int getLatestVersion(String currentVersion);
}
