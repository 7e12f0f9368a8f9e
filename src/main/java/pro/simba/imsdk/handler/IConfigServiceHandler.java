/*
 * Callback contract for configuration requests: a single config, a config list with a version,
 * enterprise configs, the industry list and the latest version. Each reply carries its request's
 * reqid.
 */
package pro.simba.imsdk.handler;

import pro.simba.imsdk.handler.result.ConfigResult;
import pro.simba.imsdk.handler.result.ConfigsResult;
import pro.simba.imsdk.handler.result.EnterConfigsResult;
import pro.simba.imsdk.handler.result.IndustrysResult;
import pro.simba.imsdk.handler.result.VersionResult;

/**
 * 服务配置请求的回调，每个结果带上它所应答请求的 reqid
 */
public interface IConfigServiceHandler {
    void onGetConfig(int reqid, ConfigResult result);

    void onGetConfigs(int reqid, ConfigsResult result);

    void onGetEnterConfigs(int reqid, EnterConfigsResult result);

    void onGetIndustrys(int reqid, IndustrysResult result);

    void onGetLatestVersion(int reqid, VersionResult result);
}
