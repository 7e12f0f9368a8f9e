/*
 * Serves as a pull-to-refresh header for a PtrFrameLayout. It inflates a header layout into
 * itself, puts a frame animation on its image, and plays that animation between the refresh-begin
 * and refresh-complete callbacks. The reset, prepare and position callbacks do nothing.
 */
package cn.calnotra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.calnotra.activity.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PullPtrUIHandler extends FrameLayout implements PtrUIHandler{

	private int mRotateAniTime = 150;

	AnimationDrawable mResetRotateAnimation;
	
	private ImageView imageView;
	
	public PullPtrUIHandler(Context context) {
		super(context);
		initViews(null);
	}

	public PullPtrUIHandler(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(attrs);
	}

	public PullPtrUIHandler(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(attrs);
	}
	

	protected void initViews(AttributeSet attrs) {
		// Attribute 0 of PtrClassicHeader, when given, replaces the default of 150.
		TypedArray arr = getContext().obtainStyledAttributes(attrs,R.styleable.PtrClassicHeader, 0, 0);
		if (arr != null) {
			mRotateAniTime = arr.getInt(0, mRotateAniTime);
			arr.recycle();
		}

		buildAnimation();

		// Passing this as root attaches the inflated layout to the frame, so header is this view
		// and findViewById searches the attached children.
		View header = LayoutInflater.from(getContext()).inflate(cn.taltafen.oapro.R.layout.pull_to_refresh_header_horizontal, this);
		imageView = (ImageView) header.findViewById(cn.taltafen.oapro.R.id.pull_to_refresh_image);
		
		// The resource must be an animation drawable, or this cast throws ClassCastException.
		mResetRotateAnimation = (AnimationDrawable)imageView.getContext().getResources().getDrawable(cn.taltafen.oapro.R.drawable.putdown_anim);
		imageView.setImageDrawable(mResetRotateAnimation);
			
	}

	private void buildAnimation() {
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		Drawable drawable = imageView.getDrawable();
		// start runs only while the image still holds an AnimationDrawable; instanceof also rules
		// out null.
		if(drawable != null && drawable instanceof AnimationDrawable)
		{
			((AnimationDrawable) drawable).start();
		}
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		// stop leaves the animation on its current frame.
		Drawable drawable = imageView.getDrawable();
		
		if(drawable != null && drawable instanceof AnimationDrawable)
		{
			((AnimationDrawable) drawable).stop();
		}
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
	}
}
