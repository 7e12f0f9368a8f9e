/*
 * Hosts the web-app download screen. It reads the app name, id, param and a urlType string from
 * the launching intent, and pulls url, verson and md5 out of urlType when it is JSON. Everything
 * is passed to a PlusDownLoadFragment as arguments under the same keys. initData runs before
 * initView and initFragment because both read the fields it fills.
 */
package cn.calnotra.activitys.plusapp.download;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.util.JsonObjecthelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SimbaPlusDownLoadActivity extends SimbaHeaderActivity {
    /**
     * These names serve as intent extra keys and JSON field names; "verson" is spelled this way
     * here, in the JSON and in the fragment arguments.
     */
    public static final String URLTYPE = "urlType";

    public static final String APPNAME = "appName";
    public static final String APPID = "appId";
    public static final String URL = "url";
    public static final String VERSON = "verson";
    public static final String PARAM = "param";
    public static final String MD5 = "md5";

    String urlType;

    String appName;
    String appId;
    String zipUrl;
    String version;
    String param;
    String md5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simba_plus_down_load);
        initComponent();
        initData();
        initView();
        initEvent();
        initFragment();
    }

    private void initFragment() {
        PlusDownLoadFragment downLoadFragment = (PlusDownLoadFragment) getSupportFragmentManager().findFragmentById(R.id.layout_contain);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment already in the container, as after recreation, keeps the arguments it was
        // restored with, so a bundle is built only for a new one.
        if (downLoadFragment == null) {
            downLoadFragment = new PlusDownLoadFragment();
            transaction.replace(R.id.layout_contain, downLoadFragment);

            Bundle bundle = new Bundle();
            bundle.putString("appName", appName);
            bundle.putString("urlType", urlType);
            bundle.putString("appId", appId);
            bundle.putString("url", zipUrl);
            bundle.putString("param", param);
            bundle.putString("md5", md5);
            bundle.putString("verson", version);
            downLoadFragment.setArguments(bundle);
        }
        transaction.commitAllowingStateLoss();

    }

    private void initData() {
        appName = getIntent().getStringExtra(APPNAME);
        urlType = getIntent().getStringExtra(URLTYPE);
        appId = getIntent().getStringExtra(APPID);
        param = getIntent().getStringExtra(PARAM);
        JSONObject json = null;
        try {
            // If urlType is missing or not JSON, parsing fails and zipUrl, version and md5 stay
            // null; the fragment then uses urlType itself as the URL and skips the MD5 check.
            json = new JSONObject(urlType);
            zipUrl = JsonObjecthelper.getString(json, URL);
            version = JsonObjecthelper.getString(json, VERSON);
            md5 = JsonObjecthelper.getString(json, MD5);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mTitleText.setText(appName);
        mBackText.setVisibility(View.GONE);
    }
}
