/*
 * Handles the configuration fetched before login. On an OK result it marks the pre-login config as
 * fetched, converts each ConfigInfo into a common-database ConfigInfoTable row carrying the
 * response version, and replaces the stored config table with those rows in one asynchronous
 * transaction. The same rows are then scanned to copy the "im_server" host and port and the audio
 * conference caller id into the voip preferences; the IM host and port also go to
 * AotSDKApplicationLogic. Failures, whether a bad result or a stream error, are only logged.
 */
package pro.simba.domain.interactor.config.subscriber;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.SharePrefs;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotSDKApplicationLogic;
import pro.simba.db.common.bean.ConfigInfoTable;
import pro.simba.db.common.manager.AccountDaoManager;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.ConfigsResult;
import pro.simba.imsdk.types.ConfigInfo;
import pro.simba.imsdk.util.gson.GsonUtil;

import rx.Subscriber;

/*
* 获取登陆前的 配置信息
* */
public class GetNoLoginConfigsSubscriber extends Subscriber<ConfigsResult> {

    @Override
    public void onCompleted() {}

    /**
     * No retry happens here, and the fetched flag set in onNext stays as it was.
     */
    @Override
    public void onError(Throwable e) {
        LogUtils.i("获取登录前配置:onError");
        e.printStackTrace();
    }

    @Override
    public void onNext(ConfigsResult configsResult) {
        LogUtils.v(configsResult);
        if ( configsResult != null &&  configsResult.getResultCode() ==  Constant.OK) {
            // The flag is set as soon as the result is OK, before the rows are written.
            GlobalVarData.getInstance().setGetNoLoginConfig(true);
            final List<ConfigInfoTable> list = transFromCommonConfig(configsResult.getConfigs(), configsResult
                    .getVersion());

            /*异步保存配置信息*/
            AccountDaoManager.getInstance()
                    .startAsyncSession()
                    .runInTx(new Runnable() {
                        @Override
                        public void run() {
                            AccountDaoManager.getInstance().getSession()
                                    .getConfigInfoTableDao().deleteAll();
                            AccountDaoManager.getInstance().getSession()
                                    .getConfigInfoTableDao()
                                    .insertOrReplaceInTx(list);
                        }
                    });

            /*保存im_server_url到voip文件中， 保存im_server_port到voip文件中*/
            for (ConfigInfoTable aotTable : list) {
                if (aotTable == null) {
                    continue;
                }
                if ("im_server".equals(aotTable.getUrlType())) {
                    saveImServer(aotTable);
                } else if ("aot_audioconference_caller_id".equals(aotTable.getUrlType())) {
                    // The caller id is stored as the raw url value, without splitting.
                    SharePrefs.voipSet(SimbaApplication.mContext, "aot_audioconference_caller_id", aotTable.getUrl());
                }
            }
        } else {
            LogUtils.e("登录前的配置获取失败,"+GsonUtil.toString(configsResult));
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
            // RegexUtils.getInt turns the port string into an int before it is handed to the SDK.
            AotSDKApplicationLogic.getInstance().initImServiceHost(hostAndPort[0], RegexUtils
                    .getInt(hostAndPort[1]));
        }

    }

    /**
     * 通用配置信息转 通讯录数据表配置信息
     * @param configInfos 通用配置信息
     * @return  通讯录数据表配置信息
     */
    public static List<ConfigInfoTable> transFromCommonConfig(List<ConfigInfo> configInfos, int
            version) {
        List<ConfigInfoTable> aotTables = new ArrayList<>();
        // Null entries are skipped, so two inputs with one null yield a single row.
        for (ConfigInfo c : configInfos) {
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
        t.generatePrimaryKey();

        return t;

    }
}
