/*
 * Auxiliary settings screen with three actions: clearing the image cache, clearing all chat
 * records, and toggling whether an app icon shows in the system notification bar while the app
 * runs in the background. Each clear row opens a CommonAlertDialog, and the dialog's confirm
 * callback does the work. The switch state is read from and written to SimbaCache.
 */
package cn.calnotra.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.AppBackRunningNotifiEvent;
import cn.calnotra.cache.LastMsgCacheManager;
import cn.calnotra.cache.SimbaCache;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.CommonAlertDialog;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.switchbutton.SwitchButton;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import pro.simba.domain.manager.message.RecentSessionMaintainManager;
import pro.simba.domain.manager.message.UnReadNumberManager;

/**
 * 辅助功能
 */
public class AuxiliaryFunctionActivity extends SimbaHeaderActivity implements View.OnClickListener {
    protected RelativeLayout mClearImageCacheLayout;
    protected RelativeLayout mClearChatRecordLayout;
    @BindView(R.id.auxiliary_text_app_back_running)
    TextView auxiliaryTextAppBackRunning;
    @BindView(R.id.auxiliary_switch_app_back_running)
    SwitchButton auxiliarySwitchAppBackRunning;

    @Override
    protected void initComponent() {
        super.initComponent();
        mClearImageCacheLayout = (RelativeLayout) findViewById(R.id.auxiliary_layout_clear_imagecache);
        mClearChatRecordLayout = (RelativeLayout) findViewById(R.id.auxiliary_layout_clear_allchatrecord);
        // Inserts the IM SDK's app_name string into the label text.
        auxiliaryTextAppBackRunning.setText(String.format("系统通知栏显示%s图标",getString(pro.simba.imsdk.R.string.app_name)));
        // The switch starts from the stored setting. The listener is added afterwards in
        // initEvent, so this setChecked does not fire it.
        auxiliarySwitchAppBackRunning.setChecked(SimbaCache.getInstance().getAppBackRunningShowNotification());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mClearImageCacheLayout.setOnClickListener(this);
        mClearChatRecordLayout.setOnClickListener(this);
        auxiliarySwitchAppBackRunning.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SimbaCache.getInstance().setAppBackRunningShowNotification(isChecked);
            // Only turning the option off posts AppBackRunningNotifiEvent; turning it on just
            // stores the flag.
            if (!isChecked){
                EventBus.getDefault().post(new AppBackRunningNotifiEvent(isChecked));
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auxiliary_fuction);
        // Binding must come before initComponent, which reads the bound views; without it they
        // would be null.
        ButterKnife.bind(this);
        initComponent();
        initEvent();
        initComponentValue();
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        // The header's right button is hidden but keeps its space, because it is set to INVISIBLE
        // rather than GONE.
        mRightBtn.setVisibility(View.INVISIBLE);
        mTitleText.setText(getString(R.string.auxiliary_fuction));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auxiliary_layout_clear_imagecache:
                this.clearImageCache();
                break;
            case R.id.auxiliary_layout_clear_allchatrecord:
                this.clearChatRecord();
                break;
        }
    }

    /**
     * Nothing is cleared until the dialog's confirm action runs; then the image loader's memory
     * and disk caches are both emptied.
     */
    private void clearImageCache() {
        Dialog dialog = new CommonAlertDialog(this, getString(R.string.clear_image_cache),
                () -> {
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiscCache();
                    ToastUtils.display(AuxiliaryFunctionActivity.this, getString(R.string.clear_image_cache_success));
                }
        );
        dialog.show();
    }

    /**
     * A single confirm action clears chat history across every store: stored messages, the contact
     * list, unread counts, verification messages, stored message images, the last-message cache,
     * the in-memory message queue, badges and chat notifications.
     */
    public void clearChatRecord() {
        Dialog dialog = new CommonAlertDialog(this, getString(R.string.clear_all_chat_record),
                new CommonAlertDialog.ClearBtnOnClickListener() {
                    @Override
                    public void onClick() {
                        DaoFactory.getInstance().getMessageItemDao().deleteAllChatRecords();
                        ChatContactData.getInstance().removeAllContact();
                        //清除未读消息数
                        UnReadNumberManager.getInstance().clearAllUnRead();
                        //清除验证信息列表
                        DaoFactory.getInstance().getVerifyMsgDao().deleteAll();
                        DaoFactory.getInstance().getMessageImageItemDao().deleteAll();
                        // 清除最近消息
                        LastMsgCacheManager.getInstance().clear();
                        MsgQueue.getInstance().clear();
                        // 清除徽章
                        RecentSessionMaintainManager.clearBadgeAllContact();
                        // 清除通知栏消息
                        NotificationMsg.getInstance().cancelChatNotify();
                        ToastUtils.display(AuxiliaryFunctionActivity.this, getString(R.string.clear_all_chat_record_success));
                    }
                }
        );
        dialog.show();
    }

}
