/*
 * BaseResult status plus a list of ConfigInfo entries and an int version.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.ConfigInfo;

/**
 * 配置列表结果
 */
public class ConfigsResult extends BaseResult {
    /**
     * No default, so this stays null until setConfigs runs; version starts at 0.
     */
    private ArrayList<ConfigInfo> configs;
    private int version = 0;

    public ArrayList<ConfigInfo> getConfigs() {
        return configs;
    }

    public int getVersion() {
        return version;
    }

    public void setConfigs(ArrayList<ConfigInfo> configs) {
        this.configs = configs;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
