/*
 * Keeps a list of LightningView tabs and shows one at a time in the content_frame container;
 * mCurrentView is whichever tab showTab last placed there. newTab appends a tab, deleteTab removes
 * one and shows a neighbour, and back navigation runs through onBackPressed, which closeCurrentTab
 * and onSystemBackPressed both call. As each tab's BrowserController it handles file choosing,
 * full-screen custom views, popup windows and a loading dialog, while the URL, progress and
 * action-bar hooks are empty for subclasses to override.
 */
package cn.calnotra.activitys.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.main.BaseMainFragment;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.webview.lighting.BrowserController;
import cn.calnotra.webview.lighting.LightningView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面里的网页标签页：在 content_frame 中以多个 LightningView 标签显示网页，
 * 返回先在当前页后退，再关闭最后一个标签
 */
public abstract class BaseBrowserFragment extends BaseMainFragment implements BrowserController {

    /**
     * Request code pairing openFileChooser with onActivityResult; results with any other code
     * leave mUploadMessage alone.
     */
    public static final int OPEN_FILE_CODE = 1;

    protected FrameLayout mBrowserFrame;
    protected LightningView mCurrentView;
    protected List<LightningView> mWebViews = new ArrayList<>();
    /**
     * Pending callback from a page's file input, answered once in onActivityResult and then
     * cleared.
     */
    protected ValueCallback<Uri> mUploadMessage;
    protected Bitmap mDefaultVideoPoster;
    protected View mVideoProgressView;
    /**
     * Full-screen view a page asked to show; while non-null, a second request is declined.
     */
    protected View mCustomView;
    protected WebChromeClient.CustomViewCallback mCustomViewCallback;
    private Dialog mDialog;
    /**
     * One shared MATCH_PARENT params object used for every view added to the frame.
     */
    protected ViewGroup.LayoutParams mMatchParent = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    @Override
    protected void initComponent(View view) {
        super.initComponent(view);
        mBrowserFrame = (FrameLayout) view.findViewById(R.id.content_frame);
    }

    public LightningView getCurrentView() {
        return mCurrentView;
    }

    public void newTab(String url) {
        newTab(url, true);
    }

    /**
     * Only a tab added to an empty list resumes timers. With show false the tab joins the list but
     * mCurrentView is unchanged.
     */
    protected synchronized void newTab(String url, boolean show) {
        LightningView startingTab = new LightningView(getActivity(), url, this);
        if (mWebViews.isEmpty()) {
            startingTab.resumeTimers();
        }
        mWebViews.add(startingTab);
        if (show) {
            showTab(startingTab);
        }
    }

    /** 已有同名标签时切换过去，否则新建并命名 */
    public void newTab(String tag, String url) {
        // Matches by exact name; a null tag never matches because equals is called on the stored
        // name, so it always opens a new tab.
        for (LightningView webView : mWebViews) {
            if (webView != null && webView.getName() != null && webView.getName().equals(tag)) {
                showTab(webView);
                return;
            }
        }
        // newTab(url) shows the new tab, so setCurrentWebViewTag names that tab and not the one
        // open before.
        newTab(url);
        setCurrentWebViewTag(tag);
    }

    public void newTabAndCloseCurrentTab(String url) {
        if (mCurrentView != null) {
            deleteTab(mWebViews.indexOf(mCurrentView));
        }
        newTab(url);
    }

    protected synchronized void showTab(LightningView view) {
        if (view == null || mBrowserFrame == null) {
            return;
        }
        // Only one web view is attached at a time; the previous tab is paused, not destroyed, and
        // stays in mWebViews.
        mBrowserFrame.removeAllViews();
        if (mCurrentView != null) {
            mCurrentView.onPause();
        }
        mCurrentView = view;
        // A tab without a WebView reports an empty URL and zero progress.
        if (mCurrentView.getWebView() != null) {
            updateUrl(mCurrentView.getUrl());
            updateProgress(mCurrentView.getProgress());
        } else {
            updateUrl("");
            updateProgress(0);
        }
        mBrowserFrame.addView(mCurrentView.getWebView(), mMatchParent);
        mCurrentView.onResume();
    }

    /** 删除标签，显示后一个，没有则显示前一个；最后一个标签只清空 */
    protected synchronized void deleteTab(int position) {
        // Out-of-range positions, including the -1 indexOf gives for a tab not in the list, are
        // ignored.
        if (position < 0 || position >= mWebViews.size()) {
            return;
        }
        LightningView reference = mWebViews.get(position);
        // With three tabs, deleting position 1 shows position 2 and deleting position 2 shows
        // position 1; with one tab the frame is emptied and mCurrentView becomes null.
        if (mWebViews.size() > position + 1) {
            showTab(mWebViews.get(position + 1));
        } else if (mWebViews.size() > 1) {
            showTab(mWebViews.get(position - 1));
        } else {
            mBrowserFrame.removeAllViews();
            mCurrentView = null;
        }
        // Removal follows the switch so position still indexes the right tab while a neighbour is
        // chosen; the tab is destroyed only after leaving the list.
        mWebViews.remove(position);
        if (reference != null) {
            reference.onDestroy();
        }
    }

    /** 当前页能后退则后退，否则关闭最后一个标签(只剩一个时保留) */
    public void onBackPressed() {
        if (mCurrentView == null) {
            return;
        }
        // With tabs A and B, B current and without history, back deletes the last tab B and shows
        // A; with one tab and no history, back does nothing.
        if (mCurrentView.canGoBack()) {
            mCurrentView.goBack();
        } else if (mWebViews.size() > 1) {
            deleteTab(mWebViews.size() - 1);
        }
    }

    public void onSystemBackPressed() {
        onBackPressed();
    }

    public void closeCurrentTab() {
        onBackPressed();
    }

    public void setCurrentWebViewTag(String key) {
        if (mCurrentView != null) {
            mCurrentView.setName(key);
        }
    }

    /**
     * Runs js in every tab whose name equals key, so tabs sharing a name all receive it; a null
     * key matches none.
     */
    public void callWebViewJs(String key, String js) {
        for (LightningView webView : mWebViews) {
            if (webView != null && webView.getName() != null && webView.getName().equals(key)) {
                webView.callbackJS(js);
            }
        }
    }

    public void updateUrl(String url) {
    }

    public void updateProgress(int n) {
    }

    public void updateHistory(String title, String url) {
    }

    /**
     * Stores the callback, then opens a chooser for any openable content; the answer arrives in
     * onActivityResult.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, getString(R.string.title_file_chooser)), OPEN_FILE_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_FILE_CODE && mUploadMessage != null) {
            // A cancelled or empty result delivers null, which still completes the callback.
            Uri result = (data == null || resultCode != android.app.Activity.RESULT_OK) ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        if (view == null) {
            return;
        }
        // A second request while one view is shown is declined by telling its callback the view is
        // hidden.
        if (mCustomView != null && callback != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        mCustomViewCallback = callback;
        // Added over the web view in the same frame; onHideCustomView removes it and notifies the
        // stored callback once.
        mBrowserFrame.addView(view, mMatchParent);
    }

    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        mBrowserFrame.removeView(mCustomView);
        mCustomView = null;
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
    }

    public void onCreateWindow(boolean isUserGesture, Message resultMsg) {
        if (resultMsg == null) {
            return;
        }
        // Opens and shows a new blank tab, then hands its WebView to the page's transport message
        // so the popup loads there.
        newTab("", true);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(mCurrentView.getWebView());
        resultMsg.sendToTarget();
    }

    public Bitmap getDefaultVideoPoster() {
        if (mDefaultVideoPoster == null) {
            mDefaultVideoPoster = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_media_play);
        }
        return mDefaultVideoPoster;
    }

    public View getVideoLoadingProgressView() {
        if (mVideoProgressView == null) {
            mVideoProgressView = LayoutInflater.from(getActivity()).inflate(R.layout.video_loading_progress, null);
        }
        return mVideoProgressView;
    }

    public void longClickPage(String url) {
    }

    public void onLongPress() {
    }

    public void hideActionBar() {
    }

    public void showActionBar() {
    }

    public boolean setNavigationBarInfo(JSONObject json) {
        return false;
    }

    public void showLoadingDialog() {
        if (getActivity() == null) {
            return;
        }
        // Posts to the UI thread since dialogs are touched there; a new dialog is built only when
        // none exists or the old one is not showing.
        getActivity().runOnUiThread(() -> {
            if (mDialog == null || !mDialog.isShowing()) {
                mDialog = new LoadingProgressDialogBuilder(getActivity());
            }
        });
    }

    public void dismissLoadingDialog() {
        if (getActivity() == null) {
            return;
        }
        // Dismisses on the UI thread and clears the field so the next showLoadingDialog builds a
        // fresh dialog.
        getActivity().runOnUiThread(() -> {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCurrentView != null) {
            // Only the current tab is paused here; other tabs are left as they are.
            mCurrentView.pauseTimers();
            mCurrentView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCurrentView != null) {
            mCurrentView.resumeTimers();
            mCurrentView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys every tab, then empties the list and forgets the current tab.
        for (LightningView view : mWebViews) {
            if (view != null) {
                view.onDestroy();
            }
        }
        mWebViews.clear();
        mCurrentView = null;
        super.onDestroy();
    }
}
