/*
 * Shows the business messages of one message type, loaded from the business message DAO into the
 * shared BusiMessageData holder and listed through NoticeAdapter2. onCreate runs
 * initComponentValue, initData and initEvent in that order. initComponentValue works out the type,
 * name and group code from the intent and fills the list. initData builds a per-enterprise list
 * for the header dropdown, and initEvent wires up the item, long-press and title clicks. Picking
 * an enterprise in CompanyAdapter reloads the list for that enterprise id. Unread counts are
 * cleared in MsgQueue and the chat contacts are rebuilt on pause and when a message is read, while
 * UpdateShow and PushMessageBean events refresh the list.
 */
package cn.calnotra.activitys.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.plusapp.download.SimbaPlusDownLoadActivity;
import cn.calnotra.adapter.NoticeAdapter2;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.bean.BusiMessageBean;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.PushMessageBean;
import cn.calnotra.data.BusiMessageData;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.JsonObjecthelper;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pro.simba.db.person.bean.BusinessMsgTable;
import pro.simba.utils.mapper.BusinessMsgMapper;

public class BsuiMessageActivity extends SimbaHeaderActivity {

    /**
     * Intent extra key. When it is true, leaving the screen starts the main activity before
     * finishing.
     */
    public static final String FROM_NOTICE = "isNotifyClick";

    @BindView(R.id.notice_rv_temp)
    RecyclerView noticeRvTemp;
    @BindView(R.id.notice_text_guide)
    TextView noticeTextGuide;
    @BindView(R.id.notice_text_empty_title)
    TextView noticeTextEmptyTitle;
    @BindView(R.id.notice_layout_empty)
    LinearLayout noticeLayoutEmpty;
    @BindView(R.id.fragment_app_lv_company)
    ListView fragmentAppLvCompany;
    @BindView(R.id.fragment_app_view_company)
    LinearLayout fragmentAppViewCompany;
    @BindView(R.id.notice_img_nodataprompt)
    ImageView noticeImgNodataprompt;

    private NoticeAdapter2 adapter2;
    /**
     * Notices currently shown, taken from BusiMessageData. showEmptyMsg decides from this list
     * whether the empty layout or the RecyclerView is visible.
     */
    private List<BusiMessageBean> datas;

    /**
     * Message type that scopes every DAO query here. If it is null, initData does nothing and
     * onPause skips its unread bookkeeping.
     */
    private String busiMsgType;
    private String busiMsgName;
    /**
     * When non-empty, used instead of busiMsgType as the MsgQueue key for clearing and reading
     * pushes.
     */
    private String bizGroupCode;

    private ChatContactBean contactBean;

    private boolean companyListClosed = true;

    /**
     * Enterprise picked in the dropdown. It stays null until the dropdown is first opened, then
     * defaults to a "全部" bean with enterId -1, which setEnterParam treats as no filter.
     */
    private BusiMessageBean currentCompany;
    /**
     * One entry per non-zero enterId, rebuilt by initData. Opening the dropdown prepends a "全部"
     * row and may append a "其他" row.
     */
    private List<BusiMessageBean> listsData;

    /**
     * Set by initData when any message has enterId 0. otherCount then counts that group as one
     * extra dropdown choice, so one enterprise plus unassigned messages gives 1 + 1 = 2 choices
     * and enables the dropdown.
     */
    private boolean showOther = false;
    private boolean isNotifyClick = false;
    private int otherCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_merge);
        ButterKnife.bind(this);
        // Order matters: initComponentValue sets busiMsgType, which initData queries with, and
        // creates adapter2, which initEvent attaches listeners to.
        initComponent();
        initComponentValue();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        showEmptyMsg();

        // The header arrow and detail text appear only with at least two choices. Example:
        // enterprises 3 and 5 give size 2, so it shows; enterprise 3 alone with no unassigned
        // messages gives 1, so it hides.
        if (listsData != null && listsData.size() + otherCount > 1) {
            mTitleDetail.setVisibility(View.VISIBLE);

            findViewById(R.id.header_hide_img).setVisibility(View.INVISIBLE);
            UIUtils.setTvDirectionImg(getActivity(), mTitleText, R.drawable.i_icon_down, 2);
        } else {
            findViewById(R.id.header_hide_img).setVisibility(View.GONE);
            mTitleDetail.setVisibility(View.GONE);
        }
        // Posts UpdateShow so that subscribers such as onEventMainThread(UpdateShow) below reload
        // the list from BusiMessageData.
        EventBus.getDefault().post(new UpdateShow());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Skipped when no message type was resolved from the intent, so the DAO is never queried
        // with a null type.
        if (busiMsgType != null) {
            // 更新每个通知的未读信息
            updateMsgQueue();
            // 更新已读
            DaoFactory.getInstance().getBusinessMsgDao().updateMsgShow(busiMsgType, 0, 1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();

        isNotifyClick = getIntent().getBooleanExtra(FROM_NOTICE, false);

        // A contact bean with a contact name takes precedence; otherwise the three plain string
        // extras are used.
        contactBean = getIntent().getParcelableExtra("notice_contact");
        if (contactBean != null && contactBean.contactName != null) {
            busiMsgType = contactBean.pushMsgType;
            busiMsgName = contactBean.contactName;
            bizGroupCode = contactBean.bizGroupCode;
        } else {
            busiMsgType = getIntent().getStringExtra("busiMsgType");
            busiMsgName = getIntent().getStringExtra("busiMsgName");
            bizGroupCode = getIntent().getStringExtra("bizGroupCode");
        }

        setTitle(busiMsgName);
        setTitleDetail("全部");

        // Starts with every message of the type, unfiltered by enterprise, and stores it in the
        // BusiMessageData holder that the adapter and event handlers read back.
        List<BusinessMsgTable> msgs = DaoFactory.getInstance().getBusinessMsgDao().searchByBizType(busiMsgType);
        BusiMessageData.getInstance().setNotices(BusinessMsgMapper.busiMsgTable2BusiMsgBean(msgs));

        datas = BusiMessageData.getInstance().getNotices();

        // adapter2 is created only here, so any code using it must run after initComponentValue.
        noticeRvTemp.setLayoutManager(new LinearLayoutManager(this));
        adapter2 = new NoticeAdapter2(this, datas);
        noticeRvTemp.setAdapter(adapter2);

        // 清除通知栏消息
        NotificationMsg.getInstance().cancelChatNotify();
        NotificationMsg.getInstance().cancelSysMsgNotify();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        adapter2.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a position past the adapter's item count.
                if (position < adapter2.getItemCount()) {
                    final BusiMessageBean busiMessageBean = adapter2.getItem(position);

                    try {
                        // Messages whose JSON carries "h5Param" open an H5 app instead of a detail
                        // page, and this branch does not mark the message read. h5Param is itself
                        // a JSON string nested inside the outer object, hence the second parse.
                        if (busiMessageBean.getJsonString() != null && busiMessageBean.getJsonString().contains("h5Param")) {
                            JSONObject json = new JSONObject(busiMessageBean.getJsonString());
                            JSONObject h5Param = new JSONObject(json.getString("h5Param"));

                            // "key" is mapped to a URL through SimbaConfiguration, "h5appId" names
                            // the app, and "param" gets the group parameter appended before all
                            // are passed as extras.
                            String urlPath = JsonObjecthelper.getString(h5Param, "key");
                            final String appId = JsonObjecthelper.getString(h5Param, "h5appId");
                            String param = JsonObjecthelper.getString(h5Param, "param");

                            param = ActivityUtil.urlAppendGroupParam(param, 0);
                            String urlType = SimbaConfiguration.getUrlByKey(urlPath);

                            Intent MuiIntent = new Intent(BsuiMessageActivity.this, SimbaPlusDownLoadActivity.class);
                            MuiIntent.putExtra("urlType", urlType);
                            MuiIntent.putExtra("appId", appId);

                            MuiIntent.putExtra("appName", "");
                            MuiIntent.putExtra("param", param);
                            startActivity(MuiIntent);
                        } else {
                            // 只更新一条
                            int unread = DaoFactory.getInstance().getBusinessMsgDao().searchUnreadMsgByBizType(busiMsgType, 0);
                            // The number read is the drop in the unread count around marking this
                            // one message. Example: 5 unread before and 4 after gives read = 1; an
                            // already-read message gives 0, so nothing is cleared from MsgQueue.
                            DaoFactory.getInstance().getBusinessMsgDao().updateMsgShowByBusid(busiMessageBean.getBusId());
                            int read = unread - DaoFactory.getInstance().getBusinessMsgDao().searchUnreadMsgByBizType(busiMsgType, 0);
                            // Same key rule as updateMsgQueue: the group code when present, else
                            // the message type.
                            MsgQueue.getInstance().clearPushMsg(!TextUtil.isEmpty(bizGroupCode) ? bizGroupCode : busiMsgType, read);
                            ChatContactData.getInstance().initChatContacts();
                            NotificationMsg.getInstance().cancelChatNotify();
                            NotificationMsg.getInstance().cancelSysMsgNotify();
                            EventBus.getDefault().post(new UpdateShow());

                            String url = busiMessageBean.getDetailUrl();

                            // With no detail URL, the read bookkeeping above still applies but no
                            // page opens.
                            if (TextUtil.isEmpty(url)) {
                                return;
                            }
                            // 跳转网页展示详情
                            ActivityUtil.toWebViewActivityAppendToken(
                                    BsuiMessageActivity.this,
                                    url,
                                    getResources().getBoolean(R.bool.is_system_explorer_open_busi_detail)
                            );

                        }
                    } catch (JSONException e) {
                        // Malformed JSON, such as an h5Param value that is not an object, is only
                        // logged and the click does nothing more.
                        e.printStackTrace();
                    }
                }
            }
        });

        adapter2.setOnRecyclerViewItemLongClickListener(new BaseQuickAdapter.OnRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // Messages without a busId cannot be deleted, so the long press is consumed
                // without showing a dialog.
                final String busid = adapter2.getItem(position).getBusId();
                if (TextUtils.isEmpty(busid)) {
                    return true;
                }

                final TextDialogBuilder textDialogBuilder = new TextDialogBuilder(getActivity());
                textDialogBuilder.withMessageText("删除消息");
                textDialogBuilder.withMessageTextSize(16);
                textDialogBuilder.withMessageTextGravity(1);
                textDialogBuilder.withButton1Text("取消");
                textDialogBuilder.withButton1TextColor(getActivity().getResources().getColor(R.color.color_008ce9));
                textDialogBuilder.setSystemBar(R.color.status_bar_gray);
                textDialogBuilder.withButton2Text("确认删除");
                textDialogBuilder.withButton2TextColor(getActivity().getResources().getColor(R.color.color_008ce9));
                textDialogBuilder.setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textDialogBuilder.dismiss();
                    }
                });

                textDialogBuilder.setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the row is deleted, initData recomputes the enterprise choices.
                        // When fewer than two remain, the dropdown header is hidden and
                        // BusiMessageData is reloaded with the full list of the type, dropping any
                        // enterprise filter.
                        DaoFactory.getInstance().getBusinessMsgDao().deleteByBusId(busid);

                        initData();

                        if (listsData == null || listsData.size() + otherCount < 2) {
                            mTitleDetail.setVisibility(View.GONE);
                            findViewById(R.id.header_hide_img).setVisibility(View.GONE);
                            UIUtils.setTvDirectionImg(getActivity(), mTitleText, 0, 2);

                            List<BusinessMsgTable> msgs = DaoFactory.getInstance().getBusinessMsgDao().searchByBizType(busiMsgType);
                            BusiMessageData.getInstance().setNotices(BusinessMsgMapper.busiMsgTable2BusiMsgBean(msgs));
                        }
                        adapter2.remove(position);
                        // setNewData points the adapter at BusiMessageData's notices, which were
                        // reloaded above only when the dropdown header was hidden.
                        adapter2.setNewData(BusiMessageData.getInstance().getNotices());
                        adapter2.notifyDataSetChanged();

                        ToastUtils.display(BsuiMessageActivity.this, "删除成功");

                        // Re-queries the remaining messages of the type. If some remain, the
                        // contact from the last one replaces the recent contact entry.
                        List<BusinessMsgTable> msgs = DaoFactory.getInstance().getBusinessMsgDao().searchByBizType(busiMsgType);
                        List<BusiMessageBean> lists = BusinessMsgMapper.busiMsgTable2BusiMsgBean(msgs);

                        if (lists != null && lists.size() != 0) { // 未删空
                            BusiMessageBean busiMessageBean = lists.get(lists.size() - 1);
                            ChatContactData.getInstance().replaceContact(busiMessageBean.getContact());
                        } else { // 删空，更新最近联系人
                            // If the list is now empty and the screen was opened from a contact,
                            // that contact is removed and the screen closes. Without a contact
                            // bean, the dialog just closes and the empty list stays.
                            if (contactBean != null) { // 删除所有消息
                                ChatContactData.getInstance().removeContact(contactBean);
                                textDialogBuilder.dismiss();
                                finish();
                                return;
                            }
                        }

                        textDialogBuilder.dismiss();
                    }
                });

                textDialogBuilder.show();
                return true;
            }
        });

        mTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fewer than two choices the title tap does nothing.
                if (listsData == null || listsData.size() + otherCount < 2)
                    return;

                // companyListClosed is true while the company list is closed. Every path that closes the
                // list sets it back to true.
                if (companyListClosed) {

                    UIUtils.setTvDirectionImg(getActivity(), mTitleText, R.drawable.i_icon_up, 2);

                    fragmentAppViewCompany.setVisibility(View.VISIBLE);
                    // listsData is rebuilt on every opening, so the rows added below start from a
                    // fresh list. The enterId checks keep a second "全部" or "其他" row from being
                    // added.
                    initData();
                    if (listsData != null) {

                        if (currentCompany == null) {
                            currentCompany = new BusiMessageBean();
                            currentCompany.setEnterName("全部");
                            currentCompany.setEnterId(-1);
                        }

                        // Prepends the "全部" choice with enterId -1, which setEnterParam maps to
                        // the unfiltered query.
                        if (listsData.get(0) != null && listsData.get(0).getEnterId() != -1) {
                            BusiMessageBean noticeBean = new BusiMessageBean();
                            noticeBean.setEnterName("全部");
                            noticeBean.setEnterId(-1);
                            listsData.add(0, noticeBean);

                        }

                        // Appends "其他" only when unassigned messages exist. Selecting it filters
                        // by whatever enterId the new bean carries, since any id other than -1
                        // goes through searchByBizTypeAndEnterId.
                        if (showOther && listsData.get(listsData.size() - 1).getEnterId() != 0) {
                            BusiMessageBean bean = new BusiMessageBean();
                            bean.setEnterName("其他");
                            listsData.add(bean);
                        }

                        // A new adapter is built each time the dropdown opens, highlighting the
                        // row whose enterId matches currentCompany.
                        fragmentAppLvCompany.setAdapter(new CompanyAdapter(getActivity(), listsData, currentCompany));
                    }
                    companyListClosed = false;
                } else {
                    companyListClosed = true;
                    fragmentAppViewCompany.setVisibility(View.GONE);
                    UIUtils.setTvDirectionImg(getActivity(), mTitleText, R.drawable.i_icon_down, 2);
                }
            }
        });

        // Tapping the overlay around the list closes it the same way a second title tap does.
        fragmentAppViewCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentAppViewCompany.setVisibility(View.GONE);
                companyListClosed = true;
                UIUtils.setTvDirectionImg(getActivity(), mTitleText, R.drawable.i_icon_down, 2);
            }
        });

    }


    @Override
    protected void onLeftBtnClick() {

        // When opened by a notification click, the main activity is started before this one
        // finishes.
        if (isNotifyClick) {
            ActivityUtil.toMainActivity(this);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same logic as the header's left button.
        onLeftBtnClick();
    }

    /**
     * A null bean is ignored. enterId -1 loads every message of the type; any other id loads only
     * that enterprise's messages.
     */
    private void setEnterParam(BusiMessageBean companyBean) {
        if (companyBean != null) {

            if (companyBean.getEnterId() == -1) {
                List<BusinessMsgTable> msgs = DaoFactory.getInstance().getBusinessMsgDao().searchByBizType(busiMsgType);
                BusiMessageData.getInstance().setNotices(BusinessMsgMapper.busiMsgTable2BusiMsgBean(msgs));
            } else {
                List<BusinessMsgTable> msgs = DaoFactory.getInstance().getBusinessMsgDao().searchByBizTypeAndEnterId(busiMsgType, companyBean.getEnterId());
                BusiMessageData.getInstance().setNotices(BusinessMsgMapper.busiMsgTable2BusiMsgBean(msgs));
            }

            // The empty state is updated before the adapter gets the new list, so an enterprise
            // with no messages shows the empty layout.
            datas = BusiMessageData.getInstance().getNotices();

            showEmptyMsg();
            adapter2.setNewData(datas);
            adapter2.notifyDataSetChanged();
        }
    }

    private void showEmptyMsg() {
        if (datas == null || datas.size() == 0) {
            noticeLayoutEmpty.setVisibility(View.VISIBLE);
            noticeRvTemp.setVisibility(View.GONE);
        } else {
            noticeLayoutEmpty.setVisibility(View.GONE);
            noticeRvTemp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the list from the BusiMessageData holder without querying the DAO, then reruns
     * initData so the dropdown choices and the header count match the stored messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateShow notice) {
        datas = BusiMessageData.getInstance().getNotices();

        adapter2.setNewData(datas);
        adapter2.notifyDataSetChanged();

        showEmptyMsg();

        initData();
    }

    /**
     * Holds the unread count only during updateMsgQueue, which resets it to 0 afterwards.
     */
    private int number = 0;

    /**
     * Clears from MsgQueue as many pushes as the DAO still counts unread for this type, under the
     * group code or type key. Chat contacts are then rebuilt so unread badges follow the database.
     */
    private void updateMsgQueue() {
        number = DaoFactory.getInstance().getBusinessMsgDao().searchUnreadMsgByBizType(busiMsgType, 0);
        String key;
        if (!TextUtil.isEmpty(bizGroupCode)) {
            key = bizGroupCode;
        } else {
            key = busiMsgType;
        }

        MsgQueue.getInstance().clearPushMsg(key, number);
        number = 0;

        /** 更新未读消息 */
        ChatContactData.getInstance().initChatContacts();
        NotificationMsg.getInstance().cancelChatNotify();
        NotificationMsg.getInstance().cancelSysMsgNotify();
    }


    /**
     * Removes every unassigned message (enterId 0) and keeps only the first message for each
     * enterId, adjusting i, j and len after each removal. Example: ids [3,0,3,5] become [3,5] with
     * showOther true and otherCount 1. otherCount stays 1 however many unassigned messages there
     * are.
     */
    private void initData() {
        if (busiMsgType != null) {
            List<BusinessMsgTable> mlist = DaoFactory.getInstance().getBusinessMsgDao().searchByBizType(busiMsgType);
            listsData = BusinessMsgMapper.busiMsgTable2BusiMsgBean(mlist);

            showOther = false;
            otherCount = 0;
            // 去掉未归属企业的消息，并对企业去重
            int len = listsData.size();
            for (int i = 0; i < len; i++) {
                BusiMessageBean message = listsData.get(i);

                if (message.getEnterId() == 0) {
                    listsData.remove(i);
                    showOther = true;
                    otherCount = 1;

                    i--;
                    len--;
                } else {
                    for (int j = i + 1; j < len; j++) {
                        if (message.getEnterId() == listsData.get(j).getEnterId()) {
                            listsData.remove(j);
                            j--;
                            len--;
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushMessageBean messageBean) {
        // Only pushes of this screen's message type are handled.
        if (messageBean != null && !TextUtil.isEmpty(messageBean.msgType) && messageBean.msgType.equals(busiMsgType)) {

            String key;
            if (!TextUtil.isEmpty(bizGroupCode)) {
                key = bizGroupCode;
            } else {
                key = busiMsgType;
            }

            List<PushMessageBean> messageBeanList = MsgQueue.getInstance().getPushMessages(key);

            // The list is refreshed from BusiMessageData only when MsgQueue holds pushes under the
            // key. Afterwards, the one-argument clearPushMsg is called for that key.
            if (messageBeanList != null && messageBeanList.size() > 0) {
                datas = BusiMessageData.getInstance().getNotices();

                adapter2.setNewData(datas);
                adapter2.notifyDataSetChanged();

                showEmptyMsg();
                initData();
                MsgQueue.getInstance().clearPushMsg(key);
            }
        }
    }

    /**
     * Empty marker event that tells subscribers to reload the notice list.
     */
    public static class UpdateShow {

    }


    /**
     * Inner class, so a row click can write the activity's currentCompany, close the dropdown and
     * apply the filter through setEnterParam.
     */
    public class CompanyAdapter extends BaseAdapter {
        Context mContext;
        /**
         * The constructor replaces this initial list with the one passed in, which the title click
         * always gives as listsData.
         */
        List<BusiMessageBean> mList = new ArrayList<BusiMessageBean>();
        BusiMessageBean mCurrentCompany;

        public CompanyAdapter(Context context, List<BusiMessageBean> list, BusiMessageBean mCompany) {
            mList = list;
            mContext = context;
            mCurrentCompany = mCompany;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew rather than reusing convertView. A row is highlighted when
            // its enterId equals the current company's.
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_notice_org, parent, false);

            TextView tv = (TextView) view.findViewById(R.id.item_appCompany_tv);

            final BusiMessageBean bean = mList.get(position);

            if (mCurrentCompany != null && bean.getEnterId() == mCurrentCompany.getEnterId()) {
                tv.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
            } else {
                tv.setTextColor(mContext.getResources().getColor(R.color.gray));
            }
            tv.setText(bean.getEnterName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outer and adapter copies of the current company are both updated, so the
                    // highlight and later dropdown openings agree. The title detail then shows the
                    // chosen name.
                    currentCompany = bean;
                    mCurrentCompany = currentCompany;
                    mTitleDetail.setText(bean.getEnterName());
                    UIUtils.setTvDirectionImg(getActivity(), mTitleText, R.drawable.i_icon_down, 2);

                    fragmentAppViewCompany.setVisibility(View.GONE);

                    setEnterParam(mCurrentCompany);

                    companyListClosed = true;
                }
            });

            return view;
        }
    }

}
