/*
 * Keeps one floating overlay window for a phone call. It shows "拨号中" or the elapsed talk time, can
 * be dragged, and a tap without a drag returns to the call screen. createView and destroyView
 * manage the single static instance myFV and place it at the remembered xRem/yRem. refreshTime
 * updates the label from the Phone line state while the overlay exists. The static permission
 * helpers check one permission against the application context, choosing the API by device SDK
 * level and the app's target SDK.
 */
package cn.calnotra.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.call.CallingActivity;
import cn.calnotra.activitys.sip.VideoActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.util.CommonUtil;

import com.belnovik.Phone;

public class PhoneFloatView extends FrameLayout {

	private WindowManager wm;
	private WindowManager.LayoutParams wmParams;

	private final boolean isCanDrag = true;
	private float x;//current point x  
    private float y;//current x.y  
    private float xPre;//pre x,y  
    private float yPre;  
    /**
     * The last window position, in screen pixels. Both being 0 makes createView use the default
     * spot.
     */
    public static float xRem = 0;//remembered x,y
    public static float yRem = 0;  
    private float mTouchStartX;//down point  
    private float mTouchStartY;  
    private boolean isDrag = true;

	public ImageView iv = null;
	public TextView tv = null;

	public static PhoneFloatView myFV = null;
	/**
	 * The drawable of the image view must be an AnimationDrawable. It is set to loop and started
	 * when the view is built.
	 */
	public PhoneFloatView(Context context) {
		super(context);

		wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wmParams = ((SimbaApplication) getContext().getApplicationContext()).getMywmParams();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_phonefloatview, this);

		tv = (TextView) findViewById(R.id.phonefloatview_tv);

		iv = (ImageView) findViewById(R.id.phonefloatview_iv);
		AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
		ad.setOneShot(false);
		ad.start();
	}

	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
		x = event.getRawX();
        y = event.getRawY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	// A press starts as a tap. It becomes a drag only once a move passes the 8 px check in
        	// canDrag.
        	isDrag = false;

            xPre = x;
            yPre = y;
            mTouchStartX = event.getX();
            mTouchStartY = event.getY();

            break;
        case MotionEvent.ACTION_MOVE:
        	// Unlike the threshold in MyFloatView, there is no time check here. Any move more than
        	// 8 px from the press on either axis drags the window; smaller moves are consumed
        	// without moving it.
        	if (canDrag()) {
            	isDrag = true;

            	updateViewPosition();
            }else{
            	return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        	if(!isDrag){
        		toActTm();
        	}

            break;
        }

        return super.onTouchEvent(event);
    }

	private void updateViewPosition(){
		// The window's top-left is the raw finger position minus the offset inside the view. It is
		// also stored in xRem and yRem so a recreated overlay reappears there.
		wmParams.x = (int) (x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY);

        xRem = wmParams.x;
        yRem = wmParams.y;


        wm.updateViewLayout(this, wmParams);
    }

	private boolean canDrag() {
        if (isCanDrag && (Math.abs(x - xPre) > 8 || Math.abs(y - yPre) > 8)) {
            return true;
        }
        return false;
    }

	private void toActTm(){
		Intent intent = new Intent(getContext(), CallingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The call screen is the default. If the current line is in video mode, the intent is
		// replaced by one for the video screen, with the same flags.
		if (Phone.getInstanceOpt().isVideoMode(Phone.getInstanceOpt().currentLine))
		{
			intent = new Intent(getContext(),VideoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		getContext().startActivity(intent);
	}

	public static void createView(){
		try{
			if(myFV == null){
				final WindowManager wm =(WindowManager)SimbaApplication.mContext.getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams wmParams = ((SimbaApplication) SimbaApplication.mContext).getMywmParams();
				wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				wmParams.format = PixelFormat.RGBA_8888;
				wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				wmParams.gravity = Gravity.LEFT | Gravity.TOP;
				// First placement defaults to 88 px left of the right edge and 44 px above the
				// vertical middle, e.g. x 992 and y 916 on a 1080×1920 display.
				if(xRem == 0 && yRem == 0){
					xRem = 	wm.getDefaultDisplay().getWidth()-88;
					yRem = wm.getDefaultDisplay().getHeight()/2-44;
				}
		        wmParams.x = (int) xRem;
		        wmParams.y = (int) yRem;

		        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		        myFV = new PhoneFloatView(SimbaApplication.mContext);
		        myFV.tv.setText("拨号中");
		    	// The empty listener makes the view clickable, so it keeps receiving move and up
		    	// events after the press.
		    	myFV.setOnClickListener(new  View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});

		    	wm.addView(myFV, wmParams);
				}
		}catch(RuntimeException re){
			// Any failure while building or adding the overlay clears myFV and is not reported. A
			// later call can try again.
			myFV = null;
		}catch(Exception e){
			myFV = null;
		}

	}

	/**
	 * Exceptions during removal are swallowed. On success myFV is cleared, so createView can add a
	 * new overlay.
	 */
	public static void destroyView(){
	try{
		if(myFV != null){
			final WindowManager wm =(WindowManager)SimbaApplication.mContext.getSystemService(Context.WINDOW_SERVICE);
			wm.removeViewImmediate(myFV);
			myFV = null;
		}
		}catch(RuntimeException re){
		}catch(Exception e){
		}
	}

	/**
	 * Does nothing without an overlay. When there is no line state or the line is not talking, the
	 * label reads "拨号中". Otherwise the talk time is passed to the formatter in whole seconds; for
	 * example, a talkStartTime 65,500 ms ago gives 65.
	 */
	public static void refreshTime(){
		if(PhoneFloatView.myFV != null){
			if(Phone.getInstanceOpt().getCurrentLineState()== null || !Phone.getInstanceOpt().getCurrentLineState().isTalking()){
				PhoneFloatView.myFV.tv.setText("拨号中");
			}else{
				long time = System.currentTimeMillis();
				PhoneFloatView.myFV.tv.setText(CommonUtil.formatCallingTimeStr((time - Phone.getInstanceOpt().getCurrentLineState().talkStartTime
						) / 1000));
			}
		}
	}

	/**
	 * Below Android M, permissions are granted at install time, so this returns true.
	 */
	public static boolean isGranted(String permission){
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        return isGranted_(permission);
	    } else {
	        return true;
	    }
	}

	@TargetApi(23)
	public static boolean isGranted_(String permission){

	        // Apps targeting M or later use the runtime permission check. Older targets go through
	        // PermissionChecker, which also looks at app-op state.
	        if (getTargetSdkVersion(SimbaApplication.mContext) >= Build.VERSION_CODES.M) {
	            return SimbaApplication.mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	        } else {
	            return PermissionChecker.checkSelfPermission(SimbaApplication.mContext, permission) == PermissionChecker.PERMISSION_GRANTED;
	        }
	}


	 public static int getTargetSdkVersion(Context context) {
	        // Stays 1 if the package cannot be found, which sends isGranted_ to the
	        // PermissionChecker branch.
	        int targetSdkVersion = 1;

	        try {
	            final PackageInfo info = context.getPackageManager().getPackageInfo(
	                    context.getPackageName(), 0);
	            targetSdkVersion = info.applicationInfo.targetSdkVersion;
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }

	        return targetSdkVersion;
	    }
}
