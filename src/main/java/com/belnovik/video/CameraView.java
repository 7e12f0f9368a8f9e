/*
 * A SurfaceView that shows a camera preview and feeds its frames to an H264Encoder through the
 * private Core, which owns the CameraPro and handles both surface and camera-frame callbacks.
 * start opens a camera and runs it either at 1280x720 or, via a Handler message, at the size
 * JNI.preferred_resolution gives. Each frame then reaches onCameraOutput, which reopens the
 * encoder when the frame size changes and otherwise offers the frame. Size changes and restarts
 * are posted to the Handler.
 */
package com.belnovik.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraView extends SurfaceView {
	public interface Callback {
		void onCameraViewCreated( CameraView view );
		void onSizeChanged( CameraView view ); 
	}

	static final String TAG = "siphone";
	private Core mCore = null;

	public CameraView(Context context) {
		super(context);
		mCore = new Core(this);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCore = new Core(this);
	}

	public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mCore = new Core(this);
	}

	public void updateOrientation()
	{
		mCore.updateOrientation();
	}

	public void changeCamera( boolean isTalking )
	{
		mCore.changeCamera( this, isTalking );
	}
	
	public void startCamera( boolean is_front_camera, boolean isTalking )
	{
		int id = CameraPro.FrontId;
		if( !is_front_camera )
			id = CameraPro.BackId;

		if( id != -1 )
			mCore.start( id, isTalking );
	}

	public void setCallback( Callback cb )
	{
		mCore.setCallback( cb );
	}

	public int getResolution() {
		// Returns the display-rotated size, packed as width<<16|height.
		return mCore.mCamera.mResolution2;
	}

	public static void clean_memory()
	{
		JNI.clean_memory();
	}

	/**
	 * callbacks
	 */
	private class Core implements CameraPro.Callback, SurfaceHolder.Callback  {
		final CameraView mView;
		final CameraPro mCamera;
		final H264Encoder mEncoder = new H264Encoder();

		static final int MSG_RESOLUTION_CHANGED = 2001;
		static final int MSG_TO_RESTART = 2002;

		/**
		 * Created without a Looper argument, so messages run on the constructing thread's looper;
		 * synchronized(this) inside it locks the Handler itself, the same lock setCallback takes.
		 */
		private final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_RESOLUTION_CHANGED:
					synchronized (this) {
						if (mCB != null)
							mCB.onSizeChanged(mView);
					}
					break;
				case MSG_TO_RESTART:
					mPreferResolution = get_prefer_resolution();
					run_camera(mPreferResolution);
					break;
				}
			}
		};
		Callback mCB = null;
		int mPreferResolution = 0;
		/**
		 * Set when a camera run or encoder reopen succeeds, and by setCallback; the next offered
		 * frame clears it and posts one size-change message.
		 */
		boolean mResolutionChanged = false;
		/**
		 * Latched when the encoder fails to open so later frames stop retrying; cleared by a
		 * successful run_camera or a new surface.
		 */
		boolean mEncoderError = false;

		Core(CameraView view) {
			mView = view;
			mCamera = new CameraPro( view.getContext() );
			view.getHolder().addCallback(this);
			view.setZOrderMediaOverlay(true);
		}

		void setCallback(CameraView.Callback cb) {
			synchronized (mHandler) {
				mCB = cb;
			}
			mResolutionChanged = true;
		}

		void updateOrientation()
		{
			mCamera.updateOrientation();
		}

		int get_prefer_resolution() {
			return JNI.preferred_resolution();
		}

		void run_camera( int res )
		{
			if( mCamera.run( res ) ) {
				mResolutionChanged = true;
				mEncoderError = false;
				Log.v( CameraView.TAG, "run_camera: " + (res>>16) + " x " + (res&0xFFFF));
			}
			else
			{
				// fall back to 640x480, then 352x288
				if( res > 41943520 ) res = 41943520;
				else if( res > 23068960 ) res = 23068960;
				else return;
				// The packed value orders mainly by width, e.g. a failed 1280<<16|720 retries at
				// 640x480, then 352x288, then gives up.
				run_camera( res );
			}
		}

		void start(int dev, boolean isTalking) {
			// isTalking picks the path: 1280x720 now with an immediate size notice, or a deferred
			// restart at the preferred size.
			if (mCamera.open( dev, mView, this ) ) {
				if( !isTalking ) {
					// 1280x720
					run_camera((1280 << 16) | 720);

					// notify the callback of the size change.
					mHandler.sendEmptyMessage( MSG_RESOLUTION_CHANGED );
				}
				else
				{
					mHandler.sendEmptyMessage( MSG_TO_RESTART );
				}
			}
		}

		void changeCamera( CameraView view, boolean isTalking ) {
			if (view != mView || !mCamera.isOpened() )
				return;
			int id = CameraPro.FrontId;
			// Toggles between cameras: front goes to back, anything else goes to front, and a
			// missing target does nothing.
			if ( mCamera.mCurrentId == CameraPro.FrontId )
				id = CameraPro.BackId;
			if( id != -1 )
				start( id, isTalking );
		}

		//////////////////////// CameraPro Callback /////////////////////
		@Override
		public void onCameraOutput( byte[] buffer, int resolution ) {
			if (buffer == null || resolution == 0 || !JNI.sendable() )
				return;
			int res = get_prefer_resolution();
			// Frames are handled while the preferred size is unchanged since the last restart or
			// already matches the frame; otherwise the camera is restarted at the new preference.
			if( res == mPreferResolution || res == resolution ) {
				// The frame that triggers an encoder reopen is not encoded, and from then on the
				// camera output format follows the encoder's input format.
				if ( mEncoder.getResolution() != resolution ) {
					if( !mEncoderError )
					{
						if (mEncoder.open(resolution)) {
							mResolutionChanged = true;
							mCamera.setOutputFormat(mEncoder.get_input_format());
						}
						else
							mEncoderError = true;
					}
				} else {
					mEncoder.offer( buffer );
					if (mResolutionChanged) {
						mResolutionChanged = false;
						mHandler.sendEmptyMessage(MSG_RESOLUTION_CHANGED);
					}
				}
			}
			else
				mHandler.sendEmptyMessage( MSG_TO_RESTART );
		}

		//////////////CameraView Callback //////////////////
		@Override
		public void surfaceCreated(SurfaceHolder surfaceHolder) {
			mEncoderError = false;
			// A new surface with no open camera asks the callback to start one.
			if( !mCamera.isOpened() && mCB != null && mView != null )
				mCB.onCameraViewCreated( mView );
		}

		@Override
		public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
			if (mCB != null && mView != null)
				mCB.onSizeChanged(mView);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
			// Camera and encoder are both closed when the surface goes, so a later surfaceCreated
			// begins with neither open.
			mCamera.close();
			mEncoder.close();
		}
	}
}
