/*
 * Shows a web page inside a header whose back, close and right-hand controls can be driven by the
 * page. Each tap is resolved against flags on the current web view. When the page has not claimed
 * client control, the action is forwarded to the page as a JavaScript call. Otherwise it goes
 * either to a callback the page registered through the bridge or to the native behaviour, which is
 * back navigation or the share board. Pages reconfigure the header through setNavigationBarInfo,
 * load progress animates the bar, and WebViewEvent posts run scripts in the web views.
 */
package cn.calnotra.activitys;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.BaseBrowserActivity;
import cn.calnotra.activitys.event.WebViewEvent;
import cn.calnotra.util.JsonObjecthelper;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.share.ShareActionUtil;
import cn.calnotra.util.share.UrlBlacklistUtil;
import cn.calnotra.webview.lighting.handlers.SetNavigationBarLeftHandler;
import cn.calnotra.webview.lighting.handlers.SetNavigationBarRightHandler;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;

import com.umeng.socialize.shareboard.ShareBoardConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 内置浏览器页面，页面可通过 JS 设置导航栏
 */

public class BrowserActivity extends BaseBrowserActivity {
	private ViewGroup mBackLayout;
	private ImageView mCloseImg;
	private ProgressBar mProgressBar;
	private TextView mTitleText;
	private Button mRightBtn;
	private ImageView mRightImage;
	private ViewGroup mRightLayout;
	private View mHeaderView;
	/**
	 * 是否显示头部
	 */
	public static final String IS_SHOW_BROWSER_HEADER = "is_show_browser_header";
	ShareBoardConfig config;
	private boolean showHeader = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The hardware acceleration flag is added before the content view is set, so it is in
		// place when the window is laid out.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		this.setContentView(R.layout.activity_browser);
		isAutoLink = false;
		// initData has to run first, because initComponent reads mUrl, mTitle and showHeader,
		// which it fills from the intent.
		initData();
		initComponent();
		initEvent();
	}

	/**
	 * The share action and board config are built on first use and then reused on later opens.
	 */
	protected void showShareAction() {
		if (shareAction == null) {
			shareAction = ShareActionUtil.initShareAction(this);
		}
		if (config == null) {
			config = new ShareBoardConfig();
			config.setTitleText("分享到");
			config.setShareboardBackgroundColor(getResources().getColor(R.color.activity_background));
		}
		shareAction.open(config);
	}

	/**
	 * 子类重写该方法可修改加载的页面或者设置header
	 */
	protected void initData() {
		mUrl = this.getIntent().getStringExtra("url");
		mTitle = this.getIntent().getStringExtra("title");
		// The header is shown unless the caller explicitly passes false.
		showHeader = this.getIntent().getBooleanExtra(IS_SHOW_BROWSER_HEADER, true);
		if (mUrl != null && mUrl.indexOf("://") < 0) {
			mUrl = "http://" + mUrl;
		}
	}

	public String getUrl() {
		return mUrl;
	}

	@Override
	protected void initComponent() {
		mBackLayout = (ViewGroup) this.findViewById(R.id.header_layout_back);
		mProgressBar = (ProgressBar) this.findViewById(R.id.activity_bar);
		mTitleText = (TextView) this.findViewById(R.id.header_text_title);
		mCloseImg = (ImageView) this.findViewById(R.id.header_img_close);
		mRightBtn = (Button) this.findViewById(R.id.header_btn_right);
		mRightLayout = (ViewGroup) this.findViewById(R.id.header_layout_right);
		mRightImage = (ImageView) this.findViewById(R.id.header_image_right);
		mHeaderView = this.findViewById(R.id.header);

		// The close control and text button start hidden and appear only when a page asks for them
		// through setNavigationBarInfo.
		mProgressBar.setVisibility(View.GONE);
		mCloseImg.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.GONE);
		mRightBtn.setText("更多");

		// Hiding the image for URLs the blacklist util matches also turns off sharing, because
		// onBnClickedMore opens the share board only while this image is visible.
		if (UrlBlacklistUtil.isBlackUrl(mUrl)) {
			mRightImage.setVisibility(View.GONE);
		} else {
			mRightImage.setVisibility(View.VISIBLE);
		}

		if (!showHeader) {
			mHeaderView.setVisibility(View.GONE);
		}

		super.initComponent();

		// The title is set after the base setup, so the intent title is what shows first.
		mTitleText.setText(mTitle);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		mBackLayout.setOnClickListener(mOnClickListener);
		mCloseImg.setOnClickListener(mOnClickListener);
		mRightLayout.setOnClickListener(mOnClickListener);
		mRightBtn.setOnClickListener(mOnClickListener);
		mRightImage.setOnClickListener(mOnClickListener);
	}

	/**
	 * Clicks are dispatched by view id, and all three right-side views lead to the same "more"
	 * action.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_layout_back:
				onBnClickedReturn();
				break;
			case R.id.header_img_close:
				scrollFinish();
				break;
			case R.id.header_layout_right:
			case R.id.header_btn_right:
			case R.id.header_image_right:
				onBnClickedMore();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Nothing happens without a current web view. A view without client control gets the
	 * JavaScript call; otherwise the share board opens unless the page registered its own
	 * right-button listener, in which case that bridge handler's callback runs instead.
	 */
	private void onBnClickedMore() {
		if (getCurrentView() != null) {
			if (getCurrentView().isClinetControl) {
				if (!getCurrentView().isNewJSMethodRightListener) {
					if (mRightImage.getVisibility() == View.VISIBLE) {
						showShareAction();
					}
				} else {
					BridgeHandler bridgeHandler = getCurrentView().getMessageHandlers().get("setNavigationBarRight");
					if (bridgeHandler != null && bridgeHandler instanceof SetNavigationBarRightHandler) {
						SetNavigationBarRightHandler setNavigationBarRightHandler = (SetNavigationBarRightHandler) bridgeHandler;
						setNavigationBarRightHandler.callBack();
					}
				}

			} else {
				callJavascript("javascript:onBnClickedMore()");
			}
		}
	}

	/**
	 * Mirrors the "more" logic for the back control. It calls super.onBackPressed for native back,
	 * because this class overrides onBackPressed to come back here and would otherwise loop.
	 */
	private void onBnClickedReturn() {
        if(getCurrentView()!=null){
            if(getCurrentView().isClinetControl){
				if(!getCurrentView().isNewJSMethodLeftListener){
					super.onBackPressed();
				}else{
					BridgeHandler bridgeHandler=getCurrentView().getMessageHandlers().get("setNavigationBarLeft");
					if(bridgeHandler!=null&&bridgeHandler instanceof SetNavigationBarLeftHandler){
						SetNavigationBarLeftHandler setNavigationBarLeftHandler= (SetNavigationBarLeftHandler)bridgeHandler;
						setNavigationBarLeftHandler.callBack();
					}
				}

            }else{
            	callJavascript("javascript:onBnClickedReturn()");
            }
        }

	}

	/**
	 * The system back key follows the same page-aware rules as the header back button.
	 */
	@Override
	public void onBackPressed() {
		onBnClickedReturn();
	}

	@Override
	public void onResume() {
		super.onResume();
		setSystemBar();
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void updateProgress(int value) {
        // Forward progress animates from the current value, while a lower value restarts from
        // zero. At 60, a report of 30 animates 0 to 30, and an equal value starts no animation.
        if (value > mProgressBar.getProgress()) {
            ObjectAnimator animator = ObjectAnimator.ofInt(mProgressBar, "progress", value);
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        } else if (value < mProgressBar.getProgress()) {
            ObjectAnimator animator = ObjectAnimator.ofInt(mProgressBar, "progress", 0, value);
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }

        // At 100 or more the bar hides after 200 ms, the same length as the animation, so the fill
        // can finish first.
        if (value >= 100) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }, 200);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void updateHistory(String title, String url) {
        // The page title is used only when the intent gave no title and the header text is still
        // empty, so the first non-empty page title stays.
        if (TextUtil.isEmpty(this.mTitle)) {
            if (!TextUtil.isEmpty(title)) {
                if (TextUtil.isEmpty(mTitleText.getText().toString())) {
                    mTitleText.setText(title);
                }
            }
        }
    }

    @Override
    public boolean setNavigationBarInfo(JSONObject reJson) {
        if(reJson!=null&&getCurrentView()!=null){
            final String title = JsonObjecthelper.getString(reJson, "title");
            JsonObjecthelper.getString(reJson, "color");
            final String rightTitle = JsonObjecthelper.getString(reJson, "rightTitle");
            // Both flags default to 1 when absent. An enableGoBack of 0 clears client control, so
            // back and "more" taps are then passed to the page's JavaScript.
            final int showClose = JsonObjecthelper.getInt(reJson, "showClose",1);
            final int enableGoBack = JsonObjecthelper.getInt(reJson, "enableGoBack",1);
            getCurrentView().isClinetControl = enableGoBack == 0 ? false : true;
            // Header views are changed inside runOnUiThread, so the update runs on the UI thread
            // whichever thread calls this method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRightBtn.setText(rightTitle);
                    // Both branches hide the share image once a page configures the bar; an empty
                    // right title leaves the button invisible but still taking space.
                    if(!TextUtil.isEmpty(rightTitle)){
                        mRightBtn.setVisibility(View.VISIBLE);
                        mRightImage.setVisibility(View.GONE);
                    }else{
                        mRightBtn.setVisibility(View.INVISIBLE);
                        mRightImage.setVisibility(View.GONE);
                    }
                    if(showClose==0){
                        mCloseImg.setVisibility(View.GONE);
                    }else{
                        mCloseImg.setVisibility(View.VISIBLE);
                    }
                    mTitleText.setText(title);
                }
            });

        }
       // Returns false in every case, including when the JSON or current view is null and nothing
       // is changed.
       return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebViewEvent event) {
        if(event != null){
            // The event's key and script are passed to callWebViewJs.
            callWebViewJs(event.key, event.jsScript);
        }
    }


}
