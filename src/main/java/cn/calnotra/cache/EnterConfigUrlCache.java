/*
 * Caches enterprise-specific URLs under keys of the form "urlType_enterId", both in memory and in
 * SharedPreferences, and resolves the URL an app view should load. put writes both layers. get
 * reads memory first and then preferences, and the two-argument get falls back to
 * SimbaConfiguration's default for the URL type. getLoadUrl consults the enterprise config table
 * before these caches and then adds parameters or applies a resource override.
 */
package cn.calnotra.cache;

import android.os.Build;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.service.thrift.vo.EnterConfigUrl;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;

import com.apkfuns.logutils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import pro.simba.db.enter.bean.EnterConfigTable;
import pro.simba.utils.ConfigManager;

public class EnterConfigUrlCache {
    private static final String TAG = EnterConfigUrlCache.class.getName();
    private static EnterConfigUrlCache instance = null;
    /**
     * In-memory layer only; clear empties it, but values stay in SharedPreferences and get still
     * finds them there.
     */
    private Map<String, String> hashMap = new HashMap<String, String>();

    /**
     * Double-checked creation under the class lock.
     */
    public static EnterConfigUrlCache getInstance() {
        if (instance == null) {
            synchronized (EnterConfigUrlCache.class) {
                if (instance == null)
                    instance = new EnterConfigUrlCache();
            }
        }
        return instance;
    }

    public void clear() {
        hashMap.clear();
    }

    /**
     * A null argument is ignored. Writing preferences as well lets the URL survive a restart.
     */
    public void put(EnterConfigUrl enterConfigUrl) {
        if (enterConfigUrl != null) {
            // 定义key,例如：MB_APPLICATION_V2_411
            String key = enterConfigUrl.urlType + "_" + enterConfigUrl.enterId;
            hashMap.put(key, enterConfigUrl.getUrl());
            SharePrefs.set(SimbaApplication.mContext, key, enterConfigUrl.getUrl());
        }
    }

    /**
     * A memory miss returns the stored preference or null, and the preference value is not copied
     * back into memory.
     */
    public String get(String key) {
        String url = "";
        if (hashMap.containsKey(key)) {
            url = hashMap.get(key);
        } else {
            url = SharePrefs.get(SimbaApplication.mContext, key, null);
        }
        return url;
    }

    /**
     * Enterprise id 0 always gets the configured default. Otherwise a null or empty stored value
     * also falls back to that default.
     */
    public String get(long enterid, String urlType) {
        String url = "";
        if (enterid == 0) {
            url = SimbaConfiguration.getUrlByKey(urlType);
        } else {
            // 没有数据就取默认的
            url = get(urlType + "_" + enterid);
            if (TextUtil.isEmpty(url)) {
                url = SimbaConfiguration.getUrlByKey(urlType);
            }
        }
        return url;
    }

    /**
     * A non-positive id resolves the no-enterprise URL and returns it without parameters. A
     * positive id resolves the V2 URL, falls back to the global no-enterprise config value, and
     * then either appends parameters with the enterprise id or, when the custom-view resource flag
     * is set, uses a fixed resource URL instead.
     */
    public String getLoadUrl(long enterid) {
        String url = "";
        if (enterid <= 0) {
            EnterConfigTable enterConfig = DaoFactory.getInstance().getEnterConfigDao().search(enterid, AotImUrlConstant.MB_APPLICATION_NOENTER_URL);
            if (enterConfig != null) {
                url = enterConfig.getUrl();
            } else {
                url = get(enterid, AotImUrlConstant.MB_APPLICATION_NOENTER_URL);
            }
            LogUtils.d(String.format("enterid =%s,key=%s,value=%s", enterid, AotImUrlConstant.MB_APPLICATION_NOENTER_URL, url));
        } else {
            EnterConfigTable enterConfig = DaoFactory.getInstance().getEnterConfigDao().search(enterid, AotImUrlConstant.MB_APPLICATION_V2_URL);
            if (enterConfig != null) {
                url = enterConfig.getUrl();
            } else {
                url = get(enterid, AotImUrlConstant.MB_APPLICATION_V2_URL);
            }
            LogUtils.d(String.format("getUrl,enterid=%s,key=%s,value=%s", enterid, AotImUrlConstant.MB_APPLICATION_NOENTER_URL, url));
            if (url == null || url.isEmpty()) {
                url = ConfigManager.getInstance().getConfigValue(AotImUrlConstant.MB_APPLICATION_NOENTER_URL);
            }


            boolean isCustomAppView = SimbaApplication.mContext.getResources().getBoolean(R.bool.is_customer_appview_loadurl);
            String customAppLoadUrl = SimbaApplication.mContext.getResources().getString(R.string.customer_appview_loadurl);
            String customAppLoadUrl40 = SimbaApplication.mContext.getResources().getString(R.string.customer_appview_loadurl_40);
            if (!isCustomAppView) {
                url = ActivityUtil.urlAppendParam(url, enterid);
            } else {
                // Below API 16 the separate _40 resource URL is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && isCustomAppView) {
                    url = ActivityUtil.urlAppendParam(customAppLoadUrl40);
                } else {
                    url = ActivityUtil.urlAppendParam(customAppLoadUrl);
                }
            }
        }
        return url;
    }
}
