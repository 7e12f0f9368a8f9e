/*
 * Settings screen for new-message notifications with four switches: notify, notify detail, sound
 * and vibrate. Their initial states come from SystemSetSharePrefs. Sound and vibrate changes are
 * saved to the preferences at once. Notify and detail changes go through setNewMsgNotify instead.
 * That method shows a loading dialog and sends a push-subscribe request chosen by the device ROM.
 * It saves the preference only when the reply is OK, and otherwise flips the switch back. onCreate
 * must bind views with ButterKnife before initComponent, and run initComponent before initEvent,
 * because each step uses fields the previous one assigns.
 */
package cn.calnotra.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.push.PushClient;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.SystemSetSharePrefs;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.switchbutton.SwitchButton;
import cn.calnotra.view.switchbutton.SwitchDialogButton;

import com.simba.push.AndroidRomUtil;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.imservice.SubscribePushByHuaWeiRequest;
import pro.simba.imsdk.request.service.imservice.SubscribePushByOtherRequest;
import pro.simba.imsdk.request.service.imservice.SubscribePushByXiaoMiRequest;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 新消息通知类
 */
public class SoundActivity extends SimbaHeaderActivity implements View.OnClickListener 
{
    
    /**
     * These five views are found by findViewById in initComponent rather than bound by
     * ButterKnife, so they stay null until initComponent has run.
     */
    protected RelativeLayout soundLayout;
    protected RelativeLayout vibrateLayout;
    protected RelativeLayout nodisturbingLayout;
    protected SwitchButton soundCheckBox;
    protected SwitchButton vibrateCheckBox;
    @BindView(R.id.sound_layout_notify)
    RelativeLayout soundLayoutNotify;
    @BindView(R.id.sound_layout_notify_detail)
    RelativeLayout soundLayoutNotifyDetail;
    @BindView(R.id.sound_checkbox_notify)
    SwitchDialogButton soundCheckboxNotify;
    @BindView(R.id.sound_checkbox_notify_detail)
    SwitchButton soundCheckboxNotifyDetail;
    @BindView(R.id.text_disturbing)
    TextView textDisturbing;
    @BindView(R.id.sound_tv_notify_describe)
    TextView soundTvNotifyDescribe;
    
    /**
     * Holds the subscriber of the most recent push request so onDestroy can cancel it; each
     * setNewMsgNotify call replaces it, so only the latest request is cancelled there.
     */
    Subscriber subscriber;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound);
        // Binding has to happen before initComponent, which calls setText on soundTvNotifyDescribe
        // and textDisturbing; those fields are only assigned by the binding.
        bind = ButterKnife.bind(this);
        
        initComponent();
        initEvent();
        // mRightBtn and mTitleText come from the header base class, whose views initComponent sets
        // up first.
        mRightBtn.setVisibility(View.INVISIBLE);
        mTitleText.setText("新消息通知");
    }
    
    @Override
    protected void initComponent()
    {
        super.initComponent();
        
        soundLayout = (RelativeLayout) findViewById(R.id.sound_layout_sound);
        vibrateLayout = (RelativeLayout) findViewById(R.id.sound_layout_vibrate);
        nodisturbingLayout = (RelativeLayout) findViewById(R.id.sound_layout_no_disturbing);
        
        soundCheckBox = (SwitchButton) findViewById(R.id.sound_checkbox_sound);
        vibrateCheckBox = (SwitchButton) findViewById(R.id.sound_checkbox_vibrate);

        // Both hint texts insert the app name string from the IM SDK resources at the %s.
        soundTvNotifyDescribe.setText(String.format("若关闭，当收到%s新消息时，通知提示将不显示发送人和内容摘要。", getString(pro.simba.imsdk.R.string.app_name)));
        textDisturbing.setText(String.format("当%s在运行时，你可以设置是否需要声音或震动", getString(pro.simba.imsdk.R.string.app_name)));

        // Runs last because it sets soundCheckBox and vibrateCheckBox, which are only found just
        // above.
        initCheckBtnStatus();
    }
    
    /**
     * 初始化改变checkbutton的状态
     */
    protected void initCheckBtnStatus()
    {
        //新消息通知
        soundCheckboxNotify.setCheckedNoAnimate(SystemSetSharePrefs.getNewMsgNotify());
        // Detail, sound and vibrate show as on only while the master notify setting is also on.
        // For example, with notify false and vibrate true, the vibrate switch shows off while the
        // stored vibrate value stays true.
        soundCheckboxNotifyDetail.setCheckedNoAnimate(SystemSetSharePrefs.getNewMsgNotifyDetail() && SystemSetSharePrefs.getNewMsgNotify());
        soundCheckBox.setCheckedNoAnimate(SystemSetSharePrefs.isSilence() && SystemSetSharePrefs.getNewMsgNotify());
        vibrateCheckBox.setCheckedNoAnimate(SystemSetSharePrefs.isVibrate() && SystemSetSharePrefs.getNewMsgNotify());
    }
    
    @Override
    protected void initEvent()
    {
        super.initEvent();
        
        vibrateLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        nodisturbingLayout.setOnClickListener(this);
        // Sound and vibrate are local settings: they are stored right away with no server call and
        // no loading dialog.
        soundCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> 		SystemSetSharePrefs.setSilence(isChecked));
        
        vibrateCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> 	SystemSetSharePrefs.setVibrate(isChecked));
        /**
         * 新消息通知
         */
        soundCheckboxNotify.setOnCheckedChangeListener((view, isChecked) -> {
                                                           showLoadingDialog();
                                                           setNewMsgNotify(view, isChecked, false);
                                                       });
        soundCheckboxNotify.setOnSetMsgNotityListener((isChecked) -> {
            showLoadingDialog();
            setNewMsgNotify(soundCheckboxNotify, isChecked, false);

        });
        soundCheckboxNotifyDetail.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                                                 showLoadingDialog();
                                                                 setNewMsgNotify(buttonView, isChecked, true);
                                                             });
    }
    
    @Override
    public void onClick(View v)
    {
        // Tapping a row toggles its switch and stores the new state; the no-disturbing row opens
        // NoDisturbingActivity instead of toggling anything.
        switch (v.getId())
        {
            case R.id.sound_layout_sound:
                soundCheckBox.setChecked(!soundCheckBox.isChecked());
                SystemSetSharePrefs.setSilence(soundCheckBox.isChecked());
                break;
            case R.id.sound_checkbox_sound:
                SystemSetSharePrefs.setSilence(soundCheckBox.isChecked());
                break;
            case R.id.sound_layout_vibrate:
                vibrateCheckBox.setChecked(!vibrateCheckBox.isChecked());
                SystemSetSharePrefs.setVibrate(vibrateCheckBox.isChecked());
                break;
            case R.id.sound_checkbox_vibrate:
                SystemSetSharePrefs.setVibrate(vibrateCheckBox.isChecked());
                break;
            case R.id.sound_layout_no_disturbing:
                ActivityUtil.toActivity(this, NoDisturbingActivity.class);
                break;

        }
        
    }

    Unbinder bind;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the bound fields are cleared, the pending push request is unsubscribed, so a late
        // reply cannot reach onNext or onError once the activity is gone.
        bind.unbind();
        if (subscriber != null && !subscriber.isUnsubscribed() ) subscriber.unsubscribe();

    }

    /**
     * 按当前ROM订阅或取消推送，并根据结果更新开关状态
     */
    protected void setNewMsgNotify(SwitchButton switchButton, boolean isChecked, boolean isDetailSet) {
        // A new subscriber is built per call and captures switchButton, isChecked and isDetailSet,
        // so the reply is applied to the switch that started the request.
        subscriber = new Subscriber<BaseResult>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                // On failure nothing is stored and the switch goes back to its earlier state; for
                // example, turning notify on and getting an error sets it back to off.
                switchButton.setCheckedNoAnimate(!isChecked);
                ToastUtils.display(SoundActivity.this, "设置失败, 请重试!");
            }

            @Override
            public void onNext(BaseResult baseResult) {
                dismissLoadingDialog();

                // Success needs a non-null result whose code equals Constant.OK; a null result or
                // any other code takes the revert path below.
                if (baseResult != null && baseResult.getResultCode() == Constant.OK) {
                    ToastUtils.display(SoundActivity.this, "设置成功");
                    if (!isChecked ) switchButton.setChecked(false);
                    if (isDetailSet) {
                        // The detail switch stores only its own preference. The master switch also
                        // recomputes the three dependent switches with the same rule as
                        // initCheckBtnStatus. When turned off, it also clears every notification
                        // already shown.
                        SystemSetSharePrefs.setNewMsgNotifyDetail(isChecked);
                    } else {
                        SystemSetSharePrefs.setNewMsgNotify(isChecked);

                        soundCheckboxNotifyDetail.setCheckedNoAnimate(SystemSetSharePrefs.getNewMsgNotifyDetail() && SystemSetSharePrefs.getNewMsgNotify());
                        soundCheckBox.setCheckedNoAnimate(SystemSetSharePrefs.isSilence() && SystemSetSharePrefs.getNewMsgNotify());
                        vibrateCheckBox.setCheckedNoAnimate(SystemSetSharePrefs.isVibrate() && SystemSetSharePrefs.getNewMsgNotify());

                        if (!isChecked) NotificationMsg.getInstance().cancelNotifyAll();
                    }
                } else {
                    switchButton.setCheckedNoAnimate(!isChecked);
                    // The server's result message is shown when present; otherwise a generic retry
                    // message is shown.
                    if (baseResult != null && baseResult.getResultMessage() != null) {
                        ToastUtils.display(SoundActivity.this, baseResult.getResultMessage());
                    }  else {
                        ToastUtils.display(SoundActivity.this, "设置失败, 请重试!");

                    }
                }
            }
        };

        // The request depends on the ROM. EMUI sends the Huawei push token, while MIUI and all
        // other ROMs send the current user id string. Every branch passes the package name,
        // isChecked and two zero arguments. Results are observed on the main thread because the
        // subscriber updates views and dialogs.
        if(AndroidRomUtil.isEMUI(this))
            new SubscribePushByHuaWeiRequest()
                    .subscribePushByHuaWei(PushClient.getInstance().getHwToken(), getPackageName(), isChecked, 0, 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        else if (AndroidRomUtil.isMIUI()) {
            new SubscribePushByXiaoMiRequest()
                    .subscribePushByXiaoMi(GlobalVarData.getInstance().getCurrentSimbaIdStr(), getPackageName(), isChecked, 0, 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else  {
            new SubscribePushByOtherRequest()
                    .subscribePushByOther(GlobalVarData.getInstance().getCurrentSimbaIdStr(), getPackageName(), isChecked, 0, 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

        }
    }
}
