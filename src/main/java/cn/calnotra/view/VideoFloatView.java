/*
 * Shows a floating overlay window with a local camera preview and a remote video surface. At most
 * one instance exists, held in a static field. The static createView adds it to the window manager
 * and destroyView removes it. A press followed by a move of more than 8 pixels drags the window,
 * and the last position is kept in static fields so a re-created overlay appears in the same
 * place. A release without dragging opens the video screen if the current line is in video mode,
 * and the calling screen otherwise. Size callbacks from both child views fit the remote picture to
 * the layout, and the camera preview shrinks to 1x1 once remote frames arrive and the signal level
 * is nonzero.
 */
package cn.calnotra.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.call.CallingActivity;
import cn.calnotra.activitys.sip.VideoActivity;
import cn.calnotra.application.SimbaApplication;

import com.belnovik.Phone;
import com.belnovik.video.CameraView;
import com.belnovik.video.RenderView;

public class VideoFloatView extends FrameLayout implements RenderView.Callback,CameraView.Callback {
	
    private WindowManager wm = null;  
    /**
     * Obtained from the application's getMywmParams, as in createView, so updateViewPosition
     * writes into params taken from the same source the window was added with.
     */
    private WindowManager.LayoutParams wmParams = null; 
	
    /**
     * Touch offset inside the view at press time. It is subtracted from raw screen coordinates so
     * the window's corner keeps the same distance from the finger while dragging.
     */
    private float mTouchStartX;  
    private float mTouchStartY;  
    private float x;  
    private float y;  
	
	/**
	 * Raw screen position of the press, used as the origin for the 8-pixel drag threshold.
	 */
	private float xPre;
	private float yPre;
	
	private final boolean isCanDrag = true;
	/**
	 * Reset on every ACTION_DOWN and set once a move passes the threshold. It stays true for the
	 * rest of the gesture, so ACTION_UP treats the gesture as a tap only if no move ever passed.
	 */
	private boolean isDrag = true;
	
	private static VideoFloatView mFv;
		
	/**
	 * Packed remote resolution from the last RenderView size change; zero means no remote frame
	 * has been seen yet.
	 */
	int mRemoteRes;
	
	/**
	 * Static, set by createView and forwarded as extras when VideoActivity is opened.
	 */
	private static boolean isfront = true;
    private static int res = 0;
    
    public CameraView mVideoFloatView;
    public RenderView mVideoSurface;
    public RelativeLayout mVideoFloatLayout;
    
    /**
     * Last window position; the pair (0, 0) is read as unset and replaced by a default in
     * createView.
     */
    public static float xRem = 0;
    public static float yRem = 0;
	
	public VideoFloatView(Context context) {
		super(context);
		wm = (WindowManager) getContext().getApplicationContext()  
                .getSystemService(Context.WINDOW_SERVICE); 
		wmParams = ((SimbaApplication) getContext().getApplicationContext()).getMywmParams();
		
		mRemoteRes = 0;
		
		LayoutInflater mLayoutInflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.view_videofloatview, this);
		
		mVideoFloatView = (CameraView) findViewById(R.id.videocall_float_view);
		mVideoSurface = (RenderView)findViewById(R.id.video_float_surface);
		mVideoFloatLayout = (RelativeLayout) findViewById(R.id.video_float_layout);
		
		mVideoFloatView.setCallback(this);
		mVideoSurface.setCallback(this);
	}
	
	
	@Override  
	public boolean onTouchEvent(MotionEvent event) {  
		x = event.getRawX();  
		y = event.getRawY();  
		switch (event.getAction()) {  
		case MotionEvent.ACTION_DOWN:  
			isDrag = false;
			xPre = x;
			yPre = y;
			mTouchStartX = event.getX();  
			mTouchStartY = event.getY();  
			break;  
		case MotionEvent.ACTION_MOVE:  
            // Example: a press at (100, 200) and a move to (105, 210) differ by 10 on y, which is
            // above 8, so dragging starts.
            if (isCanDrag && canDrag()) {
            	isDrag = true;
            	updateViewPosition();  
            }
			break;  
		case MotionEvent.ACTION_UP:  
			if (!isDrag) {
				toActVideo();
			}
			break;  
		}  
		// Consuming every event keeps ACTION_MOVE and ACTION_UP arriving for this gesture.
		return true;  
	}
	
	private boolean canDrag(){
		if (Math.abs(x - xPre) > 8 || Math.abs(y - yPre) > 8)
			return true;
		else
			return false;
	}
	
 	/** 
 	 * 更新小悬浮窗在屏幕中的位置 
 	 */  
 	private void updateViewPosition() {  
 		// 更新浮动窗口位置参数  
 		wmParams.x = (int) (x - mTouchStartX);  
 		wmParams.y = (int) (y - mTouchStartY);  
 		//保存位置参数
 		xRem = wmParams.x;
 		yRem = wmParams.y;
 		wm.updateViewLayout(this, wmParams); // 刷新显示  
 	}  
 	
 	
 	private void toActVideo() {
 		Intent intent = new Intent(getContext(), CallingActivity.class);
 		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
 		// NEW_TASK lets the start succeed when the view's context is not an Activity.
 		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 		
		if (Phone.getInstanceOpt().isVideoMode(Phone.getInstanceOpt().currentLine)) {
			intent = new Intent(getContext(), VideoActivity.class);
			intent.putExtra("isFront", isfront);
			intent.putExtra("resolution", res);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		getContext().startActivity(intent);
 	}
 	
 	public static void createView(boolean isFront, int  resolution){
 		try {
			// Repeated calls while a view exists do nothing, including leaving isfront and res
			// unchanged.
			if (mFv == null) {
				
				isfront = isFront;
				res = resolution;
				
				WindowManager wm = (WindowManager) SimbaApplication
						.mContext.getSystemService(Context.WINDOW_SERVICE);

				WindowManager.LayoutParams wmParams = ((SimbaApplication) SimbaApplication
						.mContext).getMywmParams();

				wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				wmParams.format = PixelFormat.RGBA_8888;
				// The window does not take key focus, and touches outside it go to whatever lies
				// beneath.
				wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				wmParams.gravity = Gravity.LEFT | Gravity.TOP;

				if (xRem == 0 && yRem == 0) {
					// Example: on a 1080x1920 display the default position is (992, 916).
					xRem = wm.getDefaultDisplay().getWidth() - 88;
					yRem = wm.getDefaultDisplay().getHeight() / 2 - 44;
				}
				// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
				wmParams.x = (int) xRem;
				wmParams.y = (int) yRem;

				// 设置悬浮窗口长宽数据
				wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

				VideoFloatView fv = new VideoFloatView(SimbaApplication.mContext);
				
				wm.addView(fv, wmParams);
				// Assigned only after addView returns, so a failure leaves mFv null and a later
				// call tries again.
				mFv = fv;
			}
 		} catch (Exception e) {
 			
 		}
 	}
 	
 	public static void destroyView(){
 		try {
			if (mFv != null) {

				WindowManager wm = (WindowManager) SimbaApplication.mContext
						.getSystemService(Context.WINDOW_SERVICE);
				wm.removeViewImmediate(mFv);
				
				// Clearing the reference lets createView build a fresh overlay.
				mFv = null;
			}
 		} catch (Exception e) {
		}
 	}


	@Override
	public void onSizeChanged(RenderView rv) {
	    int res = rv.getResolution();
	    boolean first_remote_frame = false;
	    // The first remote frame also reruns the camera size logic, which then shrinks the preview
	    // because mRemoteRes is now nonzero.
	    if (mRemoteRes == 0) {
	        /* first remote frame */
	        first_remote_frame = true;
	    }
	    mRemoteRes = res;
	    if (first_remote_frame) {
	        /* at here have set rv size, so let cv size changed also */
	        onSizeChanged(mVideoFloatView);
	    }

	    // Width sits in the high 16 bits and height in the low 16 bits; for example (640 << 16) |
	    // 480 gives 640 by 480.
	    int video_cx = res >> 16;
	    int video_cy = res & 0xffff;
	    if (video_cx != 0 && video_cy != 0) {
	        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
	                rv.getLayoutParams());
	        // Fits the video to the layout width, and falls back to fitting the height if the
	        // result is too tall. Example: layout 200x300 with 640x480 video gives 200x150, which
	        // fits.
	        layout.width = mVideoFloatLayout.getWidth();
	        layout.height = layout.width * video_cy / video_cx;
	        if (layout.height > mVideoFloatLayout.getHeight()) {
	            layout.height = mVideoFloatLayout.getHeight();
	            layout.width = mVideoFloatLayout.getHeight() * video_cx / video_cy;
	        }
	        rv.setLayoutParams(layout);
	    }
	}

	@Override
	public void onCameraViewCreated(CameraView cv) {
		if (cv != null)
        	cv.startCamera(isfront, Phone.getInstanceOpt().getCurrentLineState().isTalking());
	}


	@Override
	public void onSizeChanged(CameraView cv) {
	    int video_res = cv.getResolution();
	    int video_cx = video_res >> 16;
	    int video_cy = video_res & 0xffff;
	    if (video_cx != 0 && video_cy != 0) {
	        int signal_level = Phone.getInstanceOpt().get_signal_level(Phone.getInstanceOpt().currentLine);
	        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
	                cv.getLayoutParams());
	        // A 1x1 size keeps the camera view alive but hidden while remote video is showing.
	        if ((mRemoteRes != 0) && (signal_level != 0)) {
	            layout.height = 1;
	            layout.width = 1;
	        } else {
	            layout.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
	            layout.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
	        }
	        cv.setLayoutParams(layout);
	    }
	 }
	
}
