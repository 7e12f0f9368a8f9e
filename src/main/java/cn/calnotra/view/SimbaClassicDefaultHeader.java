/*
 * Pull-to-refresh header driven by PtrFrameLayout callbacks. The title shows the pull, release or
 * updating text depending on the pull state. A "last update" line is read from and written to
 * private SharedPreferences under a caller-chosen key. saveUpdateTime and setRefreshFail are
 * called by the owner when a refresh ends. A failure is kept until the next refresh starts, so the
 * completion callback leaves the failure title in place.
 */
package cn.calnotra.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.R;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新头部：提示文字可设置，显示上次更新时间，刷新失败时提示失败
 */
public class SimbaClassicDefaultHeader extends FrameLayout implements PtrUIHandler {

	/**
	 * One preferences file holds the times for all headers; each header uses its own key inside
	 * it.
	 */
	private static final String SHARED_PREFERENCE_NAME = "simba_ptr_last_update";

	private TextView mTitleTextView;
	private TextView mLastUpdateTextView;
	private View mRotateView;
	private View mProgressBar;
	private String mDownStr = "下拉刷新";
	private String mUpStr = "释放刷新";
	private String mUpdateingStr = "正在更新...";
	private String mLastUpdateTimeKey;
	/**
	 * -1 means no saved time. Any value of 0 or less hides the last-update line.
	 */
	private long mLastUpdateTime = -1;
	/**
	 * Set by setRefreshFail. Cleared by saveUpdateTime or when the next pull is prepared.
	 */
	private boolean mRefreshFail;

	public SimbaClassicDefaultHeader(Context context) {
		this(context, null);
	}

	public SimbaClassicDefaultHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates the library's classic header layout straight into this FrameLayout. The ids
		// below must exist in it.
		View header = LayoutInflater.from(getContext()).inflate(R.layout.cube_ptr_classic_default_header, this);
		mRotateView = header.findViewById(R.id.ptr_classic_header_rotate_view);
		mTitleTextView = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
		mLastUpdateTextView = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
		mProgressBar = header.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
		// Runs before any key is set, so the last-update line starts hidden.
		resetView();
	}

	public void setDownStr(String downStr) {
		mDownStr = downStr;
	}

	public void setUpStr(String upStr) {
		mUpStr = upStr;
	}

	public void setUpdateingStr(String updateingStr) {
		mUpdateingStr = updateingStr;
	}

	public void setTitleTextColor(int color) {
		mTitleTextView.setTextColor(color);
		mLastUpdateTextView.setTextColor(color);
	}

	public void setLastUpdateTimeKey(String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		mLastUpdateTimeKey = key;
		// Loads the saved time for this key right away; an empty key is ignored and keeps the
		// previous key.
		mLastUpdateTime = getPrefs().getLong(key, -1);
	}

	/** 记录本次刷新成功的时间 */
	public void saveUpdateTime() {
		mRefreshFail = false;
		mLastUpdateTime = System.currentTimeMillis();
		// Without a key the time is kept only in memory for this view.
		if (!TextUtils.isEmpty(mLastUpdateTimeKey)) {
			// apply writes asynchronously and does not block the UI thread.
			getPrefs().edit().putLong(mLastUpdateTimeKey, mLastUpdateTime).apply();
		}
	}

	/** 本次刷新失败 */
	public void setRefreshFail() {
		mRefreshFail = true;
		// Hides the spinner at once. The title change survives onUIRefreshComplete because
		// mRefreshFail is set.
		mProgressBar.setVisibility(INVISIBLE);
		mTitleTextView.setText("更新失败");
	}

	private SharedPreferences getPrefs() {
		return getContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private void resetView() {
		mProgressBar.setVisibility(INVISIBLE);
		mRotateView.setVisibility(VISIBLE);
		mTitleTextView.setText(mDownStr);
		showLastUpdateTime();
	}

	private void showLastUpdateTime() {
		if (mLastUpdateTime <= 0) {
			mLastUpdateTextView.setVisibility(GONE);
		} else {
			mLastUpdateTextView.setVisibility(VISIBLE);
			// Shown as month-day hour:minute in the device's default time zone.
			mLastUpdateTextView.setText("上次更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date(mLastUpdateTime)));
		}
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		resetView();
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		// A new pull clears any earlier failure so the normal texts return.
		mRefreshFail = false;
		resetView();
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		// The arrow view is hidden while the progress bar shows.
		mRotateView.clearAnimation();
		mRotateView.setVisibility(INVISIBLE);
		mProgressBar.setVisibility(VISIBLE);
		mTitleTextView.setText(mUpdateingStr);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		mProgressBar.setVisibility(INVISIBLE);
		mRotateView.setVisibility(INVISIBLE);
		// Only a successful refresh replaces the title with the completion text.
		if (!mRefreshFail) {
			mTitleTextView.setText("更新完成");
		}
		showLastUpdateTime();
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
		// Text changes only while the user is pulling and the refresh has not started.
		if (status != PtrFrameLayout.PTR_STATUS_PREPARE || !isUnderTouch) {
			return;
		}
		int offset = frame.getOffsetToRefresh();
		int current = ptrIndicator.getCurrentPosY();
		// With offset 100, a position of 120 shows the release text and 80 shows the pull text.
		mTitleTextView.setText(current > offset ? mUpStr : mDownStr);
	}
}
