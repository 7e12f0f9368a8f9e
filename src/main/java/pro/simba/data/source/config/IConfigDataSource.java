/*
 * Contract for looking up an address by config type, plus a callback that receives either a
 * ConfigInfo list or an error.
 */
package pro.simba.data.source.config;

import java.util.List;

import pro.simba.imsdk.types.ConfigInfo;

/**
 * 配置数据接口
 */
public interface IConfigDataSource {

    /**
     * 按配置类型取访问地址
     */
    String getUrl(String key);

    interface IGetConfigsCallback {
        void onConfigLoaded(List<ConfigInfo> configInfos);

        void onError();
    }
}
