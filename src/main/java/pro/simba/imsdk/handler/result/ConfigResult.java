/*
 * BaseResult status plus a single ConfigInfo, null until set.
 */
package pro.simba.imsdk.handler.result;

import pro.simba.imsdk.types.ConfigInfo;

/**
 * 单项配置结果
 */
public class ConfigResult extends BaseResult {
    private ConfigInfo config;

    public ConfigInfo getConfig() {
        return config;
    }

    public void setConfig(ConfigInfo config) {
        this.config = config;
    }
}
