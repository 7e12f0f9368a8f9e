package com.belnovik.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface the engine renders the remote video into. The engine reports the size of the remote
 * frames (width<<16|height) through on_resolution, which notifies the callback.
 */
public class RenderView extends SurfaceView {

	public interface Callback {
		void onSizeChanged(RenderView rv);
	}

	private Callback mCB;
	private int mResolution;

	public RenderView(Context context) {
		super(context);
	}

	public RenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallback(Callback cb) {
		mCB = cb;
	}

	public int getResolution() {
		return mResolution;
	}

	/**
	 * Called by the engine when the remote frame size changes.
	 */
	private void on_resolution(int resolution) {
		mResolution = resolution;
		if (mCB != null) {
			post(new Runnable() {
				@Override
				public void run() {
					if (mCB != null) {
						mCB.onSizeChanged(RenderView.this);
					}
				}
			});
		}
	}
}
