/*
 * Shows a phone-book contact's name and number from the Intent extras "name" and "number", with a
 * text avatar made from the name. It offers three actions on the number: a VoIP call, a system
 * phone call and an SMS invitation.
 */
package cn.calnotra.activitys.contactdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.SimbaVoipUtils;
import cn.calnotra.util.TextUtil;

/**
 * 手机通讯录联系人(非本应用用户)详情：姓名、号码，可拨打网络电话、普通电话或发短信邀请
 * extras: from, cid, name, number
 */
public class LocalContactDetailActivity extends SimbaHeaderActivity {

    private String name;
    private String number;

    private ImageView mHeadImage;
    private TextView mNameText;
    private TextView mNumberText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_contact_detail);
        // Reads only "name" and "number". Other extras are not used here.
        name = getIntent().getStringExtra("name");
        number = getIntent().getStringExtra("number");
        // With no name, the number is shown as the name and used for the avatar text.
        if (TextUtil.isEmpty(name)) {
            name = number;
        }
        // Views must be found before initComponentValue fills them, so this order matters.
        initComponent();
        initEvent();
        initComponentValue();
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mHeadImage = (ImageView) findViewById(R.id.local_contact_head);
        mNameText = (TextView) findViewById(R.id.local_contact_name);
        mNumberText = (TextView) findViewById(R.id.local_contact_number);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        setTitle("联系人详情");
        // Draws a text-based avatar from the name string rather than loading an image.
        SimbaImageLoader.displayTextDrawable(mHeadImage, name, SimbaImageLoader.options);
        mNameText.setText(name);
        mNumberText.setText(number);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Starts a VoIP call with the name and number, passing 0 as the third argument.
        findViewById(R.id.local_contact_btn_voip).setOnClickListener(
                (View v) -> SimbaVoipUtils.startCall(name, number, 0, LocalContactDetailActivity.this));
        // Hands the number to the system dialer.
        findViewById(R.id.local_contact_btn_call).setOnClickListener(
                (View v) -> SimbaVoipUtils.startSystemCall(number, LocalContactDetailActivity.this));
        // The invitation text includes the app's name from resources and goes to this contact's
        // number.
        findViewById(R.id.local_contact_btn_invite).setOnClickListener(
                (View v) -> SimbaVoipUtils.sendSMS(LocalContactDetailActivity.this,
                        "我正在使用" + getString(R.string.app_name) + "，邀请你一起来用。", number));
    }
}
