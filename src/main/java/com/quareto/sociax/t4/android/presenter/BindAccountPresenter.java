/*
 * Sends bind and unbind requests for a payment account to the application API and reports the
 * result through a BindAccountView. bindWallet and unbindWallet both call setUserAccount, which
 * differ only in the status code they send and the account number. The response callback checks
 * that status to choose what to do next. A bind closes the screen after a short delay, while an
 * unbind clears the matching bind flag on the view. Failures only show a message and leave the
 * view's bind state unchanged.
 */
package com.quareto.sociax.t4.android.presenter;

import android.os.Handler;

import com.quareto.sociax.android.R;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.gift.BindAccountActivity;
import com.quareto.sociax.t4.android.view.BindAccountView;
import com.quareto.sociax.t4.unit.UiUtils;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;

public class BindAccountPresenter {
    private BindAccountView mRootView;

    public BindAccountPresenter(BindAccountView rootView) {
        this.mRootView = rootView;
    }

    /**
     * Status codes are sent to the server as strings, and the status is compared again in the
     * callback to pick the success branch.
     */
    private static final String STATUS_BIND = "1";
    private static final String STATUS_UNBIND = "2";
    private Quareto app = Quareto.getInstance();

    public void bindWallet(String account_no, int type) {
        setUserAccount(STATUS_BIND, account_no, type);
    }

    public void unbindWallet(int type) {
        // An unbind sends an empty account number, so only the type tells the server which account
        // to release.
        setUserAccount(STATUS_UNBIND, "", type);
    }

    private void setUserAccount(final String status, String account_no, final int type) {
        // The int type is turned into its decimal string here, for example 3 becomes "3".
        app.getApplicationApi().setUserAccount(status, "" + type, account_no, new ApiHttpClient.HttpRespListener<String>() {
            @Override
            public void onSuccess(String result) {
                // Any status other than STATUS_BIND is handled as an unbind.
                if (status.equals(STATUS_BIND)) {
                    mRootView.showMessage(UiUtils.getString(R.string.str_bind_success));
                    // Close the screen shortly after the success message is shown
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRootView.killMyself();
                        }
                    }, 1200);
                } else {
                    mRootView.showMessage(UiUtils.getString(R.string.str_unbind_success));
                    changeBindStatus(type);
                }
            }

            @Override
            public void onError(Throwable result) {
                // The stack trace goes only to the log; the user sees a generic network error
                // instead of the exception text.
                result.printStackTrace();
                mRootView.showMessage(UiUtils.getString(R.string.net_work_error));
            }

            @Override
            public void onFail(int code, String msg) {
                mRootView.showMessage(msg);
            }
        });
    }

    /**
     * Only the Alipay and WeiChat type constants clear a flag. Any other type changes neither
     * flag, but setBindStatus is still called so the view refreshes.
     */
    private void changeBindStatus(int bindType) {
        if(bindType == BindAccountActivity.ACCOUNT_ALIPAY){
            mRootView.setAlipayBindStatus(false);
        }else if(bindType == BindAccountActivity.ACCOUNT_WEICHAT){
            mRootView.setWeiChatBindStatus(false);
        }
        mRootView.setBindStatus();

    }

}
