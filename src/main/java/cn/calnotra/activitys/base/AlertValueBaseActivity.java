/*
 * Inflates the single-value edit screen on top of the header views, binds its edit field, clear
 * icon, character-count text and container, and wires the clear icon to empty the field. Setup
 * runs in onCreate in a fixed order: the layout is set, then views are bound, then listeners are
 * attached.
 */
package cn.calnotra.activitys.base;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;

public class AlertValueBaseActivity extends SimbaHeaderActivity{
    protected EditText mAlertEdit;
    protected ImageView mClearImg;
    protected TextView mAlertEditTextCount;
    protected RelativeLayout mAlertLayout;

    @Override
    protected void initComponent() {
        super.initComponent();
        mAlertEdit = (EditText) findViewById(R.id.alert_edit);
        mClearImg = (ImageView) findViewById(R.id.alert_img_clear);
        mAlertEditTextCount=(TextView)findViewById(R.id.alert_edit_text_count);
        mAlertLayout=(RelativeLayout)findViewById(R.id.alert_layout);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Clearing sets an empty string rather than null, so the field keeps a text value.
        mClearImg.setOnClickListener(v->mAlertEdit.setText(""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponent, because every findViewById here and in
        // SimbaHeaderActivity searches this content view.
        setContentView(R.layout.activity_alert_edit);
        initComponent();
        initEvent();
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();

    }
}
