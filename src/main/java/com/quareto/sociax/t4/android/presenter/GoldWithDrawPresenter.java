/*
 * Drives a gold-to-cash withdrawal screen. Building the presenter loads the cash configuration
 * right away, and exchange submits an order turning a gold amount into an RMB amount. Each request
 * shows the view's loading indicator first. Every result path hides it again, either directly on
 * config success or through notifyUser. The view must be ready to show loading at construction
 * time.
 */
package com.quareto.sociax.t4.android.presenter;

import com.quareto.sociax.android.R;
import com.quareto.sociax.modle.CashConfig;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.view.GoldWithDrawView;
import com.quareto.sociax.t4.unit.UiUtils;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;

public class GoldWithDrawPresenter {
    private GoldWithDrawView mRootView;
    private Quareto app = Quareto.getInstance();

    public GoldWithDrawPresenter(GoldWithDrawView rootView) {
        this.mRootView = rootView;
        // The config request starts from the constructor, so initRegular may be called before or
        // after the caller has finished setting up the presenter.
        getConfig();
    }

    public void exchange(final String gold, String rmb) {
        mRootView.showLoading();
        // Both amounts are passed to the server as the caller's strings; no parsing or range check
        // happens here.
        app.getApplicationApi().createOrder(gold, rmb, new ApiHttpClient.HttpRespListener<String>() {
            @Override
            public void onSuccess(String result) {
                notifyUser(UiUtils.getString(R.string.str_gold_with_submit_success));
                // The view gets the gold string that was submitted, not a value read from the
                // server response.
                mRootView.updatedGold(gold);
            }

            @Override
            public void onError(Throwable result) {
                notifyUser(UiUtils.getString(R.string.net_work_error));
            }

            @Override
            public void onFail(int code, String msg) {
                notifyUser(msg);
            }
        });
    }


    private void getConfig() {
        mRootView.showLoading();
        app.getApplicationApi().getZBConfig(null, new ApiHttpClient.HttpRespListener<CashConfig>() {
            @Override
            public void onSuccess(CashConfig result) {
                mRootView.hideLoading();
                mRootView.initRegular(result);
            }

            @Override
            public void onError(Throwable result) {
                notifyUser(UiUtils.getString(R.string.net_work_error));
            }

            @Override
            public void onFail(int code, String msg) {
                notifyUser(msg);
            }
        });
    }

    /**
     * Hiding the loader and showing the message together means no error or submit path leaves the
     * spinner on screen.
     */
    private void notifyUser(String msg) {
        mRootView.hideLoading();
        mRootView.showMessage(msg);
    }

}
