/*
 * Shows a three-button dialog (cancel, exit, log out) and turns the chosen button into app-wide
 * exit or logout steps. onCreate inflates the layout, then initComponent looks up the buttons, and
 * then initEvent binds all three to this dialog as one click listener, so the lookups must run
 * first. Both exit and logout clear a per-account preference entry and may send an exit broadcast.
 * Exit also sets auto-login to 0 on the stored account before calling UIHelper.exit.
 */
package cn.calnotra.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.LoginActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.manager.AccountManager;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.UIHelper;

public class ExitDialog extends SupportDialog implements View.OnClickListener {
    private static final String TAG = "ExitDialog";
    private Button cancelBtn;
    private Button exitBtn;
    private Button logoutBtn;
    private Context mContext;

    /**
     * op is stored in the inherited mOp field; the context is kept for the logout call and for
     * sending the broadcast.
     */
    public ExitDialog(Context context, int op) {
        super(context);
        mContext = context;
        mOp = op;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_exit);
        initComponent();
        initEvent();
    }

    private void initComponent() {
        cancelBtn = (Button) findViewById(R.id.dialog_btn_cancel);
        exitBtn = (Button) findViewById(R.id.dialog_btn_exit);
        logoutBtn = (Button) findViewById(R.id.dialog_btn_logout);
    }

    private void initEvent() {
        cancelBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
    }

    /**
     * Dismisses first. If a global account is set, it sets auto-login to 0 and persists that
     * through AccountManager.save before UIHelper.exit runs, so the saved account carries 0 when
     * the app exits.
     */
    private void exit() {
        this.dismiss();
        if (GlobalVarData.getInstance().getAccount() != null) {
            GlobalVarData.getInstance().getAccount().setAutoLogin(0);
            // 修改一个当前的账号是否能自动登录
            AccountManager.save(GlobalVarData.getInstance().getAccount());
        }
        UIHelper.exit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_cancel:
                this.dismiss();
                break;
            case R.id.dialog_btn_exit:
                // Writes an empty string under "ExtOn" plus the current id string, clearing that
                // per-account entry; the logout branch does the same.
                SharePrefs.set(SimbaApplication.mContext,"ExtOn" + GlobalVarData.getInstance().getCurrentSimbaIdStr(),"");
                exitSns();
                exit();
                break;
            // Order differs from exit: this branch dismisses, hands off to UIHelper.logout with
            // the dialog's context, and only then sends the exit broadcast.
            case R.id.dialog_btn_logout:
                SharePrefs.set(SimbaApplication.mContext,"ExtOn" + GlobalVarData.getInstance().getCurrentSimbaIdStr(),"");
                this.dismiss();
                UIHelper.logout(mContext);
                exitSns();
                break;
        }
    }

    /**
     * 跳转到登录页
     *
     * @param mContext
     */
    private void toLoginActivity(Context mContext) {
        // Starts LoginActivity with FLAG_ACTIVITY_CLEAR_TASK and a "logout" extra of true, then
        // finishes the context cast to Activity, so it needs an Activity context or the cast
        // throws ClassCastException.
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("logout", true);
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
    }

    private void exitSns() {
        // The broadcast is gated by the tsq_is_online boolean resource; when it is false, nothing
        // is sent.
        boolean isOnline = SimbaApplication.mContext.getResources().getBoolean(R.bool.tsq_is_online);
        if (isOnline) {
            Intent intent = new Intent();
            intent.setAction("com.quareto.exit");
            mContext.sendBroadcast(intent);
        }
    }
}
