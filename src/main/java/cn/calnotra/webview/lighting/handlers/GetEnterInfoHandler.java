/*
 * Returns enterprise information to the web page. An empty or missing entId answers with the
 * current company from GlobalVarData. Otherwise the id is converted with RegexUtils.getLong and
 * looked up in CompanyCacheManager. A company is sent back as the responseData of a
 * BaseResultData. Any miss, including a null payload, is answered with code 202 and a not-found
 * message.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.bean.CompanyBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import com.google.gson.Gson;

/**
 * 获取企业信息
 */
public class GetEnterInfoHandler implements BridgeHandler {

    private static final String TAG = GetEnterInfoHandler.class.getName();

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        //获取JSON数据
        DataParam dataParam = new Gson().fromJson(data, DataParam.class);

        BaseResultData baseResultData = new BaseResultData();
        if (dataParam != null) {
            // No entId means the page wants the company currently selected in the app.
            if (TextUtil.isEmpty(dataParam.entId)) {
                CompanyBean company = GlobalVarData.getInstance().getCurrentCompany();
                if (company != null) {
                    baseResultData.responseData = company;
                    MessageHandlersUtil.callBack(baseResultData, function);
                } else {
                    MessageHandlersUtil.failCallBack(202, "您查询的数据不存在", function);
                }
            } else {
                // The string id goes through RegexUtils.getLong before the cache lookup, so the
                // cache is keyed by a numeric id.
                CompanyBean company = CompanyCacheManager.getInstance().getCompany(RegexUtils.getLong(dataParam.entId));
                // A cached company whose enterId is 0 is treated as not found, the same as a null
                // result.
                if (company != null && company.enterId != 0) {
                    baseResultData.responseData = company;
                    MessageHandlersUtil.callBack(baseResultData, function);
                } else {
                    MessageHandlersUtil.failCallBack(202, "您查询的数据不存在", function);
                }
            }
        } else {
            // Gson yields a null DataParam for an empty payload, which lands here with code 202.
            MessageHandlersUtil.failCallBack(202, "您查询的数据不存在", function);
        }
    }

    /**
     * Gson maps the payload's entId field onto this class; entId is read as a string.
     */
    class DataParam {
        String entId;
    }
}
