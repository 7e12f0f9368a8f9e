/*
 * Turns the server's configuration list into ConfigInfoTable rows stamped with the response
 * version, and replaces the person database's config table with them in one asynchronous
 * transaction. Right after queuing that save, it scans the same rows for the "im_server" entry and
 * writes its host and port to the voip preferences. A null or non-OK result throws
 * RetryWithDelayException out of onNext, and nothing is saved.
 */
package pro.simba.domain.interactor.config.subscriber;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.util.SharePrefs;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.person.bean.ConfigInfoTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.exception.RetryWithDelayException;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.ConfigsResult;
import pro.simba.imsdk.types.ConfigInfo;

public class GetConfigsSubscriber extends DefaultSubscriber<ConfigsResult> {

    @Override
    public void onCompleted() {}

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(ConfigsResult configsResult) {
        //重试去连接获取配置
        if ((configsResult == null || configsResult.getResultCode() != Constant.OK)) {
            LogUtils.e("登录前的配置获取失败");
            throw new RetryWithDelayException();
        } else {
            final List<ConfigInfoTable> list = transFromCommonConfig(configsResult.getConfigs(), configsResult.getVersion());

            /*异步保存配置信息*/
            PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    PersonDaoManager.getInstance().getSession().getConfigInfoTableDao().deleteAll();
                    PersonDaoManager.getInstance().getSession().getConfigInfoTableDao().insertOrReplaceInTx(list);
                }
            });

            //保存im服务器地址
            for(ConfigInfoTable configInfoTable : list) {
                if (configInfoTable == null) {
                    continue;
                }
                // Only rows whose url type is exactly "im_server" reach the preferences; every
                // other type is kept only in the table.
                if ("im_server".equals(configInfoTable.getUrlType())) {
                        saveImServer(configInfoTable);
                }
            }
        }
    }

    private void saveImServer(ConfigInfoTable configInfoTable) {
        String[] hostAndPort = configInfoTable.getUrl().split(":");
        if ( hostAndPort != null && hostAndPort.length == 2) {
            /*保存im_server_url到voip文件中*/
            SharePrefs.voipSet(SimbaApplication.mContext,
                    "im_server_url", hostAndPort[0]);

            /*保存im_server_port到voip文件中*/
            SharePrefs.voipSet(SimbaApplication.mContext,
                    "im_server_port", hostAndPort[1]);
        }
    }

    /**
     * 通用配置信息转 通讯录数据表配置信息
     * @param configInfos 通用配置信息
     * @return  通讯录数据表配置信息
     */
    public static List<ConfigInfoTable> transFromCommonConfig(List<ConfigInfo> configInfos, int version) {
        List<ConfigInfoTable> aotTables = new ArrayList<>();
        // Null entries are dropped, so the result can be shorter than the input; every kept row
        // gets the same version.
        for(ConfigInfo c : configInfos) {
            ConfigInfoTable aotTable = transFromCommonConfig(c, version);
            if (aotTable != null) {
                aotTables.add(aotTable);
            }
        }

        return aotTables;
    }

    /**
     * 通用配置信息转 通讯录数据表配置信息
     * @param configInfo 通用配置对象
     * @return 通讯录数据表配置对象
     */
    public static ConfigInfoTable transFromCommonConfig(ConfigInfo configInfo, int version) {
        if (configInfo == null) {
            return null;
        }
        ConfigInfoTable t = new ConfigInfoTable();
        t.setRemark(configInfo.getRemark());
        t.setSid(configInfo.getSid());
        t.setUrl(configInfo.getUrl());
        t.setUrlType(configInfo.getUrlType());
        t.setVersion(version);
        // The key is generated only after every field, version included, has been set.
        t.generatePrimaryKey();

        return t;

    }
}
