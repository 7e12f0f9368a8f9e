// Stand-in for the EasyDarwin RTSP client (org.easydarwin.easyclient.indicator): a waiting dialog with a message.
package org.easydarwin.easyclient.indicator;

import android.app.Activity;
import android.app.ProgressDialog;

public class WaitProgressDialog {

    private final ProgressDialog mDialog;

    public WaitProgressDialog(Activity activity) {
        mDialog = new ProgressDialog(activity);
        mDialog.setCancelable(false);
    }

    public void showProgress(String message) {
        mDialog.setMessage(message);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideProgress() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
