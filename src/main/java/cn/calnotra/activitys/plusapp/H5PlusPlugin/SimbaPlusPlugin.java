/*
 * Exposes native functions to an H5+ web page, each one handing the page's callback id and
 * arguments to a handler object. Handlers that need the Messenger for MessengerService run only
 * once that Messenger exists. If it is missing, the call binds the service and queues the handler
 * in list, and onServiceConnected sets mService and then drains the queue. onStart binds early so
 * that most calls find mService already set, and dispose unbinds and clears the connection state.
 */
package cn.calnotra.activitys.plusapp.H5PlusPlugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;

import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.AddCalendarEventHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.AddFridendHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.AddTribeHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.AndroidAppVersionHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.CallVideoHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.ChooseUsersHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.DownloadEntInfoHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.GetMyTribeListHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.GetNetworkStateHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.GetTokenHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.GetTribeMemberListHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.GetUrlWithKeyHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.GetUserInfoHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.OpenCallPhoneHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.OpenChatByUserHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.OpenLiveVideoHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.OpenTeleconferenceHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.ShowMyFilesHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.ShowTelePhoneHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.ShowTeleconferenceRecordHandler;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers.ShowUserInfoHandler;
import cn.calnotra.activitys.plusapp.messagerservice.MessengerService;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public class SimbaPlusPlugin extends StandardFeature {

	/**
	 * Messenger wrapping MessengerService's binder. It is null before the first connection, after
	 * a disconnect and after dispose, and that null is what every service-backed method checks.
	 */
	Messenger mService;

	/**
	 * Handlers waiting for a connection. A copy-on-write list lets addCallBack append while
	 * onServiceConnected is iterating without a ConcurrentModificationException.
	 */
	List<ConnectionCallBack> list = new CopyOnWriteArrayList<>();

	/**
	 * Mirrors whether mService is set. It is written by both connection callbacks and dispose, and
	 * no method shown here reads it.
	 */
	boolean isConn = false;

	/**
	 * Context from the most recent bindService call, kept so dispose can unbind through it. Each
	 * bind overwrites it.
	 */
	Context mBoundContext;

	/**
	 * Binding at plugin start means calls arriving after the connection completes skip the
	 * queueing path.
	 */
	@Override
	public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
		//需要注册一个service

		bindService(pContext);

	}

	/**
	 * One ServiceConnection shared by every bind, so all binds feed the same mService and the same
	 * queue.
	 */
	ServiceConnection mConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// mService must be assigned before the queued handlers run, because each one reads the
			// field when it runs rather than when it was queued.
			mService = new Messenger(service);
			isConn = true;

			if (list != null) {
				for (ConnectionCallBack callBack : list) {
					callBack.run();
				}
			}

			//清除容器
			list.clear();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Nulling mService makes the next service-backed call rebind and queue instead of
			// using a dead binder.
			mService = null;
			isConn = false;
		}
	};

	private void bindService(Context context) {
		Intent intent = new Intent(context, MessengerService.class);
		// BIND_AUTO_CREATE starts MessengerService if it is not running. The result arrives later
		// on mConn, not from this call.
		context.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
		mBoundContext = context;
	}

	@Override
	public void dispose(String pAppid) {
		// Unbinds only when a bind context was recorded, then resets the fields so a later call
		// starts a fresh bind.
		if (mBoundContext != null) {
			mBoundContext.unbindService(mConn);
			mBoundContext = null;
		}
		mService = null;
		isConn = false;
		super.dispose(pAppid);
	}

	public void addCallBack(ConnectionCallBack conn){
		// Recreates the queue if it was ever nulled, so adding never throws.
		if (list == null) {
			list = new CopyOnWriteArrayList<>();
		}
		list.add(conn);
	}

	//选人列表
	public void chooseUsers(final IWebview pWebview, final JSONArray array) {
		// Same pattern as the other service-backed methods: when not connected, bind with the
		// page's context and defer the handler until onServiceConnected. Otherwise run it now with
		// the live Messenger.
		if(mService == null){
			bindService(pWebview.getContext());
			addCallBack(new ConnectionCallBack() {
				@Override
				public void run() {
					new ChooseUsersHandler().callback(pWebview, array, mService);
				}
			});
		}else{
			new ChooseUsersHandler().callback(pWebview, array, mService);
		}
	}

	public void getToken(final IWebview pWebview, final JSONArray array) {
		if(mService == null){
			bindService(pWebview.getContext());
			addCallBack(new ConnectionCallBack() {
				@Override
				public void run() {
					new GetTokenHandler().callback(pWebview, array, mService);
				}
			});
		}else{
			new GetTokenHandler().callback(pWebview, array, mService);
		}

	}

	/**
	 * Version lookup needs no service, so it runs immediately with no binding.
	 */
	public void getAppVersion(final IWebview pWebview, final JSONArray array) {
		new AndroidAppVersionHandler().callback(pWebview, array);
	}

	public void getUserInfo(final IWebview pWebview, final JSONArray array) {
		if(mService == null){
			bindService(pWebview.getContext());
			addCallBack(new ConnectionCallBack() {
				@Override
				public void run() {
					new GetUserInfoHandler().callback(pWebview, array, mService);
				}
			});
		}else{
			new GetUserInfoHandler().callback(pWebview, array, mService);
		}
	}

	public void addFriend(final IWebview pWebview, final JSONArray array) {
		new AddFridendHandler().callback(pWebview, array);
	}

	public void getUrlWithKey(final IWebview pWebview, final JSONArray array) {
		if(mService == null){
			bindService(pWebview.getContext());
			addCallBack(new ConnectionCallBack() {
				@Override
				public void run() {
					new GetUrlWithKeyHandler().callback(pWebview, array, mService);
				}
			});
		}else{
			new GetUrlWithKeyHandler().callback(pWebview, array, mService);
		}
	}

	public void callVideo(final IWebview pWebview, final JSONArray array) {
		if(mService == null){
			bindService(pWebview.getContext());
			addCallBack(new ConnectionCallBack() {
				@Override
				public void run() {
					new CallVideoHandler().callback(pWebview, array, mService);
				}
			});
		}else{
			new CallVideoHandler().callback(pWebview, array, mService);
		}
	}

	public void addTribe(final IWebview pWebview, final JSONArray array) {
		new AddTribeHandler().callback(pWebview, array);
	}

	public void createDiscussion(final IWebview pWebview, final JSONArray array) {

	}

	public void callNumber(final IWebview pWebview, final JSONArray array) {
		new OpenCallPhoneHandler().callback(pWebview, array);
	}

	public void showTelePhone(final IWebview pWebview, final JSONArray array) {
		new ShowTelePhoneHandler().callback(pWebview, array);
	}

	public void openChatByUser(final IWebview pWebview, final JSONArray array) {
		if(mService == null){
			bindService(pWebview.getContext());
			addCallBack(new ConnectionCallBack() {
				@Override
				public void run() {
					new OpenChatByUserHandler().callback(pWebview, array, mService);
				}
			});
		}else {
			new OpenChatByUserHandler().callback(pWebview, array, mService);
		}
	}

	//打开电话会议
	public void openTeleconference(final IWebview pWebview, final JSONArray array) {
		new OpenTeleconferenceHandler().callback(pWebview, array);
	}

	public void showUserInfo(final IWebview pWebview, final JSONArray array) {
		if(mService == null){
			bindService(pWebview.getContext());
			addCallBack(new ConnectionCallBack() {
				@Override
				public void run() {
					new ShowUserInfoHandler().callback(pWebview, array, mService);
				}
			});
		}else {
			new ShowUserInfoHandler().callback(pWebview, array, mService);
		}
	}

	//获取网络状态
	public void getNetworkType(final IWebview pWebview, final JSONArray array) {
		// Unlike the other handlers that take a Messenger, this passes mService as it stands,
		// possibly null, without binding or queueing.
		new GetNetworkStateHandler().callback(pWebview, array, mService);
	}


	public void showMyFiles(final IWebview pWebview, final JSONArray array) {
		new ShowMyFilesHandler().callback(pWebview, array);
	}

	public void showTeleconferenceRecord(final IWebview pWebview, final JSONArray array) {
		new ShowTeleconferenceRecordHandler().callback(pWebview, array);
	}

	public void downloadEntInfo(final IWebview pWebview, final JSONArray array) {
		if(mService == null){
			bindService(pWebview.getContext());
			addCallBack(new ConnectionCallBack() {
				@Override
				public void run() {
					new DownloadEntInfoHandler().callback(pWebview, array, mService);
				}
			});
		}else {
			new DownloadEntInfoHandler().callback(pWebview, array, mService);
		}
	}

	public void getMyTribeList(final IWebview pWebview, final JSONArray array) {
		if(mService == null){
			bindService(pWebview.getContext());
			addCallBack(new ConnectionCallBack() {
				@Override
				public void run() {
					new GetMyTribeListHandler().callback(pWebview, array, mService);
				}
			});
		}else {
			new GetMyTribeListHandler().callback(pWebview, array, mService);
		}
	}

	public void getTribeMemberList(final IWebview pWebview, final JSONArray array) {
		if(mService == null){
			bindService(pWebview.getContext());
			addCallBack(new ConnectionCallBack() {
				@Override
				public void run() {
					new GetTribeMemberListHandler().callback(pWebview, array, mService);
				}
			});
		}else {
			new GetTribeMemberListHandler().callback(pWebview, array, mService);
		}
	}

	public void calendarEvent(final IWebview pWebview, final JSONArray array) {
		new AddCalendarEventHandler().callback(pWebview, array);
	}

	public void openLiveVideo(final IWebview pWebview, final JSONArray array) {
		new OpenLiveVideoHandler().callback(pWebview, array);
	}
}
