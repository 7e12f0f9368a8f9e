/*
 * A lazily created singleton: faceout closes the phone and video floating windows and then logs
 * out through Phone, while onExit shuts Phone down. Exceptions from Phone are printed and
 * swallowed, so callers always continue.
 */
package cn.calnotra.application.process;

import android.content.Context;

import cn.calnotra.view.PhoneFloatView;
import cn.calnotra.view.VideoFloatView;

import com.belnovik.Phone;

public class SiphoneProcessLogic implements IProcessLogic{
	private static SiphoneProcessLogic instance = null;
	public static SiphoneProcessLogic getInstance(){
		if(instance == null){
			instance = new SiphoneProcessLogic();
		}
		return instance;
	}
	@Override
	public void faceout(Context context) {
		// 关闭悬浮框
		PhoneFloatView.destroyView();
		VideoFloatView.destroyView();
		
		try {
			//注销下线
			Phone.getInstanceOpt()._logOut();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onExit(){
		try {
			Phone.getInstanceOpt()._exit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
