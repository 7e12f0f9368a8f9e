/*
 * Keeps one floating overlay window on screen that shows "会商中" with a looping animation. The user
 * can drag it around; a tap without a drag opens the conference screen. createView and destroyView
 * manage the single static instance myFV. The static xRem and yRem remember the last dragged spot,
 * so a recreated view reappears there. The layout params come from the application object and are
 * shared: createView fills them in and the instance updates them while dragging.
 */
package cn.calnotra.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.ui.NewConferenceMainActivity;
import cn.calnotra.application.SimbaApplication;

public class MyFloatView extends FrameLayout {

	private WindowManager wm;
	private WindowManager.LayoutParams wmParams;

	private final boolean isCanDrag = true;
	private float x;//current point x  
    private float y;//current x.y  
    private float xPre;//pre x,y  
    private float yPre;  
    /**
     * The last window position, in screen pixels. Both being 0 counts as "never placed" in
     * createView.
     */
    public static float xRem = 0;//remembered x,y
    public static float yRem = 0;  
    private float mTouchStartX;//down point  
    private float mTouchStartY;  
    private long downTime;
    
    private boolean isDrag = true;
    
    /**
     * mPtLastMove is written on each move event but never read within this class.
     */
    private PointF mPtLastMove = new PointF();

	public ImageView iv = null;
	public TextView tv = null;
	
	public static MyFloatView myFV = null;
	/**
	 * The drawable of the image view must be an AnimationDrawable, or the cast fails. It is set to
	 * loop and started at construction.
	 */
	public MyFloatView(Context context) {
		super(context);
		
		wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wmParams = ((SimbaApplication) getContext().getApplicationContext()).getMywmParams();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_tmfloatview, this);
		
		tv = (TextView) findViewById(R.id.tmfloatview_tv);
		
		iv = (ImageView) findViewById(R.id.tmfloatview_iv);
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
        	// isDrag is reset on each press, so a gesture counts as a tap unless a move below
        	// actually repositions the window.
        	isDrag = false;
        	
            xPre = x; 
            yPre = y; 
            // The offset of the finger inside the view, kept so the window can follow the finger
            // without jumping.
            mTouchStartX = event.getX();
            mTouchStartY = event.getY();
            
            downTime = System.currentTimeMillis();
            break; 
        case MotionEvent.ACTION_MOVE: 
        	mPtLastMove.set(event.getX(), event.getY());
        	float offsetX = x - xPre;
        	float offsetY = y - yPre;
        	long moveInterval = System.currentTimeMillis()-downTime;
        	// 移动距离太小且时间太短时不处理
        	if((Math.abs(offsetY) < 20 || Math.abs(offsetX) < 20) && moveInterval < 100){
        		return false;
        	}else{
        		if (canDrag()) {
                	isDrag = true;
                	
                	updateViewPosition(); 
                }else{
                	// A move within 8 px of the press is consumed without moving the window, and
                	// super is skipped.
                	return true;
                }
        	}
            break; 
        case MotionEvent.ACTION_UP: 
        	if(!isDrag){
        		// Releasing without a drag opens the conference screen.
        		toActTm();
        	}
        	
            break; 
        } 
        
        return super.onTouchEvent(event); 
    }
	
	private void updateViewPosition(){ 
		// With LEFT|TOP gravity, x and y are the window's top-left corner on screen. Raw finger
		// position minus the in-view offset keeps the same point under the finger. The result is
		// also saved in xRem and yRem for the next createView.
		wmParams.x = (int) (x - mTouchStartX); 
        wmParams.y = (int) (y - mTouchStartY); 
        
        xRem = wmParams.x;
        yRem = wmParams.y;
        
        
        wm.updateViewLayout(this, wmParams); 
    } 
	
	private boolean canDrag() { 
        // Allows a drag once the finger is more than 8 px from the press point on either axis.
        if (isCanDrag && (Math.abs(x - xPre) > 8 || Math.abs(y - yPre) > 8)) { 
            return true; 
        } 
        return false; 
    }
	
	private void toActTm(){
		Intent notificationIntent = new Intent(getContext(), NewConferenceMainActivity.class);
		// MODE 3 is passed to NewConferenceMainActivity. NEW_TASK is needed because the context
		// here may not be an Activity.
		notificationIntent.putExtra("MODE", 3);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(notificationIntent);
	}
	
	/**
	 * Does nothing while myFV exists, so at most one overlay is added. Exceptions are printed and
	 * not rethrown to the caller.
	 */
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
				// vertical middle. On a 1080×1920 display, that gives x 992 and y 916.
				if(xRem == 0 && yRem == 0){
					xRem = 	wm.getDefaultDisplay().getWidth()-88;
					yRem = wm.getDefaultDisplay().getHeight()/2-44;
				}
		        wmParams.x = (int) xRem;
		        wmParams.y = (int) yRem;
		  
		        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT; 
		        
		    	myFV = new MyFloatView(SimbaApplication.mContext);
		    	myFV.tv.setText("会商中");
		    	// Setting any click listener makes the view clickable. Then super.onTouchEvent
		    	// returns true for the press, and the view keeps getting the move and up events of
		    	// the gesture.
		    	myFV.setOnClickListener(new  View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
		    	
		    	try{
		    		// If adding the window fails, myFV is cleared, so a later createView can try
		    		// again. The exception is rethrown to the outer catch, which prints it.
		    		wm.addView(myFV, wmParams);
		    	}catch(RuntimeException re){
		    		myFV = null;
		    		throw re;
		    	}
				}
		}catch(RuntimeException re){
			re.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Removes the window at once and clears myFV, so createView can build a new one.
	 */
	public static void destroyView(){
	try{	
		if(myFV != null){
			final WindowManager wm =(WindowManager)SimbaApplication.mContext.getSystemService(Context.WINDOW_SERVICE);	
			wm.removeViewImmediate(myFV);	
			myFV = null;
		}
		}catch(RuntimeException re){
			re.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
