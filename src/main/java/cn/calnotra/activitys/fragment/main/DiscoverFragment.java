/*
 * Tab fragment that shows a browser page whose address comes from SimbaConfiguration under
 * mb_discover_url. onCreateView inflates the layout, sets fragmentid and then runs initComponent
 * and initEvent. initComponent hides the two right-hand header icons, checks the discover tab
 * button, copies its label into the title and then loads the page. mLoadedUrl remembers the
 * configured address so the same one is not loaded twice, and so that a repeated tab click can
 * reload it.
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
 * 发现标签页：打开服务器配置(mb_discover_url)的发现页，带用户令牌
 */
public class DiscoverFragment extends BaseBrowserFragment {

    public static final String TAG = "DISCOVER";
    public static final String URL_KEY = "mb_discover_url";

    /**
     * Configured address as read, before urlAppendParam runs; null until the first non-empty
     * address is loaded.
     */
    private String mLoadedUrl;

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        fragmentid = MainOncePlusActivity.DISCOVER_FRAGMENT_ID;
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
        if (mDiscoverRbt != null) {
            mDiscoverRbt.setChecked(true);
        }
        if (mTitleText != null && mDiscoverRbt != null) {
            mTitleText.setText(mDiscoverRbt.getText());
        }
        loadConfiguredUrl();
    }

    private void loadConfiguredUrl() {
        String url = SimbaConfiguration.getUrlByKey(URL_KEY);
        // An empty setting leaves the page untouched, and an unchanged one avoids a second load of
        // the same page.
        if (TextUtil.isEmpty(url) || url.equals(mLoadedUrl)) {
            return;
        }
        mLoadedUrl = url;
        String fullUrl = ActivityUtil.urlAppendParam(url);
        // Reuses the existing browser view when there is one; otherwise newTab opens the page.
        if (mCurrentView != null) {
            mCurrentView.loadUrl(fullUrl);
        } else {
            newTab(fullUrl, true);
        }
    }

    @Override
    protected void repeatClick() {
        // Reloads the last loaded address with the parameters appended again, and does nothing if
        // no page view exists yet.
        if (mCurrentView != null) {
            mCurrentView.loadUrl(ActivityUtil.urlAppendParam(mLoadedUrl));
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
