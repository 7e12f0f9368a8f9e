/*
 * Screen for editing a verification message. A fragment starts it for a result with the current
 * text, and the right header button either returns the edited text or goes back.
 */
package cn.calnotra.activitys.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;

public class AlertAuthMsgActivity extends SimbaHeaderActivity {
     public static final String AUTHMSG = "authmsg";
     @BindView(R.id.alert_edit)
    EditText alertEdit;
    String authMsg = "";
    Unbinder unbinder;
    /**
     * Puts msg under AUTHMSG and calls the fragment's startActivityForResult, so the result
     * reaches that fragment with requestcode.
     */
    public static void startAlerAuthMsgActivity(Fragment context, String msg,int requestcode) {
        Intent intent = new Intent(context.getContext(), AlertAuthMsgActivity.class);
        intent.putExtra(AUTHMSG, msg);
        context.startActivityForResult(intent, requestcode);
    }
    @BindView(R.id.header_btn_left ) ImageView headerBtnLeft;
    @BindView(R.id.header_text_back ) TextView headerTextBack;
    @BindView(R.id.header_layout_left) LinearLayout headerLayoutLeft;
    @BindView(R.id.header_text_title) TextView headerTextTitle;
    @BindView(R.id.header_btn_right) Button headerBtnRight;
    @BindView(R.id.header_iv_right_search) ImageView headerIvRightSearch;
    @BindView(R.id.header_layout_right) LinearLayout headerLayoutRight;
    @BindView(R.id.header) RelativeLayout header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_authmsg);
        unbinder = ButterKnife.bind(this);
        // Read before initComponent, which puts it into the edit box; a missing extra leaves
        // authMsg null.
        authMsg = getIntent().getStringExtra(AUTHMSG);
        initComponent();
        initEvent();
        initComponentValue();

    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mRightBtn.setVisibility(View.VISIBLE);
        alertEdit.setText(authMsg);
        // Moves the cursor to the end of the prefilled text.
        alertEdit.setSelection(alertEdit.getText().length());
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        mRightBtn.setText("下一步");
        mTitleText.setText("验证消息");
    }

    @Override
    protected void onRightBtnClick() {
         // Unchanged text just goes back, with no result set here. Any other text returns
         // RESULT_OK with the edited text under AUTHMSG, and when authMsg is null every text takes
         // that path.
         if (authMsg != null && authMsg.equals(alertEdit.getText().toString())) {
             onBackPressed();
         } else {
             //返回
             Intent intent = new Intent();
             intent.putExtra(AUTHMSG, alertEdit.getText().toString());
             setResult(RESULT_OK, intent);
             finish();
         }
    }



    @Override
    protected void onDestroy() {
        // Clears the bound views before the base class is torn down.
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
    }
}
