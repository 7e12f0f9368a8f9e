/*
 * Fetches configuration entries from the server through two requests, one for before login and one
 * for after. Each request indexes its entries by URL type into its own concurrent map. On success
 * the callback gets the raw config list; a non-OK result code or a stream error reports onError
 * instead. getUrl checks the logged-in map first and the pre-login map second, so a logged-in
 * entry wins when both maps hold the same key.
 */
package pro.simba.data.source.config.remote;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.simba.data.source.config.IConfigDataSource;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.ConfigsResult;
import pro.simba.imsdk.request.service.configservice.GetConfigsNoLoginRequest;
import pro.simba.imsdk.request.service.configservice.GetConfigsRequest;
import pro.simba.imsdk.types.ConfigInfo;

import rx.Subscriber;
import rx.Subscription;

/**
 * 配置网络数据
 */

public class ConfigRemoteDataSource implements IConfigDataSource {

    private Subscription subscription;

    private List<ConfigInfo> configInfos = new ArrayList<>();

    private Map<String, ConfigInfo> noLoginConfigMap = new ConcurrentHashMap<>();
    private Map<String, ConfigInfo> configMap = new ConcurrentHashMap<>();

    public ConfigRemoteDataSource() {
    }

    public void getConfigsNoLoginRequest(IConfigDataSource.IGetConfigsCallback callback) {

        int version = 0;

        new GetConfigsNoLoginRequest().getConfigsNoLogin(version).subscribe(new Subscriber<ConfigsResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onNext(ConfigsResult configsResult) {
                // An OK result whose config list is null calls neither onConfigLoaded nor onError,
                // so the callback gets no answer in that case.
                if (configsResult.getResultCode() == Constant.OK) {
                    if (configsResult.getConfigs() != null) {
                        configInfos.addAll(configsResult.getConfigs());
                        for (ConfigInfo configInfo : configsResult.getConfigs()) {
                            if (configInfo != null) {
                                // Entries with the same URL type overwrite earlier ones, so the
                                // last one in the list wins. Null entries are skipped here but
                                // still reach the callback inside the raw list.
                                noLoginConfigMap.put(configInfo.getUrlType(), configInfo);
                            }
                        }

                        if (callback != null) {
                            callback.onConfigLoaded(configsResult.getConfigs());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError();
                    }

                }
            }
        });
    }

    public void getConfigsRequest(IConfigDataSource.IGetConfigsCallback callback) {
        int version = 0;

        subscription = new GetConfigsRequest().getConfigs(version).subscribe(new Subscriber<ConfigsResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onNext(ConfigsResult configsResult) {
                // This path matches the pre-login one, except that a non-OK result first logs the
                // server's message as a warning.
                if (configsResult.getResultCode() == Constant.OK) {
                    if (configsResult.getConfigs() != null) {
                        configInfos.addAll(configsResult.getConfigs());
                        for (ConfigInfo configInfo : configsResult.getConfigs()) {
                            if (configInfo != null) {
                                // These entries go into configMap, which getUrl checks before the
                                // pre-login map.
                                configMap.put(configInfo.getUrlType(), configInfo);
                            }
                        }

                        if (callback != null) {
                            callback.onConfigLoaded(configsResult.getConfigs());
                        }

                    }
                } else {
                    LogUtils.w(configsResult.getResultMessage());
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
    }

    @Override
    public String getUrl(String key) {
        // A missing key, or a present key with no entry, falls through to the pre-login map. Null
        // comes back only when neither map yields an entry.
        if (configMap != null && configMap.containsKey(key)) {
            ConfigInfo configInfo = configMap.get(key);
            if (configInfo != null) {
                return configInfo.getUrl();
            }
        }

        if (noLoginConfigMap != null && noLoginConfigMap.containsKey(key)) {
            ConfigInfo configInfo = noLoginConfigMap.get(key);
            if (configInfo != null) {
                return configInfo.getUrl();
            }
        }
        return null;
    }

    /**
     * Only the pre-login map is emptied. Entries from getConfigsRequest stay, so getUrl keeps
     * returning them first.
     */
    public void clearConfig() {
        noLoginConfigMap.clear();
    }
}
