/*
 * Hooks every activity's lifecycle to keep StackManager's activity stack current. When the
 * is_show_screen_shot flag is set, it also watches for screenshots only while an activity is in
 * the foreground and shows a notice dialog over that activity.
 */
package cn.calnotra.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;

import cn.taltafen.oapro.R;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.listener.ScreenShotListenManager;
import cn.calnotra.util.StackManager;

public class SimbaActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
{
	/**
	 * One field is shared by all activities. Each onActivityCreated replaces it,
	 * onActivityPaused stops and clears it, and a resume creates a new one if it was cleared.
	 */
	private ScreenShotListenManager screenShotListenManager;
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Paired with poll in onActivityDestroyed, which removes the activity again.
		StackManager.put(activity);//把当前的Activity 放进ACtivity堆栈中；
		
		screenShotListenManager = ScreenShotListenManager.newInstance(activity.getApplicationContext());		
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		StackManager.poll(activity);
		
	}

	@Override
	public void onActivityPaused(Activity activity) {
		
		// When activity A opens B, A pauses first and clears the field. B's create then makes a
		// new manager, and B's resume reuses it because it is non-null.
		if(screenShotListenManager!=null){
			screenShotListenManager.stopListen();
			screenShotListenManager = null;
		}
		
	}

	@Override
	public void onActivityResumed(Activity activity) {
		
		//屏幕截图
		if(activity.getResources().getBoolean(R.bool.is_show_screen_shot)){
			if(screenShotListenManager==null){
				screenShotListenManager = ScreenShotListenManager.newInstance(activity.getApplicationContext());
			}
			if(screenShotListenManager!=null){
				// The listener is registered afresh on each resume, so the lambda captures the
				// activity now in front and the dialog opens over it.
				screenShotListenManager.setListener(imagePath -> {
					// 截屏通知
					TextDialogBuilder textDialog = new TextDialogBuilder(activity);
					textDialog.withCustomTitleText(activity.getResources().getString(R.string.screen_shot_title_text));
					textDialog.withMessageText(activity.getResources().getString(R.string.screen_shot_text));
					textDialog.withMessageTextGravity(Gravity.CENTER);
					textDialog.withButton1Text("确定");
					textDialog.setButton1Click(v -> textDialog.dismiss());
					textDialog.show();
				});
				screenShotListenManager.startListen();
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		
	}

	@Override
	public void onActivityStarted(Activity activity) {
		
	}

	@Override
	public void onActivityStopped(Activity activity) {
		
	}

}
