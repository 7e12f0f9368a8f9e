package com.quareto.sociax.t4.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.loginUtil.LoginSnsUtil;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.model.ModelNotification;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;

/**
 * 社区后台服务：登录后每分钟取一次未读消息数，交给主程序显示
 */
public class SnsService extends Service {

	private static final long INTERVAL = 60 * 1000;
	private final Handler mHandler = new Handler();

	private final Runnable mCheck = new Runnable() {
		@Override
		public void run() {
			if (Quareto.getMy() != null && Quareto.getMy().getUid() != 0) {
				new Api.Message().getUnreadCount(new ApiHttpClient.HttpRespListener<ModelNotification>() {
					@Override
					public void onSuccess(ModelNotification result) {
						LoginSnsUtil.getInstance().sendUnReadMessageToMainThread(result);
					}

					@Override
					public void onError(Throwable result) {
					}

					@Override
					public void onFail(int code, String msg) {
					}
				});
			}
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler.post(mCheck);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mCheck);
		super.onDestroy();
	}
}
