/*
 * Shows a centered one-button guide. Confirming it clears a preference flag and asks the app to
 * fetch user info. The constructor allows dismissal by touching outside. onCreate inflates the
 * layout, binds the OK text, and then sizes the window to wrap its content, centers it and turns
 * off its window animation. Tapping OK dismisses, stores false under "existOrgGuideDialog", posts
 * a UserObtainInfoEvent to the default EventBus, and then calls the optional onClickListener
 * field.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.UserEvent;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.util.SharePrefs;

import org.greenrobot.eventbus.EventBus;

public class MultOrgGuideDialog extends SupportDialog {
    private static final String TAG = "MultOrgGuideDialog";
    private Context mContext;
    private TextView mBtnOk;
    View.OnClickListener onClickListener;


    public MultOrgGuideDialog(Context context) {
        super(context);
        mContext = context;
        // Stores Gravity.CENTER in the inherited mOp field.
        mOp = Gravity.CENTER;
        setCanceledOnTouchOutside(true);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.popup_multorg_guide);
        initComponent();
        initEvent();
        // Window attributes are adjusted after setContentView; WRAP_CONTENT on both sides keeps
        // the window as small as the layout, and animation 0 shows it without a transition.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(0);
    }

    private void initComponent() {
        mBtnOk = (TextView) findViewById(R.id.pop_multorg_guide_tv_ok);
    }

    private void initEvent() {

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultOrgGuideDialog.this.dismiss();
                // The flag is written before the event is posted, so subscribers that read this
                // preference already see false.
                SharePrefs.set(SimbaApplication.mContext, "existOrgGuideDialog", false);
                EventBus.getDefault().post(new UserEvent.UserObtainInfoEvent());
                // onClickListener is package-private and has no setter here, so only code in the
                // same package can set it; it runs after the dialog's own steps.
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });

    }

}
