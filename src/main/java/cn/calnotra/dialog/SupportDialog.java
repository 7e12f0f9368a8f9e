/*
 * Base AlertDialog that prepares its window in the constructor. It sets a transparent background,
 * picks gravity and slide animation from mOp, and adjusts width, height, alpha and dimming on the
 * window attributes. Subclasses add their content later, in onCreate.
 */
package cn.calnotra.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.taltafen.oapro.R;

public class SupportDialog extends AlertDialog{
	
	
	/**
	 * Read by the constructor to choose position and animation.
	 */
	protected int mOp = Gravity.BOTTOM;//默认在底部
	
	protected SupportDialog(Context context) {
		super(context);
		
		
		Window window = getWindow();
		window.setBackgroundDrawableResource(R.color.trans);
		
		// TOP, LEFT and RIGHT each get matching gravity and their own animation, and CENTER gets
		// gravity with no animation. Any other value falls back to bottom with the bottom
		// animation. The value tested is whatever mOp holds while this constructor runs.
		if(mOp == Gravity.TOP){
			window.setGravity(Gravity.TOP);
			window.setWindowAnimations(R.style.mystyle_top);
		}
		else if(mOp == Gravity.LEFT){
			window.setGravity(Gravity.LEFT);
			window.setWindowAnimations(R.style.mystyle_left);
		}
		else if(mOp == Gravity.RIGHT){
			window.setGravity(Gravity.RIGHT);
			window.setWindowAnimations(R.style.mystyle_right);
		}
		else if(mOp == Gravity.CENTER){
			window.setGravity(Gravity.CENTER);
		}else{
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.mystyle_bottom);
		}
		// Width becomes full screen width and height follows the content.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.95f; //背景透明度
		lp.dimAmount = 0.8f; //屏幕透明度0.0-1.0, 1.0完全不透明
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// FLAG_DIM_BEHIND is what makes dimAmount darken the screen behind the dialog.
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

}
