/*
 * Shows and edits the do-not-disturb setting: a switch turns it on or off, and two rows open a
 * time picker for the start and end of the quiet period. The stored values live in the
 * NoDisturbingUtil singleton, which this screen both reads to fill its views and writes to as soon
 * as the user changes anything. onCreate sets the layout, looks up the views and shows the stored
 * times, registers listeners, and finally applies the stored switch state.
 */
package cn.calnotra.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.dialog.SelectNoDisturbingTimeDialog;
import cn.calnotra.util.NoDisturbingUtil;
import cn.calnotra.view.switchbutton.SwitchButton;

public class NoDisturbingActivity extends SimbaHeaderActivity implements
        View.OnClickListener {
    
    private SwitchButton noDisturbingCheckBox;
    private LinearLayout timeLayout;
    private TextView beginTimeText;
    private RelativeLayout beginTimeLayout;
    private RelativeLayout endTimeLayout;
    private TextView endTimeText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before initComponent, because every findViewById call
        // there searches this content view.
        this.setContentView(R.layout.activity_nodisturbing);
        initComponent();
        initEvent();
        initComponentValue();
    }
    @Override
    protected void initComponent() {
        super.initComponent();
        noDisturbingCheckBox = (SwitchButton) this
                .findViewById(R.id.nodisturbing_checkbox_no_disturbing);
        timeLayout=(LinearLayout) this.findViewById(R.id.nodisturbing_layout_time);
        beginTimeText=(TextView) this.findViewById(R.id.nodisturbing_text_begintime);
        beginTimeLayout=(RelativeLayout) this.findViewById(R.id.nodisturbing_layout_begintime);
        endTimeLayout=(RelativeLayout) this.findViewById(R.id.nodisturbing_layout_endtime);
        endTimeText=(TextView) this.findViewById(R.id.nodisturbing_text_endtime);
        this.mTitleText.setText("免打扰");
            
        // %02d pads each part to two digits, so a stored 7 hours 5 minutes is shown as "07:05".
        beginTimeText.setText(String.format("%02d:%02d",
                NoDisturbingUtil.getInstance().getBeginTimeHour(),
                NoDisturbingUtil.getInstance().getBeginTimeMinute()));
        endTimeText.setText(String.format("%02d:%02d",
                NoDisturbingUtil.getInstance().getEndTimeHour(),
                NoDisturbingUtil.getInstance().getEndTimeMinute()));
        
    }
    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        boolean isChecked = NoDisturbingUtil.getInstance().isNoDisturbingSwitch();
        noDisturbingCheckBox.setChecked(isChecked);
        // The start and end time rows are visible only while the switch is on, so they are hidden
        // whenever the setting is off.
        if(isChecked){
            timeLayout.setVisibility(View.VISIBLE);
        }else{
            timeLayout.setVisibility(View.GONE);
        }
    }
    @Override
    protected void initEvent() {
        super.initEvent();
        // Each toggle is saved to NoDisturbingUtil right away, and the time rows are then shown or
        // hidden to match the new state.
        noDisturbingCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->{
                NoDisturbingUtil.getInstance().setNoDisturbingSwitch(isChecked);
                if(isChecked){
                    timeLayout.setVisibility(View.VISIBLE);
                }else{
                    timeLayout.setVisibility(View.GONE);
                }
            }
        );
        beginTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Both cases follow the same steps and differ only in whether the begin or the end time is
        // read and written.
        switch(v.getId()){
        case R.id.nodisturbing_layout_begintime:
            // The picker opens at the currently stored begin hour and minute rather than at a
            // fixed default.
            SelectNoDisturbingTimeDialog dialog=new SelectNoDisturbingTimeDialog(this, 
            		NoDisturbingUtil.getInstance().getBeginTimeHour(), 
            		NoDisturbingUtil.getInstance().getBeginTimeMinute(), R.style.Style_Self_Info_Dlg);
            // The chosen time is saved and the label refreshed only when this callback runs, and
            // it is given the hour and minute picked in the dialog.
            dialog.setOnAfterDismissListener((iHour,iMinute) ->{
            		NoDisturbingUtil.getInstance().setBeginTime(iHour, iMinute);
            		beginTimeText.setText(String.format("%02d:%02d", iHour,iMinute));
            });
            dialog.show();
            break;
        case R.id.nodisturbing_layout_endtime:
            SelectNoDisturbingTimeDialog endDialog=new SelectNoDisturbingTimeDialog(this, 
            		NoDisturbingUtil.getInstance().getEndTimeHour(), 
            		NoDisturbingUtil.getInstance().getEndTimeMinute(), R.style.Style_Self_Info_Dlg);
            // This mirrors the begin-time handler but stores the end time and updates the end
            // label instead.
            endDialog.setOnAfterDismissListener((iHour,iMinute) ->{
            		NoDisturbingUtil.getInstance().setEndTime(iHour, iMinute);
            		endTimeText.setText(String.format("%02d:%02d", iHour,iMinute));
            });
            endDialog.show();
            break;
        }
    }
    
    
}
