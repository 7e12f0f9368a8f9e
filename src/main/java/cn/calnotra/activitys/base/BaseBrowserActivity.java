/*
 * A browser activity base that hosts LightningView tabs inside a frame and routes activity results
 * and EventBus events back to the page's script bridge. It also manages fullscreen video, loading
 * dialogs and AMap location tracking. initComponent runs initialize, which resets the tab list
 * and, when mUrl is already set, opens the first tab through newTab. showTab swaps the visible tab
 * in mBrowserFrame, and deleteTab picks a neighbouring tab to show or leaves the activity when the
 * last tab goes. Most methods act on the shared mCurrentView, so they expect a tab to have been
 * shown first; results from started activities are matched by request code to named handlers on
 * that tab.
 */
package cn.calnotra.activitys.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.UserImageBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.cache.UserImageCacheManager;
import cn.calnotra.dialog.custom.CustomDialogBuilder;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.file.upload.EventUploadResult;
import cn.calnotra.im.bean.LocationMsgBodyBean;
import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.BrowserController;
import cn.calnotra.webview.lighting.ClickHandler;
import cn.calnotra.webview.lighting.LightningView;
import cn.calnotra.webview.lighting.SimbaJavaScription;
import cn.calnotra.webview.lighting.handlers.UploadFileHandler;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackBridgeHandler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.apkfuns.logutils.LogUtils;
import com.umeng.socialize.ShareAction;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BrowserController so each LightningView can call back into the hosting activity, and
 * AMapLocationListener so location fixes can be pushed into the current page.
 */
public abstract class BaseBrowserActivity extends SimbaBaseActivity implements BrowserController,AMapLocationListener{


    protected Activity mActivity;
    protected Context mContext;
    /**
     * A single dialog slot shared by the loading views, the custom dialog and the loading dialog.
     * Each show or hide method replaces or clears this one reference, so only the most recently
     * stored dialog can be closed through it.
     */
    private Dialog mDialog;

    /**
     * Counts tabs created by newTab and is never decremented here; its value of 0 marks the very
     * first tab, whose timers newTab resumes.
     */
    protected int mIdGenerator;
    protected LightningView mCurrentView;

    protected FrameLayout mBrowserFrame;
    /**
     * Rebuilt from scratch on each AMap location update before it is pushed to the current page.
     */
    private LocationMsgBodyBean mCurrentLocation;
    /**
     * Pending single-file chooser callback, held from openFileChooser until onActivityResult
     * receives OPEN_FILE_CODE; fileUpload delivers it once and clears it.
     */
    protected ValueCallback<Uri> mUploadMessage;
    protected ValueCallback<Uri[]> mUploadMessageHight;
    /**
     * Codes 1 to 7 use the older result paths: OPEN_FILE_CODE goes to fileUpload,
     * OPEN_SELECT_SIMBA_CONTACT to selectSimbaMemberResult, and 3 to 7 to
     * SimbaJavaScription.setResultForJS.
     */
    public static final int OPEN_FILE_CODE = 1;

    public static final int OPEN_SELECT_SIMBA_CONTACT = 2;
    public static final int OPEN_SELECT_LOCATION = 3;
    public static final int OPEN_SELECT_PICTURE = 4;
    public static final int OPEN_SEND_AUDIO = 5;
    public static final int OPEN_SEND_VIDEO = 6;
    public static final int OPEN_SEND_CAMERA_P = 7;


    /**
     * Codes 101 to 108 are routed in onActivityResult to the bridge handler registered on the
     * current tab under a fixed name, such as "chooseImage" for 104. They must stay distinct from
     * the older codes because both sets share one switch.
     */
    public static final int NEW_OPEN_FILE_CODE = 101;
    public static final int NEW_OPEN_SELECT_SIMBA_CONTACT = 102;
    public static final int NEW_SHOW_SELECT_LOCATION = 103;
    public static final int NEW_OPEN_SELECT_PICTURE = 104;
    public static final int NEW_OPEN_SEND_AUDIO = 105;
    public static final int NEW_OPEN_SEND_VIDEO = 106;
    public static final int NEW_OPEN_SEND_CAMERA_P = 107;
    public static final int NEW_OPEN_SELECT_LOCATION = 108;
    /**
     * Receives the href message that onLongPress requests from the WebView.
     */
    protected ClickHandler mClickHandler;

    /**
     * A non-null mCustomView means fullscreen video is showing; onShowCustomView refuses a second
     * one while it is set, and onHideCustomView clears it.
     */
    protected View mCustomView;
    protected FullscreenHolder mFullscreenContainer;
    protected WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Orientation saved before fullscreen video forces landscape, then restored on hide.
     */
    protected int mOriginalOrientation;
    protected Bitmap mDefaultVideoPoster;
    protected View mVideoProgressView;
    protected VideoView mVideoView;
    /**
     * Tabs in creation order. deleteTab uses each tab's index to choose the neighbour to show, and
     * onDestroy destroys every entry.
     */
    protected List<LightningView> mWebViews = new ArrayList<>();

    /**
     * Null whenever tracking is stopped; endLocationTrack resets it together with
     * isNeedHandleLocation.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * 用来承载webview视频内容显示的容器
     */
    protected final LinearLayout.LayoutParams COVER_SCREEN_PARAMS = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    protected final int API = Build.VERSION.SDK_INT;
    /**
     * Set after handleNewIntent opens a tab for an incoming link. If that tab is then deleted
     * while shown, deleteTab closes the whole activity, returning the user to whatever sent the
     * intent.
     */
    protected boolean mIsNewIntent = false;
    protected SharedPreferences mPreferences;
    public static final String URL = "url";
    public static final String TITLE = "title";
    /**
     * When a subclass sets this before initialize runs, initialize opens it as the first tab.
     */
    protected String mUrl = null;
    protected String mTitle = null;
    /**
     * One-shot flag: onEventMainThread(Object) forwards a single JSONArray event to the page and
     * then clears it.
     */
    private boolean isNeedHandleJsonArray = false;
    /**
     * True while tracking is active; it keeps startLocationTrack from creating a second client.
     */
    private boolean isNeedHandleLocation = false;
    protected ShareAction shareAction;
    protected ViewGroup.LayoutParams mMatchParent = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


    @Override
    protected void initComponent() {
        // Base setup runs first so the layout holding content_frame exists before initialize looks
        // it up.
        super.initComponent();
        initialize();
    }

    /**
     * The interval is given in seconds and converted to milliseconds as a long, so 5 becomes
     * 5000L, and large values cannot overflow int math. Starting is asynchronous; fixes arrive in
     * onLocationChanged(AMapLocation). A second call while tracking does nothing, even with
     * another interval, so call endLocationTrack first to change it.
     */
    public synchronized void startLocationTrack(int updateTime_sec) {
        if (!isNeedHandleLocation) {
            if (mlocationClient == null) {
                mlocationClient = new AMapLocationClient(this);
                mLocationOption = new AMapLocationClientOption();
                // 设置定位监听
                mlocationClient.setLocationListener(this);
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置为高精度定位模式
                mLocationOption.setInterval(updateTime_sec * 1000L);
                // 设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.startLocation();// 启动定位  异步
            }
            isNeedHandleLocation = true;
        }

    }


    /**
     * Stops and destroys the client if there is one, then clears both fields. It can be called
     * when nothing is tracking, and onDestroy calls it on teardown.
     */
    public void endLocationTrack() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        isNeedHandleLocation = false;
    }

    /**
     * Clears the tab list and rebuilds the shared fields. It is called from initComponent, from
     * onResume when no tab is current, and from handleNewIntent when no tab is current.
     */
    protected synchronized void initialize() {


        mPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        mContext = this;
        if (mWebViews != null) {
            mWebViews.clear();
        } else {
            mWebViews = new ArrayList<>();
        }

        mActivity = this;
        mClickHandler = new ClickHandler(this);

        mBrowserFrame = (FrameLayout) findViewById(R.id.content_frame);

        TypedArray themeArray = mContext.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        themeArray.recycle();

        initializePreferences();

        // The legacy icon database is opened only below KitKat, in the app-private "icons"
        // directory.
        if (API < Build.VERSION_CODES.KITKAT) {
            WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());
        }

        if (mUrl != null) {
            newTab(mUrl, true);
        }


    }


    /**
     * Opens the URL in a new tab rather than navigating the current one, so each call adds a tab;
     * null is stored but opens nothing.
     */
    public void loadUrl(String url) {
        mUrl = url;
        if (mUrl != null) {
            newTab(mUrl, true);
        }
    }


    /**
     * Applies the "hidestatus" preference from the "settings" file to the window's fullscreen
     * flag. onResume calls it on each return, so a changed preference takes effect then.
     */
    public void initializePreferences() {
        if (mPreferences == null) {
            mPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        }

        //hide statusbar
        if (mPreferences.getBoolean("hidestatus", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    /**
     * Clears the frame, pauses the previous tab, makes the view current and adds its WebView at
     * full size. A null view is ignored. Passing the current tab pauses and then resumes it.
     */
    protected synchronized void showTab(LightningView view) {
        if (view != null) {
            mBrowserFrame.removeAllViews();
            if (mCurrentView != null) {
                mCurrentView.onPause();
            }
            mCurrentView = view;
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

    }

    public LightningView getCurrentView() {
        return mCurrentView;
    }

    public void setIsNeedHandleJsonArray(boolean isNeedHandleJsonArray) {
        this.isNeedHandleJsonArray = isNeedHandleJsonArray;
    }

    /**
     * An Origin extra of 1 loads the data URL in the current tab. Otherwise a non-null data string
     * opens a new tab, marked through mIsNewIntent. A null intent gives origin 0 and a null URL,
     * so nothing opens.
     */
    public void handleNewIntent(Intent intent) {
        if (mCurrentView == null) {
            initialize();
        }
        // Code to handle the new incoming intent here
        String url = null;
        if (intent != null) {
            url = intent.getDataString();
        }
        int origin = 0;
        if (intent != null && intent.getExtras() != null) {
            // The extra key is built from the package name, so package "a.b" reads "a.b.Origin";
            // getInt yields 0 when the key is absent.
            origin = intent.getExtras().getInt(getPackageName() + ".Origin");
        }
        if (origin == 1) {
            // this means the user attempted to open a link in a new tab, so we
            // will open it here
            mCurrentView.loadUrl(url);
        } else if (url != null) {
            // otherwise we will create the tab as per usual
            newTab(url, true);
            mIsNewIntent = true;
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Building a LightningView can throw. If the message contains "webview", the activity
     * finishes; any other exception is printed and no tab is added. mIsNewIntent is cleared first,
     * so only a tab opened by handleNewIntent (which sets it afterwards) carries the
     * close-on-delete behaviour.
     */
    protected synchronized void newTab(String url, boolean show) {

        mIsNewIntent = false;
        LightningView startingTab = null;
        try {
            startingTab = new LightningView(mActivity, url, this);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                finish();
                return;
            }
            e.printStackTrace();
            return;
        }
		
		// Timers are resumed only when the first tab is created, since mIdGenerator starts at 0
		// and only grows.
		if (mIdGenerator == 0) {
		    startingTab.resumeTimers();
		}
		mIdGenerator++;
		
		mWebViews.add(startingTab);
        if (show) {
            showTab(startingTab);
        }
	}

    /**
     * Calls the base back handling directly, leaving the activity without popping page history or
     * tabs.
     */
    public void scrollFinish() {
        super.onBackPressed();
    }

    /**
     * Drops the current reference, empties the frame and destroys every tab before stopping
     * location tracking and handing off to the base teardown.
     */
    @Override
    protected void onDestroy() {
        if (mCurrentView != null) {
            mCurrentView = null;
        }
        mBrowserFrame.removeAllViews();
        if (mWebViews != null) {
            for (int n = 0; n < mWebViews.size(); n++) {
                if (mWebViews.get(n) != null) {
                    mWebViews.get(n).onDestroy();
                }
            }
            mWebViews.clear();
        }
        endLocationTrack();
        super.onDestroy();
    }

    public void clearCache(WebView view) {
        if (view == null) {
            return;
        }
        view.clearCache(true);
    }

    public void clearHistory() {
        // TODO: clear the history
    }

    public void clearCookies() {
        // TODO: clear Cookies
    }


    /**
     * Goes back in the current tab's history if it can. Otherwise it removes the current tab,
     * which may close the activity when only one tab is left.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentView != null) {
            LogUtils.i("onBackPressed");
            if (mCurrentView.canGoBack()) {
                mCurrentView.goBack();
            } else {
                // With isClose true, deleting the only tab that has a non-file URL also calls the
                // base back handling.
                deleteTab(mWebViews.indexOf(mCurrentView));
            }
        } else {
            // With no current tab there is nothing to navigate, so default back handling runs.
            LogUtils.e("So madness. Much confusion. Why happen.");
            super.onBackPressed();
        }
    }

    //  EventBus 收到关于后退的事件之后 调用， 不要关闭此activity
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnBackPressedEvent event) {
        // Unlike onBackPressed, this removes a tab only when more than one exists, so the last tab
        // is kept. Any Exception or Error is printed instead of propagating to the EventBus.
        try{
            if (mCurrentView != null) {
                LogUtils.i("onBackPressed");
                if (mCurrentView.canGoBack()) {
                    mCurrentView.goBack();
                } else if (mWebViews.size() > 1) {
                    deleteTab(mWebViews.indexOf(mCurrentView));
                }
            } else {
                LogUtils.e("So madness. Much confusion. Why happen.");
                super.onBackPressed();
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }catch (Error error){
            error.printStackTrace();
        }
    }

    /**
     * Empty marker posted on EventBus to request in-page back navigation.
     */
    public static class OnBackPressedEvent{}

    /**
     * Deletes with isClose true, so removing the last ordinary tab also leaves the activity.
     */
    protected synchronized void deleteTab(int position) {
        deleteTab(position, true);
    }

    protected synchronized void deleteTab(int position, boolean isClose) {
        if (position < mWebViews.size()) {
            LightningView reference = mWebViews.get(position);
            if (reference != null) {
                // Captured before showTab swaps the frame, because afterwards the deleted tab is
                // no longer on screen.
                boolean isShown = reference.isShown();
                if (mWebViews.size() > position + 1) {
                    showTab(mWebViews.get(position + 1));
                    mWebViews.remove(position);
                    reference.onDestroy();
                } else if (mWebViews.size() > 1) {
                    showTab(mWebViews.get(position - 1));
                    mWebViews.remove(position);
                    reference.onDestroy();
                } else {
                    //handle last webView
                    if (reference.getUrl() == null || reference.getUrl().startsWith("file://")) {
                        mBrowserFrame.removeAllViews();
                        closeActivity();
                    } else {
                        mWebViews.remove(position);
                        clearCache(reference.getWebView());
                        clearHistory();
                        clearCookies();
                        if (reference != null) {
                            reference.pauseTimers();
                            mBrowserFrame.removeAllViews();
                            reference.onDestroy();
                        }
                        mCurrentView = null;

                        if (isClose) {
                            super.onBackPressed();
                        }
                    }
                }
                // A tab opened by an incoming intent that was visible when deleted ends the
                // activity.
                if (mIsNewIntent && isShown) {
                    mIsNewIntent = false;
                    closeActivity();
                }

            }
        }
    }

    /**
     * Both the timers and the tab are paused so a page in the background stops its work; onResume
     * reverses this.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("onPause");
        if (mCurrentView != null) {
            mCurrentView.pauseTimers();
            mCurrentView.onPause();
        }

    }

    /**
     * 系统onResume方法 为一初始化mWebViews 时候使用
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume");
        if (mCurrentView != null) {
            mCurrentView.resumeTimers();
            mCurrentView.onResume();
        } else {
            initialize();
        }
        initializePreferences();
        if (mWebViews != null) {
            for (int n = 0; n < mWebViews.size(); n++) {
                if (mWebViews.get(n) != null) {
                    mWebViews.get(n).initializePreferences(this);
                } else {
                    mWebViews.remove(n);
                }
            }
        } else {
            initialize();
        }

    }


    @Override
    public void updateUrl(String url) {
        if (url == null || !url.replaceFirst("http://", "").startsWith("file://")) {
        }

    }


    /**
     * Stores the callback and opens a system chooser for any openable type; the pick comes back
     * through OPEN_FILE_CODE. A second call before the result replaces the stored callback.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, getString(R.string.title_file_chooser)), OPEN_FILE_CODE);
    }

    /**
     * Results are routed by request code alone, with resultCode passed through for each handler to
     * judge. The contact path reads the "userids" long array and an int "requestCode" (0 if
     * absent) only on RESULT_OK. Codes 3 to 7 are forwarded with the request code whatever the
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {



        switch (requestCode) {
            case OPEN_FILE_CODE:

                // A result with no pending callback is dropped.
                if (mUploadMessage != null)
                    fileUpload(resultCode, intent);
                break;

            case OPEN_SELECT_SIMBA_CONTACT:

                if (resultCode == Activity.RESULT_OK) {
                    long[] userids = intent.getLongArrayExtra("userids");
                    int code = intent.getIntExtra("requestCode", 0);
                    selectSimbaMemberResult(userids, code);
                }

                break;
            case NEW_SHOW_SELECT_LOCATION:
                BridgeHandler bridgeHandler_showLocation = getCurrentView().getMessageHandlers().get("showLocation");
                callBack(bridgeHandler_showLocation, resultCode, intent);
                break;
            case NEW_OPEN_SELECT_SIMBA_CONTACT:
                BridgeHandler bridgeHandler_chooseUsers = getCurrentView().getMessageHandlers().get("chooseUsers");
                callBack(bridgeHandler_chooseUsers, resultCode, intent);
                break;
            case OPEN_SELECT_LOCATION:
            case OPEN_SELECT_PICTURE:
            case OPEN_SEND_AUDIO:
            case OPEN_SEND_VIDEO:
            case OPEN_SEND_CAMERA_P:

                SimbaJavaScription.setResultForJS(this, mCurrentView, intent, requestCode);

                break;
            case NEW_OPEN_SELECT_PICTURE:
                BridgeHandler bridgeHandler_chooseImage = getCurrentView().getMessageHandlers().get("chooseImage");
                callBack(bridgeHandler_chooseImage, resultCode, intent);
                break;
            case NEW_OPEN_SEND_AUDIO:
                BridgeHandler bridgeHandler_audioRecord = getCurrentView().getMessageHandlers().get("audioRecord");
                callBack(bridgeHandler_audioRecord, resultCode, intent);
                break;
            case NEW_OPEN_SEND_VIDEO:
                BridgeHandler bridgeHandler_takeVideo = getCurrentView().getMessageHandlers().get("takeVideo");
                callBack(bridgeHandler_takeVideo, resultCode, intent);
                break;
            case NEW_OPEN_SEND_CAMERA_P:
                BridgeHandler bridgeHandler_takePhoto = getCurrentView().getMessageHandlers().get("takePhoto");
                callBack(bridgeHandler_takePhoto, resultCode, intent);
                break;
            case NEW_OPEN_SELECT_LOCATION:
                BridgeHandler bridgeHandler_getLocation = getCurrentView().getMessageHandlers().get("getLocation");
                callBack(bridgeHandler_getLocation, resultCode, intent);
                break;

        }
    }

    /**
     * A cancel or missing data yields null, which is still delivered so the page's chooser
     * completes. The callback is then cleared so it fires only once.
     */
    private void fileUpload(int resultCode, Intent intent) {
        Uri uri = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
        mUploadMessage.onReceiveValue(uri);
        mUploadMessage = null;
    }


    /**
     * A handler that is missing or is not a CallBackBridgeHandler is ignored, so the result is
     * dropped; the instanceof test also excludes null.
     */
    private void callBack(BridgeHandler bridgeHandler, int resultCode, Intent intent) {
        if (bridgeHandler != null && bridgeHandler instanceof CallBackBridgeHandler) {
            ((CallBackBridgeHandler) bridgeHandler).callback(this, intent, resultCode);
        }
    }


    /**
     * EventBus
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        // The base handler runs first. A JSONArray is forwarded as its string form only while
        // isNeedHandleJsonArray is set, and only once per setting.
        super.onEventMainThread(event);

        if (event != null) {
            if ((event instanceof JSONArray)) {
                if (isNeedHandleJsonArray) {
                    JSONArray jsonArray = (JSONArray) event;
                    isNeedHandleJsonArray = false;
                    SimbaJavaScription.setResultForJS_uploadFile(mCurrentView, jsonArray.toString());
                }

            }

        }
    }

    /**
     * The header view is looked up on each call; layouts without it are skipped.
     */
    public void changeTitle(String title) {

        TextView header_text_title = (TextView) this.findViewById(R.id.header_text_title);
        if (header_text_title != null) {
            header_text_title.setText(title);
        }
    }


    /**
     * A null or empty title falls back to "返回". The control flag is stored on the current tab,
     * which tells that tab whether the page handles the left button.
     */
    public void changeLeftTitle(String title, boolean control) {
        TextView header_text_back = (TextView) this.findViewById(R.id.header_text_back);
        if (header_text_back != null) {

            header_text_back.setText(TextUtil.isEmpty(title) ? "返回" : title);
        }

        getCurrentView().isNewJSMethodLeftListener = control;
    }

    /**
     * A non-empty title shows the text button, hides the image and marks the current tab so the
     * page handles right clicks. An empty title hides both and clears the mark.
     */
    public void changeRightTitle(String title) {
        Button headerBtnRight = (Button) this.findViewById(R.id.header_btn_right);
        ImageView headerImageRight = (ImageView) this.findViewById(R.id.header_image_right);
        if (headerBtnRight != null) {
            headerBtnRight.setText(title);
            if (!TextUtil.isEmpty(title)) {
                headerBtnRight.setVisibility(View.VISIBLE);
                headerImageRight.setVisibility(View.GONE);
                getCurrentView().isNewJSMethodRightListener = true;
            } else {
                getCurrentView().isNewJSMethodRightListener = false;
                headerBtnRight.setVisibility(View.GONE);
                headerImageRight.setVisibility(View.GONE);
                headerImageRight.setVisibility(View.GONE);
            }

        }
    }

    /**
     * A new dialog is built only when none is held; otherwise the held dialog is shown again and
     * text is not applied to it.
     */
    public void showLoadingView(final String text) {

        if (mDialog == null) {
            mDialog = ProgressDialogBuilder.show(getActivity(), text, true);
        } else {
            mDialog.show();
        }

    }

    /**
     * Builds a fresh dialog each time and replaces the stored reference.
     */
    public void showLoadingView(final String text, boolean isCancelableOnTouchOutside, boolean isCancelable) {

        mDialog = ProgressDialogBuilder.show(getActivity(), text, isCancelableOnTouchOutside, isCancelable);
        mDialog.show();

    }


    /**
     * Uses cancel, which also fires any cancel listener on the dialog, and then clears the slot so
     * the next show builds anew.
     */
    public void hideLoadingView() {

        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }

    }

    /**
     * Shares mDialog with the loading views, so if any dialog is held it is re-shown instead of a
     * custom one being built.
     */
    public void showCustomDialog(int icon, String text, boolean isCancelableOnTouchOutside, boolean isCancelable) {

        if (mDialog == null) {
            mDialog = CustomDialogBuilder.show(getActivity(), text, isCancelableOnTouchOutside, isCancelable);
        } else {
            mDialog.show();
        }
    }


    /**
     * Dismisses without cancelling, so no cancel listener fires, and clears the slot.
     */
    public void dismissCustomDialog() {

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUploadResult event) {
        SimbaJavaScription.setResultForJS_uploadFileSimple(mCurrentView, event);
        BridgeHandler bridgeHandler = getCurrentView().getMessageHandlers().get("uploadFile");
        if (bridgeHandler != null && bridgeHandler instanceof UploadFileHandler) {
            ((UploadFileHandler) bridgeHandler).call(event.code, event.isSuccess, event.fileUrl, event.flag);
        }
    }

    /**
     * Users missing from the cache are skipped. The avatar prefers picUrl; failing that, each
     * ".png" in face becomes "a.png", so "x.png" becomes "xa.png"; otherwise the avatar is empty.
     * The array and the code are passed to the page's selectSimbaMemberResult function. A null id
     * array does nothing.
     */
    public void selectSimbaMemberResult(long[] userids, int code) {
        if (userids != null) {
            JSONArray array = new JSONArray();
            for (long userid : userids) {

                UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(userid);
                if (user != null) {
                    UserImageBean header = UserImageCacheManager.getInstance().getUserImage(user.userid);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("accNbr", "" + user.userid);
                        json.put("id", "" + user.userid);
                        json.put("sex", user.sex);
                        json.put("name", user.getNickName());

                        String headUrl = "";
                        if (header != null) {
                            if (!TextUtil.isEmpty(header.picUrl)) {
                                headUrl = header.picUrl;
                            } else if (!TextUtil.isEmpty(header.face)) {
                                headUrl = header.face.replace(".png", "a.png");
                            }
                        }
                        json.put("headUrl", headUrl);
                        array.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            if (mCurrentView != null) {
                // pass the JSON text as an escaped JavaScript string literal
                mCurrentView.loadUrl("javascript:selectSimbaMemberResult(" + JSONObject.quote(array.toString()) + "," + code + ")");
            }

        }
    }

    //webview中的长按事件
    @Override
    public void onLongPress() {
        try {
            if (mCurrentView != null) {
                if (mClickHandler == null) {
                    mClickHandler = new ClickHandler(this);
                }
                Message click = mClickHandler.obtainMessage();
                if (click != null) {
                    click.setTarget(mClickHandler);
                }
                mCurrentView.getWebView().requestFocusNodeHref(click);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // 处理WebView视频全屏与非全屏的处理
    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        if (view == null) {
            return;
        }
        if (mCustomView != null && callback != null) {
            callback.onCustomViewHidden();
            return;
        }

        view.setKeepScreenOn(true);
        mOriginalOrientation = getRequestedOrientation();
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        mFullscreenContainer = new FullscreenHolder(this);
        mCustomView = view;
        mFullscreenContainer.addView(mCustomView, COVER_SCREEN_PARAMS);
        decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
        // 全屏
        setFullscreen(true);
        //屏幕切换为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mCurrentView.setVisibility(View.GONE);
        if (view instanceof FrameLayout) {
            if (((FrameLayout) view).getFocusedChild() instanceof VideoView) {
                mVideoView = (VideoView) ((FrameLayout) view).getFocusedChild();
                mVideoView.setOnErrorListener(new VideoCompletionListener());
                mVideoView.setOnCompletionListener(new VideoCompletionListener());
            }

        }
        mCustomViewCallback = callback;
    }

    @Override
    public void onHideCustomView() {
        // Does nothing unless a custom view, its callback and a tab are all present.
        if (mCustomView == null || mCustomViewCallback == null || mCurrentView == null ) {
            return;
        }

        LogUtils.i("onHideCustomView");
        mCurrentView.setVisibility(View.VISIBLE);
        mCustomView.setKeepScreenOn(false);
        //状态条
        setFullscreen(mPreferences.getBoolean("hidestatus", false));
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        if (decor != null) {
            decor.removeView(mFullscreenContainer);
        }

        // The WebView callback is invoked only below KitKat, and any throwable from it is
        // swallowed.
        if (API < Build.VERSION_CODES.KITKAT) {
            try {
                mCustomViewCallback.onCustomViewHidden();
            } catch (Throwable ignored) {
            }
        }

        mFullscreenContainer = null;
        mCustomView = null;

        // Listeners are detached so the released VideoView no longer calls back into this
        // activity.
        if (mVideoView != null) {
            mVideoView.setOnErrorListener(null);
            mVideoView.setOnCompletionListener(null);
            mVideoView = null;
        }

        // Restores the orientation saved in onShowCustomView.
        setRequestedOrientation(mOriginalOrientation);
    }

    protected class VideoCompletionListener implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            onHideCustomView();
        }
    }

    /**
     * Black container for fullscreen video. onTouchEvent returns true, so touches are consumed and
     * do not reach the views beneath it on the decor view.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);

            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Sets or clears only the FLAG_FULLSCREEN bit in the window flags, leaving other bits
     * unchanged. When disabling, it asks for visible system UI on the fullscreen view if one is
     * showing, or else on the browser frame.
     */
    public void setFullscreen(boolean enabled) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (enabled) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
            // Show the status bar
            if (mCustomView != null) {
                mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else {
                mBrowserFrame.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        win.setAttributes(winParams);
    }


    /**
     * Decoded once from the platform play icon and cached for later requests.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        if (mDefaultVideoPoster == null) {
            mDefaultVideoPoster = BitmapFactory.decodeResource(
                    getResources(), android.R.drawable.ic_media_play);
        }
        return mDefaultVideoPoster;
    }

    /**
     * Inflated once with no parent and then reused.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getVideoLoadingProgressView() {

        if (mVideoProgressView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
        }
        return mVideoProgressView;
    }


    /**
     * Opens a blank tab, which becomes current, and hands its WebView through the transport.
     * Sending the message lets the WebView load the new window into that tab. A null message is
     * ignored.
     */
    @Override
    public void onCreateWindow(boolean isUserGesture, Message resultMsg) {

        if (resultMsg == null) {
            return;
        }
        newTab("",true);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(mCurrentView.getWebView());
        resultMsg.sendToTarget();

    }


    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void longClickPage(final String url) {
        WebView.HitTestResult result = null;
        if (mCurrentView != null) {
            if (mCurrentView.getWebView() != null) {
                result = mCurrentView.getWebView().getHitTestResult();
            }

            if (url != null) {
                if (result != null) {
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                            || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        // Create dialog allowing the user to save the image.
                        showOpenImageUrlDialog(url);
                    } else {
                        // Create a dialog allowing the user to open the long
                        // clicked url in a new tab
                        showOpenLinkDialog(url);
                    }
                } else {
                    // Create a dialog allowing the user to open the long
                    // clicked url in a new tab
                    showOpenLinkDialog(url);
                }
            } else {
                String newUrl;
                if (result != null && result.getExtra() != null) {
                    newUrl = result.getExtra();
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                            || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        // Create dialog allowing the user to save the image.
                        showOpenImageUrlDialog(newUrl);
                    } else {
                        // Create a dialog allowing the user to open the long
                        // clicked url in a new tab
                        showOpenLinkDialog(newUrl);
                    }
                }
            }
        }
    }

    /**
     * Empty here; a subclass can override it to act on the long-pressed link.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showOpenLinkDialog(final String url) {

    }

    /**
     * Empty here; a subclass can override it to act on the long-pressed image URL.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showOpenImageUrlDialog(final String url) {

    }

    /**
     * method to refresh the page
     */
    public void refreshOrStop() {
        // Progress below 100 means the page is still loading, so it is stopped; at 100 it reloads.
        // Progress 60 stops and 100 reloads.
        if (mCurrentView != null) {
            if (mCurrentView.getProgress() < 100) {
                mCurrentView.stopLoading();
            } else {
                mCurrentView.reload();
            }
        }
    }

    /**
     * Skips the tab-aware onBackPressed and runs the base back handling directly.
     */
    public void closeActivity() {
        super.onBackPressed();
    }

    @Override
    public void hideActionBar() {

    }

    @Override
    public void showActionBar() {

    }

    @Override
    public boolean setNavigationBarInfo(JSONObject json) {
        return false;
    }

    public void onLocationChanged(Location location) {

    }

    public void onProviderDisabled(String provider) {

    }

    public void onProviderEnabled(String provider) {

    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    /**
     * Builds a fresh location bean from each non-null fix and pushes it to the current page.
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (aLocation != null) {
            mCurrentLocation = new LocationMsgBodyBean();
            mCurrentLocation.title = aLocation.getPoiName();
            mCurrentLocation.address = aLocation.getAddress();
            mCurrentLocation.lat = aLocation.getLatitude();
            mCurrentLocation.lng = aLocation.getLongitude();
            SimbaJavaScription.setResultForJS_updataLocation(mCurrentView, mCurrentLocation);
        }
    }


    /**
     * Posts to the UI thread, so callers on other threads (such as bridge calls) can use it;
     * nothing happens when no activity is held.
     */
    @Override
    public void dismissLoadingDialog() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }
    }

    /**
     * Builds a new loading dialog on the UI thread only when none is held or the held one is not
     * showing.
     */
    @Override
    public void showLoadingDialog() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialog == null || !mDialog.isShowing()) {
                        mDialog = new LoadingProgressDialogBuilder(getActivity());
                    }
                }
            });
        }
    }

    /**
     * The name set here is what callWebViewJs and newTab(tag, url) match on.
     */
    @Override
    public void setCurrentWebViewTag(String key) {
        if (mCurrentView != null) {
            mCurrentView.setName(key);
        }
    }

    /**
     * Runs the script in every tab whose name equals key, so tabs sharing a name all receive it;
     * unnamed tabs are skipped.
     */
    @Override
    public void callWebViewJs(String key, String js) {
        if (mWebViews != null) {
            for (LightningView webView : mWebViews) {
                if (null != webView && null != webView.getName() && webView.getName().equals(key)) {
                    webView.callbackJS(js);
                }
            }
        }
    }

    /**
     * The text goes to loadUrl, so it must be a full "javascript:" URL for it to run as script.
     */
    public void callJavascript(final String method) {
        if (null != mCurrentView)
            mCurrentView.loadUrl(method);
    }


    @Override
    public void onSystemBackPressed() {
        onBackPressed();
    }

    @Override
    public void newTab(String url) {
        newTab(url,true);
    }

    /**
     * Runs the base back handling directly and leaves the tab list unchanged.
     */
    @Override
    public void closeCurrentTab() {
        super.onBackPressed();
    }

    /**
     * Switches to the first tab already named tag. Otherwise it opens url in a new tab and gives
     * that tab the name.
     */
    @Override
    public void newTab(String tag, String url) {
        if (mWebViews != null) {
            for (LightningView webView : mWebViews) {
                if (null != webView && null != webView.getName() && webView.getName().equals(tag)) {//已经有tag对应的webview存在
                    showTab(webView);
                    return;
                }
            }//不存在则新建一个
            newTab(url);
            setCurrentWebViewTag(tag);
        } else {
            newTab(url);
            setCurrentWebViewTag(tag);
        }
    }


    @Override
    public void newTabAndCloseCurrentTab(String url) {

        if (mCurrentView != null) {
            deleteTab(mWebViews.indexOf(mCurrentView),false);
        }
        newTab(url);
    }
}
