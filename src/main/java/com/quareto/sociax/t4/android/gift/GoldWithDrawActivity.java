/*
 * Shows the user's gold balance and a list of gold-to-cash withdrawal tiers, and asks for
 * confirmation before exchanging gold into the account named in the intent. GoldWithDrawPresenter
 * supplies the tiers through initRegular, and the activity builds one ExchangeItemView row for
 * each tier. Clicking a row checks the balance, stores the tier's gold and cash in fields, and
 * opens a confirm dialog whose OK button sends those fields to the presenter. The amount spent
 * comes back through updatedGold, which subtracts it from the displayed balance.
 */
package com.quareto.sociax.t4.android.gift;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quareto.sociax.android.R;
import com.quareto.sociax.modle.CashConfig;
import com.quareto.sociax.modle.CashToRatio;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.presenter.GoldWithDrawPresenter;
import com.quareto.sociax.t4.android.view.GoldWithDrawView;
import com.quareto.sociax.t4.component.ExchangeItemView;
import com.quareto.sociax.t4.unit.UiUtils;

public class GoldWithDrawActivity extends AppCompatActivity implements GoldWithDrawView, View.OnClickListener {
    /**
     * Intent extra keys: the account name, its type code (a BindAccountActivity account constant),
     * and the starting balance as a string.
     */
    public static final String BUNDLE_ACCOUNT = "account";
    public static final String BUNDLE_ACCOUNT_TYPE = "account_type";
    public static final String BUNDLE_SCORE = "myScore";
    @Nullable
    LinearLayout mRegularLL;
    @Nullable
    TextView mGoldTV;
    @Nullable
    TextView mDescriptionTV;
    private ProgressDialog mProgressBuilder;
    private ImageButton mTitleLeft;
    private GoldWithDrawPresenter mPresenter;
    private String mAccount;
    private int mAccountType;
    /**
     * Displayed balance, kept as a decimal string; updatedGold subtracts from it.
     */
    private String mMyScore;
    private CashConfig mCashConfig;
    /**
     * Gold and cash of the most recently chosen tier. The dialog's OK button reads these, so
     * showPrompt sets them before it shows the dialog.
     */
    private String mExchangeGold;
    private String mExchangeAmount;
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_with_draw);
        mGoldTV=(TextView)findViewById(R.id.tv_gold_exchange_count);
        mRegularLL=(LinearLayout) findViewById(R.id.ll_star_exchange_regular);
        mDescriptionTV=(TextView) findViewById(R.id.tv_gold_exchange_description);
        mTitleLeft=(ImageButton)findViewById(R.id.tv_title_left);
        mTitleLeft.setOnClickListener(this);
        initData();
    }

    protected void initData() {
        // Dialogs are created before the presenter, so they already exist when it makes any
        // callback.
        initDialog();
        mPresenter = new GoldWithDrawPresenter(this);
        mAccount = getIntent().getStringExtra(BUNDLE_ACCOUNT);
        mAccountType = getIntent().getIntExtra(BUNDLE_ACCOUNT_TYPE, 0);
        mMyScore = getIntent().getStringExtra(BUNDLE_SCORE);
        // Subtracting 0 puts the starting balance on screen. If the score is missing or not a
        // number, the parse error is caught and the value is shown unchanged.
        updatedGold("0");
    }

    @Override
    public void initRegular(CashConfig cashConfig) {
        if (cashConfig != null) {
            mCashConfig = cashConfig;
            mDescriptionTV.setText(this.getString(R.string.str_gold_amount_useable));
            for (int x=0;x<mCashConfig.getCash_exchange_ratio_list().size();x++) {
                // Final, so each row's listener keeps its own tier.
                final CashToRatio ratio=mCashConfig.getCash_exchange_ratio_list().get(x);
                ExchangeItemView view = new ExchangeItemView(UiUtils.getContext());
                mRegularLL.addView(view);
                view.setIcon1(R.drawable.ic_me_goldcoins);
                view.setIcon2Visible(false);
                // For a tier with gold 100 and cash 10, the row shows "x100" and "¥ 10.00"; ".00"
                // is appended to the cash string exactly as received.
                view.setTitle("x" + ratio.getGold());
                view.setSubtitle("¥ " + ratio.getCash()+".00");
                // Only the last row has its divider removed.
                if (x == mCashConfig.getCash_exchange_ratio_list().size() - 1) {
                    view.cleanDivider(true);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkGold(ratio);
                    }
                });
            }
        }
    }

    private void initDialog() {
        mProgressBuilder = new ProgressDialog(this);
        mProgressBuilder.setMessage(getString(R.string.str_with_drawing));
        mProgressBuilder.setCanceledOnTouchOutside(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null listener means Cancel just closes the dialog.
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Sends the stored tier; the displayed balance changes only when updatedGold is
                // called back.
                mPresenter.exchange(mExchangeGold, mExchangeAmount);
            }
        });
        mDialog=builder.create();
        mDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Compares the user's current score with the tier's gold. For example, a score of 80 and a
     * tier of 100 shows the shortage toast. A parse failure or null anywhere in the chain is
     * caught, and no dialog is shown.
     */
    private void checkGold(CashToRatio ratio) {
        try {
            if (Integer.valueOf(Quareto.getMy().getUserCredit().getScore_value()) < Integer.valueOf(ratio.getGold())) {
                showMessage("您的金币数量不足~");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        showPrompt(ratio);
    }


    public void showPrompt(CashToRatio ratio) {
        mExchangeGold=ratio.getGold();
        mExchangeAmount=ratio.getCash();
        mDialog.setTitle(this.getString(R.string.str_is_top_up));
        // Fills the format with gold, cash and an account label chosen by mAccountType. Any type
        // other than ACCOUNT_ALIPAY, including the default 0, is labelled as WeChat.
        mDialog.setMessage(String.format(UiUtils.getString(R.string.str_gold_with_draw_detail),ratio.getGold(),ratio.getCash(),
                mAccountType ==BindAccountActivity.ACCOUNT_ALIPAY? ("支付宝"+mAccount+"账号"):("微信"+mAccount+"账号")));
        mDialog.show();

    }

    @Override
    public void updatedGold(String gold) {
        try {
            // For example, balance "500" and gold "100" give "400". A value that is not a number
            // leaves the balance unchanged.
            mMyScore=(Integer.valueOf(mMyScore)-Integer.valueOf(gold))+"";
        } catch (Exception e) {
            e.printStackTrace();
        }
        mGoldTV.setText(mMyScore);
    }

    @Override
    public void onClick(View v) {
        // In this class only the title back button is registered with this listener, so every
        // click here closes the screen.
        killMyself();
    }

    @Override
    public void showLoading() {
        mProgressBuilder.show();
    }

    @Override
    public void hideLoading() {
        mProgressBuilder.dismiss();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void killMyself() {
        // Uses the framework's back handling; this class does not override onBackPressed.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
