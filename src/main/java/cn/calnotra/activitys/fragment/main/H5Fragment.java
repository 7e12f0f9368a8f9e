/*
 * Tab fragment that shows the page configured under mb_h5_tab_url, built the same way as the
 * discover tab. onCreateView sets fragmentid and runs initComponent and initEvent, and
 * initComponent hides the header icons, checks the H5 tab button, shows its label as the title and
 * loads the page. reShow repeats the load check, so a changed setting is picked up when the tab is
 * shown again, while an unchanged one leaves the open page alone.
 */
package cn.calnotra.activitys.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.MainOncePlusActivity;
import cn.calnotra.activitys.fragment.BaseBrowserFragment;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.TextUtil;

/**
 * H5 标签页：打开服务器配置(mb_h5_tab_url)的网页，带用户令牌
 */
public class H5Fragment extends BaseBrowserFragment {

    public static final String TAG = "H5";
    public static final String URL_KEY = "mb_h5_tab_url";

    /**
     * Raw configured address that was loaded last; it is compared with the setting on every load
     * attempt.
     */
    private String mLoadedUrl;

    public static H5Fragment newInstance() {
        return new H5Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_h5, container, false);
        fragmentid = MainOncePlusActivity.H5_FRAGMENT_ID;
        initComponent(view);
        initEvent();
        return view;
    }

    @Override
    protected void initComponent(View view) {
        super.initComponent(view);
        if (mRightImg1 != null) {
            mRightImg1.setVisibility(View.GONE);
        }
        if (mRightImg2 != null) {
            mRightImg2.setVisibility(View.GONE);
        }
        if (mH5Rbt != null) {
            mH5Rbt.setChecked(true);
        }
        if (mTitleText != null && mH5Rbt != null) {
            mTitleText.setText(mH5Rbt.getText());
        }
        loadConfiguredUrl();
    }

    /** 重新显示时，配置的网址变了就重新打开 */
    public void reShow() {
        loadConfiguredUrl();
    }

    private void loadConfiguredUrl() {
        String url = SimbaConfiguration.getUrlByKey(URL_KEY);
        // Example: if the setting still equals mLoadedUrl, a call from reShow returns here and the
        // current page keeps its state.
        if (TextUtil.isEmpty(url) || url.equals(mLoadedUrl)) {
            return;
        }
        mLoadedUrl = url;
        String fullUrl = ActivityUtil.urlAppendParam(url);
        // Loads into the existing page view if one is open; otherwise newTab creates it.
        if (mCurrentView != null) {
            mCurrentView.loadUrl(fullUrl);
        } else {
            newTab(fullUrl, true);
        }
    }

    @Override
    protected void repeatClick() {
        // A repeated tab click reloads the last address; it does nothing before a page view
        // exists.
        if (mCurrentView != null) {
            mCurrentView.loadUrl(ActivityUtil.urlAppendParam(mLoadedUrl));
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
