/*
 * Stateless implementation of the config service callbacks: each of the five methods makes one
 * static ResultHelper call with the request id and result it was given, so nothing in this class
 * reads, checks or changes a result.
 */
package pro.simba.imsdk.impl.handler;

import pro.simba.imsdk.handler.IConfigServiceHandler;
import pro.simba.imsdk.handler.result.ConfigResult;
import pro.simba.imsdk.handler.result.ConfigsResult;
import pro.simba.imsdk.handler.result.EnterConfigsResult;
import pro.simba.imsdk.handler.result.IndustrysResult;
import pro.simba.imsdk.handler.result.VersionResult;
import pro.simba.imsdk.impl.ResultHelper;

/**
 * 把每个结果原样交给 ResultHelper.onNofity(reqid, result)
 */
public class ConfigServiceHandler implements IConfigServiceHandler {

    @Override
    public void onGetConfig(int reqid, ConfigResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onGetConfigs(int reqid, ConfigsResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onGetEnterConfigs(int reqid, EnterConfigsResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onGetIndustrys(int reqid, IndustrysResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    /**
     * The VersionResult passed here wraps one VersionInfo, which may still be null if it was never
     * set.
     */
    @Override
    public void onGetLatestVersion(int reqid, VersionResult result) {
        ResultHelper.onNofity(reqid, result);
    }
}
