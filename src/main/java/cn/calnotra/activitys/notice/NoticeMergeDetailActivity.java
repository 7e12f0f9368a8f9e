package cn.calnotra.activitys.notice;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.data.BusiMessageData;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.NoticeDetailToAppDialog;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.UIHelper;
import cn.calnotra.view.switchbutton.SwitchButton;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pro.simba.db.person.bean.BusinessMsgTable;
import pro.simba.domain.manager.message.RecentSessionMaintainManager;
import pro.simba.utils.mapper.BusinessMsgMapper;

/**
 * Description:通知合单类别详情界面  
 * 
 *
 */
public class NoticeMergeDetailActivity extends SimbaHeaderActivity {

    @BindView(R.id.pic)
    ImageView pic;
    @BindView(R.id.file_title_tv)
    TextView fileTitleTv;
    @BindView(R.id.fileass_checkbox_msgprompt)
    SwitchButton fileassCheckboxMsgprompt;
    @BindView(R.id.orgmsgmergeclear_tv)
    TextView orgmsgmergeclearTv;
    @BindView(R.id.orgmsgmergeapp_tv)
    TextView orgmsgmergeappTv;
    @BindView(R.id.orgmsgmergeclear_layout)
    RelativeLayout orgmsgmergeclearLayout;


    private ChatContactBean noticeContact;

    private int picRes = 0;

    private boolean isTop = false;

    private List<CompanyBean> mList;

    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orgmsgmerge_detail);
        ButterKnife.bind(this);
        initComponent();
        initComponentValue();
        initEvent();
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mTitleText.setText("详情");
        noticeContact = getIntent().getParcelableExtra("notice_detail");
        if (noticeContact != null) {
            this.isTop = noticeContact.getIsTop();
        }

        if (!UIHelper.hasShowAppFragment()) {
            orgmsgmergeappTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();

        if (noticeContact != null) {
            type = noticeContact.contactName;
            displayPushMessage(pic, noticeContact.msgTypeUrl);
            fileTitleTv.setText(type);
        }

        mList = GlobalVarData.getInstance().getCompanyList();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        fileassCheckboxMsgprompt.setChecked(isTop);
        fileassCheckboxMsgprompt.setOnCheckedChangeListener((buttonView, isChecked) -> RecentSessionMaintainManager.toggleSetTopStatusBy(noticeContact, isChecked));
    }

    @OnClick({ R.id.orgmsgmergeclear_layout, R.id.orgmsgmergeapp_tv })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orgmsgmergeclear_layout://清空消息
                final TextDialogBuilder textDialogBuilder = new TextDialogBuilder(getActivity());
                textDialogBuilder.withMessageText("确定清空消息记录？");
                textDialogBuilder.withMessageTextSize(16);
                textDialogBuilder.withMessageTextGravity(Gravity.CENTER_HORIZONTAL);
                textDialogBuilder.withCustomTitleText("提示");
                textDialogBuilder.withButton1Text("取消");
                //status bar color
                textDialogBuilder.setSystemBar(R.color.status_bar_gray);
                textDialogBuilder.withButton2Text("确定");
                textDialogBuilder.withButton2TextColor(getResources().getColor(R.color.color_008ce9));

                textDialogBuilder.setButton1Click(v1 -> {
                    textDialogBuilder.dismiss();
                });

                textDialogBuilder.setButton2Click(v12 -> {

                    DaoFactory.getInstance().getBusinessMsgDao().deleteByBizType(type);

                    //更新该会话消息为隐藏状态
                    DaoFactory.getInstance().getMessageItemDao().updateMsgIsShow(noticeContact.sessionId, noticeContact.type);

                    //从内存中的会话列表移除
                    ChatContactData.getInstance().removeContact(noticeContact);

                    //清空推送消息
                    MsgQueue.getInstance().clearPushMsg(noticeContact.contactName);

                    List<BusinessMsgTable> table = DaoFactory.getInstance().getBusinessMsgDao().searchByBizType(type);

                    BusiMessageData.getInstance().setNotices(BusinessMsgMapper.busiMsgTable2BusiMsgBean(table));

                    EventBus.getDefault().post(new BsuiMessageActivity.UpdateShow());

                    textDialogBuilder.dismiss();
                });
                textDialogBuilder.show();
                break;
            case R.id.orgmsgmergeapp_tv:
                if (mList.size() > 0) {
                    new NoticeDetailToAppDialog(this, mList).show();
                }
                break;
        }
    }

    private void displayPushMessage(ImageView imageView, String url) {
        if (!TextUtil.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, imageView, SimbaImageLoader.pushMsgOptions);
        } else {
            SimbaImageLoader.displayBusiMsgIcon(imageView, noticeContact.bizGroupCode);
        }
    }
}
