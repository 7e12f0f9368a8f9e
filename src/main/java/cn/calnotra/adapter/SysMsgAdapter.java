/*
 * Binds a list of system notification records to list rows and lets the user accept the pending
 * ones. The records are friend applications, group invitations and applications, and enterprise
 * invitations. getView reuses or inflates a row through HolderView and fills its texts, then
 * displayResult chooses between an accept button and a status label from the record's result code,
 * and displayImageView picks the avatar by record type. An accept tap calls a remote data source
 * or an interactor, and its Subscriber turns the returned result code into a new result value.
 * That value is written to the verify-message DAO, followed by either notifyDataSetChanged or a
 * sticky SysMsgEvent. The beans are updated in place, so any other holder of the same SysMsgBean
 * objects sees the new result.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.SysMsgEvent;
import cn.calnotra.bean.FriendRelationBean;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.GroupSysMsg;
import cn.calnotra.bean.SysMsgBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.ToastUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.friendgroup.mapper.FriendGroupDataMapper;
import pro.simba.data.source.friendgroup.remote.FriendGroupRemoteDataSource;
import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.bean.FriendTable;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.enter.AcceptEnterInvite;
import pro.simba.domain.interactor.group.AcceptGroupApplyUser;
import pro.simba.domain.interactor.group.AcceptUserApplyGroup;
import pro.simba.domain.notify.parser.enter.entity.InviteEnter;
import pro.simba.domain.notify.parser.friend.FriendMsgParser;
import pro.simba.domain.notify.parser.friend.entity.ApplyFriend;
import pro.simba.domain.notify.parser.group.GroupMsgParser;
import pro.simba.domain.notify.parser.group.entity.ApplyGroup;
import pro.simba.domain.notify.parser.group.entity.GroupMsg;
import pro.simba.domain.notify.parser.group.entity.InviteGroup;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;

import rx.Subscriber;

// 该类主要处理消息中心状态消息
public class SysMsgAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, show toasts and build the loading dialog; it is also read inside the
     * click and Subscriber callbacks.
     */
    protected Context mContext;

    /**
     * Holds the reference passed to setList, or a list created by add; it stays null until one of
     * them runs, and getCount then reports 0.
     */
    private List<SysMsgBean> list;

    /**
     * Fetched once in the constructor and reused by getView for every new row.
     */
    private LayoutInflater mInflater;

    /**
     * Replaced on each showDialog call, so dismissDialog only reaches the builder created most
     * recently.
     */
    private LoadingProgressDialogBuilder dialogBuilder;

    /**
     * No list is set here, so the adapter shows no rows until setList or add is called.
     */
    public SysMsgAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the caller's list reference without notifying; call notifyDataSetChanged afterwards
     * so the ListView redraws.
     */
    public void setList(List<SysMsgBean> list){
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Only the enterprise-invite tap calls this before its request; the Subscriber callbacks then
     * call dismissDialog on both success and error.
     */
    protected void showDialog(){
        dialogBuilder = new LoadingProgressDialogBuilder(mContext);
    }

    /**
     * Both conditions are checked, so the friend and group callbacks can call this even though
     * they never created a dialog.
     */
    protected void dismissDialog(){
        if (dialogBuilder!=null && dialogBuilder.isShowing())
            dialogBuilder.dismiss();
    }

    @Override
    public Object getItem(int position) {
        // Expects setList or add to have run and position to lie inside the list; otherwise the
        // list access throws.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    /**
     * Creates the list on first use, so add works before setList; like setList, it does not notify
     * the view.
     */
    public void add(SysMsgBean bean) {
        if (list == null) {
            list = new ArrayList<SysMsgBean>();
        }
        list.add(bean);
    }

    // 系统消息删除消息
    public void removeItem(int position) {
        // A position equal to or past the size is ignored; with three items, removeItem(3) does
        // nothing and removeItem(2) drops the last one.
        if (list != null && list.size() > position) {
            list.remove(position);
        }
    }
    // 改变系统消息状态
    public void changeStatus(String sysmsgid, int result) {
        // Updates every entry whose msgid equals sysmsgid, not just the first one, and skips
        // entries with a null msgid; the list must already be set, and the view is not notified.
        for (SysMsgBean sysMsgBean : list) {
            if (sysMsgBean.msgid != null && sysMsgBean.msgid.equals(sysmsgid)) {
                sysMsgBean.result = result;
            }
        }
    }

    /**
     * A recycled convertView keeps its HolderView in the tag, so only a newly inflated row pays
     * for the findViewById lookups below.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView hold;
        if (convertView == null) {
            hold = new HolderView();

            // Inflated with a null parent, so the layout params of the item's root are not applied
            // by the inflater.
            convertView = mInflater.inflate(R.layout.adapter_sysmsg_item, null);

            hold.btnAgree = (Button) convertView.findViewById(R.id.btn_agree);
            hold.viewDivider = convertView.findViewById(R.id.view_divider);
            hold.layoutResult = (LinearLayout) convertView.findViewById(R.id.sysmsg_layout_result);

            hold.mTitleText = (TextView) convertView
                    .findViewById(R.id.sysmsg_text_title);
            hold.mTimeText = (TextView) convertView
                    .findViewById(R.id.sysmsg_text_time);

            hold.mFaceImg = (ImageView) convertView
                    .findViewById(R.id.sysmsg_img_face);

            hold.mNameText = (TextView) convertView
                    .findViewById(R.id.sysmsg_text_name);
            hold.mContentText = (TextView) convertView
                    .findViewById(R.id.sysmsg_text_content);

            hold.mResultText = (TextView) convertView
                    .findViewById(R.id.sysmsg_text_result);
            // The tag is what the else branch reads back when this row view is recycled for
            // another position.
            convertView.setTag(hold);
        } else {
            hold = (HolderView) convertView.getTag();
        }

        if (list == null || position > list.size()) {
            convertView = null;
            return convertView;
        }
        // The divider is hidden on every row, whatever its position.
        hold.viewDivider.setVisibility(View.GONE);
        SysMsgBean sysMsg = list.get(position);
        if (null != sysMsg) {

            hold.mTitleText.setText(sysMsg.getTitle());
            hold.mNameText.setText(sysMsg.getSenderName());
            hold.mTimeText.setText(sysMsg.getLastTime());
            hold.mContentText.setText(sysMsg.getContent());

            // Rows are recycled, so displayResult has to set button and label visibility on every
            // bind; otherwise state from the previous record would show through.
            displayResult(sysMsg, hold);

            displayImageView(hold.mFaceImg, sysMsg);
        }
        return convertView;
    }

    private void displayNewResult(SysMsgBean sysMsg, final HolderView hold){
        if (sysMsg.getResult() == 0) {// 待处理
            switch (sysMsg.type) {
                case SysMsgBean.TYPE_ENTER:// 企业消息
                    switch (sysMsg.getEventCode()) {
                        case "invite-enter"://邀请入会
                            if (sysMsg.getResult() == 0) {
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } // End if 待处理
    }

    /**
     * 消息不同类型，对应显示不同消息
     * @param sysMsg 消息对象
     * @param hold UI持有对象
     */
    private void displayResult(final SysMsgBean sysMsg, final HolderView hold){
        // Result 0 means pending and leads to a per-type, per-event-code setup of the accept
        // button; any other result only selects a status label in the else branch.
        if (sysMsg.getResult() == 0) {// 待处理
            switch (sysMsg.type) {
                case SysMsgBean.TYPE_FRIEND:// 好友消息
                    switch (sysMsg.getEventCode()) {
                        case "apply-friend"://申请好友
                            // While a friend application is pending, the status label is hidden
                            // and the accept button carries the action.
                            hold.mResultText.setVisibility(View.GONE);

                            if (sysMsg.getResult() == 0) {
                                hold.btnAgree.setVisibility(View.VISIBLE);
                            } else {
                                hold.btnAgree.setVisibility(View.GONE);
                            }

                            // The listener captures this bind's sysMsg and hold, so its callbacks
                            // update that bean and those views when the request returns.
                            hold.btnAgree.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Repeated taps in quick succession are dropped before any
                                    // work starts.
                                    if (CommonUtil.isFastDoubleClick()) return;

                                    // 判断是否在线
                                    if(!AotImCom.getInstance().isOnLine()){
                                        ToastUtils.display(mContext, R.string.network_disconnect);
                                        return;
                                    }

                                    // Parses the stored message content as an apply-friend detail;
                                    // a null result makes the tap do nothing further.
                                    ApplyFriend fsm = (ApplyFriend) FriendMsgParser.getFriendMsgDetail(sysMsg.getMsgContent(), "apply-friend");

                                    if (fsm != null) {

                                        // 在接受好友邀请之前，判断和此人是否存在好友关系
                                        FriendTable friendTable = DaoFactory.getInstance().getFriendDao().load(fsm.getUserNumber());
                                        FriendRelationBean fr = FriendGroupDataMapper.transformFriendTable(friendTable);

                                        if(null != fr && fr.userid == fsm.getUserNumber()){
                                            ToastUtils.display(mContext,String.format("\"%s\"已经是你好友了",fsm.getNickName()));
                                            // 处理好消息之后，更新该条待验证消息的状态
                                            sysMsg.result = 1;
                                            // Persisted before the refresh, so a reload from the
                                            // DAO shows the same state as the redrawn row.
                                            DaoFactory.getInstance().getVerifyMsgDao().update(sysMsg.msgid,sysMsg.getResult());
                                            notifyDataSetChanged();
                                            return;
                                        }

                                        // 判断网络连接
                                        if (!AotImCom.getInstance().isOnLine()){
                                            ToastUtils.display(mContext, R.string.network_disconnect);
                                            return;
                                        }

                                        // Sends the application code, the user number narrowed to
                                        // int, and a third argument of 0; the Subscriber receives
                                        // the server result.
                                        FriendGroupRemoteDataSource.getInstance()
                                                .acceptUserApplyFriend(fsm.getApplyCode(), (int)fsm.getUserNumber(), 0)
                                                .subscribe(new Subscriber<BaseResult>() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        dismissDialog();
                                                    }

                                                    @Override
                                                    public void onNext(BaseResult baseResult) {
                                                        // The dialog is dismissed first, so it closes
                                                        // whatever code comes back.
                                                        dismissDialog();
                                                        if(null != baseResult && baseResult.getResultMessage() != null){
                                                            ToastUtils.display(mContext,baseResult.getResultMessage());
                                                        }

                                                        // A success code is stored as result 1 and
                                                        // persisted; 503 sets result 5, which the else
                                                        // branch shows as rejected by another admin, and it
                                                        // is kept only in memory because the DAO is not
                                                        // written on that path. Any other code leaves the
                                                        // result at 0, so the button stays.
                                                        if(baseResult.getResultCode() == Constant.OK){
                                                            sysMsg.result = 1;
                                                            DaoFactory.getInstance().getVerifyMsgDao().update(sysMsg.msgid,sysMsg.getResult());
                                                            notifyDataSetChanged();
                                                        }else if(baseResult.getResultCode() == 503){
                                                            sysMsg.result = 5;
                                                            notifyDataSetChanged();
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });
                            break;
                        default:
                            // An unknown friend event code shows an empty label instead of a
                            // button.
                            hold.btnAgree.setVisibility(View.GONE);
                            hold.mResultText.setVisibility(View.VISIBLE);
                            hold.mResultText.setText("");
                            break;
                    }

                    break;
                case SysMsgBean.TYPE_GROUP://群消息
                    // Both parses run on each bind, not on tap; gsm supplies the group id and
                    // name, and gsmM is the detail that the tap casts to InviteGroup or
                    // ApplyGroup, depending on the event code.
                    final GroupSysMsg gsm = GroupMsgParser.parseHaveCode(sysMsg.getMsgContent(),sysMsg.getSenderTime());
                    final GroupMsg gsmM = GroupMsgParser.getGroupMsgDetail(sysMsg.getMsgContent(),sysMsg.getEventCode());

                    switch (sysMsg.getEventCode()) {
                        case "invite-group"://邀请入群
                        case "apply-group"://申请入群
                            // Invitations and applications share one button setup; the tap tells
                            // them apart by event code.
                            hold.mResultText.setVisibility(View.GONE);
                            hold.btnAgree.setVisibility(View.VISIBLE);

                            hold.btnAgree.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (CommonUtil.isFastDoubleClick()) return;

                                    // For an invitation, the local group table is checked first;
                                    // if the user is already in that group, the record becomes
                                    // accepted and a sticky SysMsgEvent is posted instead of
                                    // calling the server.
                                    if(sysMsg.getEventCode().equals("invite-group")){//邀请入群
                                        GroupTable groupTable = PersonDaoManager.getInstance().getSession().getGroupTableDao().load(gsm.groupid);
                                        GroupBean groupBean = GroupDataMapper.transGroupBean(groupTable);

                                        if(null != groupBean && groupBean.gid == gsm.groupid){
                                            ToastUtils.display(mContext, String.format("已经加入群%s", gsm.groupName));
                                            sysMsg.result = 1;
                                            DaoFactory.getInstance().getVerifyMsgDao().update(sysMsg.msgid,sysMsg.getResult());
                                            // The update is announced through a sticky event
                                            // rather than notifyDataSetChanged, so subscribers
                                            // that register later still receive it.
                                            EventBus.getDefault().postSticky(new SysMsgEvent());
                                        } else {
                                            // Accepts the invitation using its invitation code,
                                            // the group id from gsm and the inviter's user number
                                            // narrowed to int.
                                            new AcceptGroupApplyUser().execute(new Subscriber<BaseResult>() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    dismissDialog();
                                                }

                                                @Override
                                                public void onNext(BaseResult baseResult) {
                                                    dismissDialog();
                                                    // The button is hidden and the label shown before
                                                    // the code is read, so the row shows the label for
                                                    // every outcome.
                                                    hideAndShow(hold.btnAgree, hold.mResultText);
                                                    if(null != baseResult){
                                                        ToastUtils.display(mContext,baseResult.getResultMessage());
                                                    }

                                                    // Codes map to states: OK or 502 become 1
                                                    // (accepted), 503 becomes 2 (rejected), 500 becomes
                                                    // 3 (expired), 501 becomes 6 (join failed), and any
                                                    // other code becomes 3. For example, a 501 reply
                                                    // shows the join-failed label and stores 6.
                                                    if (baseResult.getResultCode() == Constant.OK) {// 更改状态为已经接受
                                                        sysMsg.result = 1;
                                                        hold.mResultText.setText("已接受");
                                                    } else if (baseResult.getResultCode() == 502) {// 已接受
                                                        sysMsg.result = 1;
                                                        hold.mResultText.setText("已接受");
                                                    } else if (baseResult.getResultCode() == 503) {// 已经拒绝
                                                        sysMsg.result = 2;
                                                        hold.mResultText.setText("已拒绝");
                                                    }else if (baseResult.getResultCode() == 500) {// 已失效
                                                        sysMsg.result = 3;
                                                        hold.mResultText.setText("已失效");
                                                    }else if (baseResult.getResultCode() == 501) {// 加入失败
                                                        sysMsg.result = 6;
                                                        hold.mResultText.setText("加入失败");
                                                    }else {
                                                        sysMsg.result = 3;
                                                        hold.mResultText.setText("已失效");
                                                    }
                                                    // Written for every code, so the stored state always
                                                    // matches the label just set, and then the sticky
                                                    // event tells listeners to reload.
                                                    DaoFactory.getInstance().getVerifyMsgDao().update(sysMsg.msgid,sysMsg.getResult());
                                                    EventBus.getDefault().postSticky(new SysMsgEvent());

                                                }
                                            },AcceptGroupApplyUser.Params.toParams(((InviteGroup) gsmM).getInvitationCode(),
                                                                                    gsm.groupid,
                                                                                    (int)((InviteGroup) gsmM).getUserNumber()));
                                        }
                                    }else{//申请入群 进行审批
                                        // An application is approved with the applicant's user
                                        // number, the application code and the group id; the
                                        // outcome mapping matches the invitation path.
                                        new AcceptUserApplyGroup().execute(new Subscriber<BaseResult>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                dismissDialog();
                                            }

                                            @Override
                                            public void onNext(BaseResult baseResult) {
                                                dismissDialog();
                                                // Same order as the invitation path: close the
                                                // dialog, swap the button for the label, then show
                                                // the server message.
                                                hideAndShow(hold.btnAgree, hold.mResultText);
                                                if(null != baseResult){
                                                    ToastUtils.display(mContext, baseResult.getResultMessage());
                                                }

                                                // OK or 502 store 1, 503 stores 2, 500 stores 3, 501
                                                // stores 6, and anything else falls back to 3.
                                                if (baseResult.getResultCode() == Constant.OK) {// 更改状态为已经接受
                                                    sysMsg.result = 1;
                                                    hold.mResultText.setText("已接受");
                                                } else if (baseResult.getResultCode() == 502) {// 已接受
                                                    sysMsg.result = 1;
                                                    hold.mResultText.setText("已接受");
                                                } else if (baseResult.getResultCode() == 503) {// 已经拒绝
                                                    sysMsg.result = 2;
                                                    hold.mResultText.setText("已拒绝");
                                                }else if (baseResult.getResultCode() == 500) {// 已失效
                                                    sysMsg.result = 3;
                                                    hold.mResultText.setText("已失效");
                                                }else if (baseResult.getResultCode() == 501) {// 加入失败
                                                    sysMsg.result = 6;
                                                    hold.mResultText.setText("加入失败");
                                                }
                                                else {
                                                    sysMsg.result = 3;
                                                    hold.mResultText.setText("已失效");
                                                }
                                                // Persisted whatever the code, then broadcast as a
                                                // sticky SysMsgEvent.
                                                DaoFactory.getInstance().getVerifyMsgDao().update(sysMsg.msgid,sysMsg.getResult());
                                                EventBus.getDefault().postSticky(new SysMsgEvent());
                                            }
                                        },AcceptUserApplyGroup.Params.toParams(((ApplyGroup) gsmM).getUserNumber(),
                                                ((ApplyGroup) gsmM).getApplyCode(),
                                                gsm.groupid));
                                    }
                                }
                            });
                            break;
                        default:
                            //群消息code错误。不处理
                            hold.btnAgree.setVisibility(View.GONE);
                            hold.mResultText.setVisibility(View.VISIBLE);
                            hold.mResultText.setText("");
                            break;
                    }
                    break;
                case SysMsgBean.TYPE_ENTER:// 企业消息
                    switch (sysMsg.getEventCode()) {
                        case "invite-enter"://邀请入会
                            //处理邀请入会
                            Gson gson = new Gson();
                            // The invitation JSON is parsed with Gson when the row is bound, so a
                            // tap sends the enterprise id, user number and invitation code taken
                            // from it.
                            final InviteEnter inviteEnter = gson.fromJson(sysMsg.getMsgContent(), InviteEnter.class);

                            hold.mResultText.setVisibility(View.GONE);
                            hold.btnAgree.setVisibility(View.VISIBLE);
                            hold.btnAgree.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Quick repeat taps are dropped before the loading dialog is
                                    // created.
                                    if (CommonUtil.isFastDoubleClick()) return;
                                    // 判断消息类型是否正确
                                    if(sysMsg.getEventCode().equals("invite-enter")){
                                        // The dialog builder is created before the request, and
                                        // both callbacks dismiss it.
                                        showDialog();
                                        new AcceptEnterInvite().execute(new Subscriber<BaseResult>() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    dismissDialog();
                                                }

                                                @Override
                                                public void onNext(BaseResult baseResult) {
                                                    dismissDialog();
                                                    // The button is removed before the outcome is known,
                                                    // so a failed request leaves the row showing a label
                                                    // rather than a button.
                                                    hideAndShow(hold.btnAgree, hold.mResultText);
                                                    if(null != baseResult && baseResult.getResultMessage() != null){
                                                        ToastUtils.display(mContext,baseResult.getResultMessage());
                                                    }
                                                    // The checks come in a different order here but give
                                                    // the same states as the group paths: OK or 502 give
                                                    // 1, 503 gives 2, 501 gives 6, and 500 or any other
                                                    // code gives 3.
                                                    if(baseResult.getResultCode() == Constant.OK){
                                                        // 更改状态为已经接受
                                                        sysMsg.result = 1;
                                                        hold.mResultText.setText("已接受");
                                                    }else if(baseResult.getResultCode() == 500){
                                                        // 已经失效
                                                        sysMsg.result = 3;
                                                        hold.mResultText.setText("已失效");
                                                    }else if(baseResult.getResultCode() == 502){
                                                        // 状态更改为已经接受
                                                        sysMsg.result = 1;
                                                        hold.mResultText.setText("已接受");
                                                    }else if(baseResult.getResultCode() == 503){
                                                        // 已经拒绝
                                                        sysMsg.result = 2;
                                                        hold.mResultText.setText("已拒绝");
                                                    }else if(baseResult.getResultCode() == 501){
                                                        // 加入失败
                                                        sysMsg.result = 6;
                                                        hold.mResultText.setText("加入失败");
                                                    }else{
                                                        // 已失效
                                                        sysMsg.result = 3;
                                                        hold.mResultText.setText("已失效");
                                                    }
                                                    // Stores the new state and posts a sticky
                                                    // SysMsgEvent, as the group paths do.
                                                    DaoFactory.getInstance().getVerifyMsgDao().update(sysMsg.msgid,sysMsg.getResult());
                                                    EventBus.getDefault().postSticky(new SysMsgEvent());
                                                }
                                            },AcceptEnterInvite.Params.toParams(inviteEnter.getEnterId(),
                                                                                inviteEnter.getUserNumber(),
                                                                                inviteEnter.getInvitationCode()));
                                    }
                                }
                            });

                            break;
                        default:
                            // An unknown enterprise event hides both button and label and clears
                            // the listener, so a recycled row keeps no earlier tap action.
                            hold.btnAgree.setVisibility(View.GONE);
                            hold.btnAgree.setOnClickListener(null);
                            hold.mResultText.setVisibility(View.GONE);
                             break;
                    }
                    break;
                default:
                    // Unknown record types hide the button and clear its listener; the label's
                    // visibility is not changed here.
                    hold.btnAgree.setVisibility(View.GONE);
                    hold.btnAgree.setOnClickListener(null);
                    break;
            }
        } // End if 待处理
        else{
            // Non-zero results pick a fixed label: 1 accepted, 2 rejected, 3 expired, 4 accepted
            // by another admin, 5 rejected by another admin, 6 join failed.
            if (sysMsg.getResult() == 3) {
                hold.mResultText.setText("已失效");//过期
                hideAndShow(hold.btnAgree, hold.mResultText);


            } else if (sysMsg.getResult() == 2) {
                hold.mResultText.setText("已拒绝");//已经拒绝
                hideAndShow(hold.btnAgree, hold.mResultText);


            } else if (sysMsg.getResult() == 4) {
                hold.mResultText.setText("其他管理员已接受");
                hideAndShow(hold.btnAgree, hold.mResultText);


            } else if (sysMsg.getResult() == 5) {
                hold.mResultText.setText("其他管理员已拒绝");
                hideAndShow(hold.btnAgree, hold.mResultText);

            } else if(sysMsg.getResult()==1){
                hold.mResultText.setText("已接受");//已经接受
                hideAndShow(hold.btnAgree, hold.mResultText);

            } else if(sysMsg.getResult()==6){
                hold.mResultText.setText("加入失败");//加入失败
                hideAndShow(hold.btnAgree, hold.mResultText);

            }
            else {
                // Any other non-zero result only hides the button; the label keeps its current
                // text and visibility.
                hold.btnAgree.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏 btnAgree 显示 mResultText
     */
    final void hideAndShow(Button btnAgree, TextView mResultText){
        // Clearing the listener along with hiding the button means a recycled row cannot fire the
        // previous record's accept action.
        btnAgree.setVisibility(View.GONE);
        btnAgree.setOnClickListener(null);
        mResultText.setVisibility(View.VISIBLE);
    }

    /**
     * Inner, non-static class, so each holder also keeps a reference to its adapter; one holder is
     * stored in the tag of each inflated row.
     */
    class HolderView {
        TextView mTitleText;
        ImageView mFaceImg;
        TextView mNameText;
        TextView mContentText;
        TextView mTimeText;
        TextView mResultText;

        Button btnAgree;
        View viewDivider;
        LinearLayout layoutResult;
    }

    /**
     * 设置图片
     *
     * @param imageView 显示头像的控件
     * @param sysMsg 消息对象
     */
    public void displayImageView(ImageView imageView, SysMsgBean sysMsg) {
        // A null bean leaves the ImageView unchanged.
        if (sysMsg != null) {
            switch (sysMsg.type) {
                case SysMsgBean.TYPE_FRIEND:// 好友
                    // 设置好友头像
                    SimbaImageLoader.displayUnGrayImage(imageView, sysMsg.getSenderId(), sysMsg.getSenderName());
                    break;
                case SysMsgBean.TYPE_GROUP:// 群
                    // Group records look up the group in GroupCacheManager by gid and pass the
                    // result to the group-icon loader.
                    GroupBean groupBean = GroupCacheManager.getInstance().getGroup(sysMsg.getGid());
                    SimbaImageLoader.displayGroupIcon(imageView,groupBean);
                    break;
                // Type values 4 through 7 all share the icon_contact_org drawable.
                case 4:
                case 5:
                case 6:
                case 7:
                    // 其他类型显示组织头像
                    SimbaImageLoader.displayImage(imageView, R.drawable.icon_contact_org);
                    break;
                // Other types set no image, so a recycled row keeps the image it already had.
                default:
                    break;
            }
        }
    }
}
