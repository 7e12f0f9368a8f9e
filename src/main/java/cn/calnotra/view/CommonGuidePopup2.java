/*
 * Guide bubble like CommonGuidePopup, but inflated from popup_commonguide2, and every show
 * stretches the bubble's group to the full screen width. show(yoff) uses an x offset of 0 and
 * calls show(xoff, yoff). That method prepares the inner window, drops it under the anchor and
 * fades it in over 100 ms. Closing it by an outside touch or the menu key resets the host
 * activity's window alpha to 1 through backgroundAlpha.
 */
package cn.calnotra.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.lib.ToolUtil;
import cn.calnotra.util.UIUtils;

public class CommonGuidePopup2 extends PopupWindow {

    protected final View anchor;

    protected final PopupWindow window;
    protected View root;
    private Activity mAct;
    private View mViewArrow;
    private View mViewGroup;
    private TextView mTvContent;
    private String mContent;
    protected Drawable background = null;
    protected final WindowManager windowManager;
    protected final Context context;
    protected final LayoutInflater inflater;

    public CommonGuidePopup2(Activity act,View anchor,String content) {
        super(anchor);
        this.anchor = anchor;
        this.mAct = act;
        mContent = content;

        window = new PopupWindow(anchor.getContext());

        // when a touch even happens outside of the window
        // make the window go away
        window.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    CommonGuidePopup2.this.window.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Restores full opacity of the activity window after dismissal, which undoes dimming a
        // caller set through backgroundAlpha.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);

        context = anchor.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initView();
    }

    /** Set content view. */
    protected void initView() {
        root = inflater.inflate(R.layout.popup_commonguide2, null);
        mTvContent = (TextView) root.findViewById(R.id.pop_commonguide_tv);
        mTvContent.setText(mContent);
        mViewArrow = root.findViewById(R.id.pop_commonguide_tv_arrow);
        mViewGroup = root.findViewById(R.id.pop_commonguide_viewgroup);

        root.setFocusableInTouchMode(true);

        root.setOnKeyListener(new View.OnKeyListener(){

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The menu key closes the bubble only while it is showing. Other keys pass through
                // unhandled.
                if(keyCode == KeyEvent.KEYCODE_MENU && window.isShowing()){
                    window.dismiss();
                    return true;
                }
                return false;
            }

        });

        setContentView(root);
    }

    /**
     * Applies to the whole activity window: 1 is opaque, and lower values fade it.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = mAct.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mAct.getWindow().setAttributes(lp);
    }

    /**
     * Shows the popup below the anchor view.
     *
     */
    public void show(int yoff) {
        show(0,yoff);
    }

    /**
     * Shows the popup below the anchor view at the given offsets, stretched to screen width.
     *
     */
    public void show(int xoff, int yoff) {
        preShow();

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        window.showAsDropDown(anchor, xoff, yoff);

        //加个淡出淡入动画
        AlphaAnimation aa = new AlphaAnimation(0.1f, 1f);
        aa.setDuration(100);
        root.startAnimation(aa);

        // This is set after showAsDropDown, so the screen-wide group takes effect when the visible
        // bubble next lays out. It happens on every show, unlike CommonGuidePopup, which widens
        // only in its three-argument show.
        LinearLayout.LayoutParams lp_group = (LinearLayout.LayoutParams)mViewGroup.getLayoutParams();
        lp_group.width = UIUtils.getScreenWidth(context);
        mViewGroup.setLayoutParams(lp_group);

    }


    /**
     * Prepare popup to show.
     *
     */
    protected void preShow() {
        if (background == null) {
            window.setBackgroundDrawable(new BitmapDrawable());
        } else {
            window.setBackgroundDrawable(background);
        }

        ToolUtil.getAppWidth(context);

        // Wrap-content sizing follows the content. Being focusable and outside-touchable lets the
        // menu-key listener and the outside-touch interceptor dismiss it.
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);

        window.setContentView(root);
    }


}
