/*
 * BaseResult status plus a list of EnterConfigInfo entries, null until setConfigs is called.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.EnterConfigInfo;

/**
 * 企业配置结果
 */
public class EnterConfigsResult extends BaseResult {
    private ArrayList<EnterConfigInfo> configs;

    public ArrayList<EnterConfigInfo> getConfigs() {
        return configs;
    }

    public void setConfigs(ArrayList<EnterConfigInfo> configs) {
        this.configs = configs;
    }
}
