/*
 * Base class that watches the system contacts and call log for its subclass services. onCreate
 * registers two ContentObservers on the application's ContentResolver, including changes to
 * descendant URIs, and onDestroy unregisters them. On a change, each observer checks a setting or
 * permission. When the app is in the foreground it reloads right away; otherwise it only flags
 * that a reload is needed.
 */
package cn.calnotra.service;

import android.app.Service;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.manager.LocalAllContactsCache;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.cache.CallRecordCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.util.PackUtils;
import cn.calnotra.util.PermissionUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class ContactService extends Service {

	protected ContactObserver contactObserver;
	protected CallLogsContactObserver callLogsContactObserver;
	/**
	 * Created while the service is being constructed, so observer callbacks are delivered on this
	 * thread's Looper.
	 */
	private final Handler mHandler = new Handler() ;

	@Override
	public void onCreate() {
		contactObserver = new ContactObserver();
		callLogsContactObserver = new CallLogsContactObserver();
		// Registration uses SimbaApplication.mContext, so onDestroy must unregister through that
		// same context.
		SimbaApplication.mContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
		SimbaApplication.mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogsContactObserver);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Each observer is unregistered and nulled, so a repeated onDestroy skips it.
		super.onDestroy();
		if(contactObserver != null){
			SimbaApplication.mContext.getContentResolver().unregisterContentObserver(contactObserver);
			contactObserver = null;
		}
		if(callLogsContactObserver != null){
			SimbaApplication.mContext.getContentResolver().unregisterContentObserver(callLogsContactObserver);
			callLogsContactObserver = null;
		}
	}

	protected final class CallLogsContactObserver extends ContentObserver {

		public CallLogsContactObserver() {
			super(mHandler);
		}

		@Override
		public void onChange(boolean selfChange) {
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// Holding the observer's lock keeps overlapping change callbacks from running the
			// reload logic at the same time.
			synchronized (this) {
				//默认加载通话记录，或已有通话记录权限
				if(SimbaApplication.mContext.getResources().getBoolean(R.bool.is_load_phone_contact) || PermissionUtil.checkCallLogPermission(SimbaApplication.mContext, false)){
					boolean appForeground = PackUtils.isRunningForeground(SimbaApplication.mContext);
					// In the foreground it rebuilds the call-record cache now. In the background
					// it only sets needReloadCallRecord for a later load.
					if (appForeground) {
						//重新初始化
						CallRecordCacheManager.getInstance().reStatrInitCallRecordData();
					} else {
						LocalAllContactsCache.needReloadCallRecord = true;
					}
				}

			}
		}
	}

	protected final class ContactObserver extends ContentObserver {

		public ContactObserver() {
			super(mHandler);
		}

		@Override
		public void onChange(boolean selfChange) {
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			synchronized (this) {
				// Acts only for auto-login users who have granted the contacts permission. Other
				// changes are ignored.
				if(GlobalVarData.getInstance().isAutoLogin() && PermissionUtil.checkContactPermission(SimbaApplication.mContext, false)){
					boolean appForeground = PackUtils.isRunningForeground(SimbaApplication.mContext);
					// Posts LOAD_CONTACT in the foreground and NEED_RELOAD in the background.
					// Subscribers decide what each event does.
					if (appForeground) {
						// 在前台，直接重新加载联系人
						EventBus.getDefault().post(EventConstant.ContactChangeEvent.LOAD_CONTACT);
					} else {
						// 在后台，标记需要重新加载
						EventBus.getDefault().post(EventConstant.ContactChangeEvent.NEED_RELOAD);
					}
				}
			}
		}
	}

}
