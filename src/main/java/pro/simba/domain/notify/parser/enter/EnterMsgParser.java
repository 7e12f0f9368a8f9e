/*
 * Routes enterprise notifications stored as VerifyInfoTable records, choosing a handler by message
 * type and then by event code. Type 0 records are enterprise and department change events:
 * checkSyncMsg hands them to an operator and the record itself is not kept. Type 1 records are
 * either sync confirmations, which are handled the same way, or user-facing notices. Notices are
 * parsed into an EnterMsg through getEnterMsgDetail, wrapped in a SysMsgBean and saved once per
 * message id. Live (non-sync) notices are also queued, prompted and announced to the UI, and
 * invitations first pass through checkSameMsg, which deletes older pending copies.
 */
package pro.simba.domain.notify.parser.enter;

import cn.calnotra.activitys.event.SysMsgEvent;
import cn.calnotra.bean.SysMsgBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.receiver.AotImCallReceiverHandle;
import cn.calnotra.util.MsgPromptUtil;

import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pro.simba.AotImClient;
import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.enter.entity.ApplyEnter;
import pro.simba.domain.notify.parser.enter.entity.ApplyEnterAccept;
import pro.simba.domain.notify.parser.enter.entity.ApplyEnterRefuse;
import pro.simba.domain.notify.parser.enter.entity.DismissEnter;
import pro.simba.domain.notify.parser.enter.entity.DissolveEnter;
import pro.simba.domain.notify.parser.enter.entity.EnterMsg;
import pro.simba.domain.notify.parser.enter.entity.InviteEnter;
import pro.simba.domain.notify.parser.enter.entity.InviteEnterAccept;
import pro.simba.domain.notify.parser.enter.entity.InviteEnterRefuse;
import pro.simba.domain.notify.parser.enter.entity.LeaveEnter;
import pro.simba.domain.notify.parser.enter.operater.ApplyEnterAcceptSyncOperator;
import pro.simba.domain.notify.parser.enter.operater.ApplyEnterRefuseSyncOperator;
import pro.simba.domain.notify.parser.enter.operater.DeptCreateOperator;
import pro.simba.domain.notify.parser.enter.operater.DeptInfoModifyOperator;
import pro.simba.domain.notify.parser.enter.operater.DeptMemberAddOperator;
import pro.simba.domain.notify.parser.enter.operater.DeptMemberInfoModifyOperator;
import pro.simba.domain.notify.parser.enter.operater.DeptMemberRemoveOperator;
import pro.simba.domain.notify.parser.enter.operater.DeptMemberSortOperator;
import pro.simba.domain.notify.parser.enter.operater.DeptRemoveOperator;
import pro.simba.domain.notify.parser.enter.operater.DeptSortOperator;
import pro.simba.domain.notify.parser.enter.operater.DismissEnterOperator;
import pro.simba.domain.notify.parser.enter.operater.EnterAllModifyOperator;
import pro.simba.domain.notify.parser.enter.operater.EnterBuddyAddOperator;
import pro.simba.domain.notify.parser.enter.operater.EnterBuddyIdentityChangeOperator;
import pro.simba.domain.notify.parser.enter.operater.EnterBuddyInfoModifyOperator;
import pro.simba.domain.notify.parser.enter.operater.EnterBuddyLeaveOperator;
import pro.simba.domain.notify.parser.enter.operater.EnterCreateOperator;
import pro.simba.domain.notify.parser.enter.operater.EnterDissolveOperator;
import pro.simba.domain.notify.parser.enter.operater.EnterInfoModifyOperator;
import pro.simba.domain.notify.parser.enter.operater.InviteEnterAcceptSyncOperator;
import pro.simba.domain.notify.parser.enter.operater.InviteEnterRefuseSyncOperator;

/**
 * 企业通知解析分发
 */
public class EnterMsgParser {

    /**
     * Storage and notification below run only when sm is non-null. Every branch that leaves sm
     * null (type 0, the four sync codes, and any message type other than 0 or 1) only runs its
     * operator. isSync is passed unchanged to every operator.
     */
    public static void parseEnterMsg(VerifyInfoTable table, boolean isSync) {
        SysMsgBean sm = null;
        Gson gson = new Gson();
        // The label lets inner case branches jump past the generic SysMsgBean construction that
        // follows the inner switch.
        msgTypeSwitch:
        switch (table.getMsgType()) {
            case 0:
                checkSyncMsg(table, isSync);
                break;
            case 1:
                switch (table.getEventCode()) {
                    //申请加入企业通知
                    case "apply-enter":
                        // apply-enter builds its bean directly from ApplyEnter and breaks out of
                        // both switches. It therefore skips checkSameMsg and getEnterMsgDetail,
                        // although that method would parse the same class.
                        ApplyEnter applyEnter = gson.fromJson(table.getData(), ApplyEnter.class);
                        sm = new SysMsgBean(applyEnter, table.getData(), table.getContent(), table.getEventCode(), table.getSendTime());
                        break msgTypeSwitch;
                    //申请加入企业同意
                    case "apply-enter-accept-sync":
                        // Sync confirmations are applied by their operator and leave sm null, so
                        // no record is stored or announced for them.
                        new ApplyEnterAcceptSyncOperator().execute(table, isSync);

                        break msgTypeSwitch;
                    //申请加入企业拒绝
                    case "apply-enter-refuse-sync":
                        new ApplyEnterRefuseSyncOperator().execute(table, isSync);

                        break msgTypeSwitch;
                    //邀请对方加入企业同步
                    case "invite-enter-accept-sync":
                        new InviteEnterAcceptSyncOperator().execute(table, isSync);

                        break msgTypeSwitch;
                    //邀请对方加入企业拒绝同步
                    case "invite-enter-refuse-sync":
                        new InviteEnterRefuseSyncOperator().execute(table, isSync);

                        break msgTypeSwitch;
                    //取消企业认证
                    case "dismiss-enter":
                        // There is no break here, so dismiss-enter falls through to default. After
                        // its operator runs, it continues below and is also stored and shown as a
                        // DismissEnter notice.
                        new DismissEnterOperator().execute(table, isSync);
                    default:
                        break;
                }

                // Every other code arrives here, including invite-enter, leave-enter and
                // dissolve-enter. checkSameMsg runs before the insert below, so older matching
                // invitations are deleted first.
                if ("invite-enter".equals(table.getEventCode()))
                    checkSameMsg(table);

                // For codes that getEnterMsgDetail does not map, the detail is null. sm is still
                // created, so the record is still saved and, when the message is live, announced.
                sm = new SysMsgBean(getEnterMsgDetail(table.getData(), table.getEventCode()), table.getData(), table.getContent(),
                        table.getEventCode(), table.getSendTime());

                break;
            default:
                break;
        }
        if (sm != null) {
            sm.setSyncMsg(isSync);
            // isUpdateContact is the inverse of isSync, and the record's isShow flag is set to
            // isSync before it is stored.
            sm.isUpdateContact = !isSync;
            sm.setBiztype(table.getBizTypeCode());
            table.setIsShow(isSync);
            // The msgId lookup keeps a redelivered message from being inserted twice. An existing
            // row is left as stored, so the isShow change above is not written to it.
            if (DaoFactory.getInstance().getVerifyMsgDao().search(table.getMsgId()) == null)
                DaoFactory.getInstance().getVerifyMsgDao().insert(table);
            // Only live messages reach the queue, the prompt, the SysMsgEvent refresh and the
            // broadcast. Synced ones are stored without any notification.
            if (!isSync) {
                //消息入队
                MsgQueue.getInstance().attach(sm);
                MsgPromptUtil.prompt(sm);
                //UI刷新列表
                EventBus.getDefault().post(new SysMsgEvent());
                AotImCallReceiverHandle.sendBroadcast(257);
            }
        }
    }

    /**
     * 同步企业相关变动
     *
     * @param table 验证信息对象
     */
    private static void checkSyncMsg(VerifyInfoTable table, boolean isSync) {
        // The age is the client's current time in seconds minus the record's send time. Events
        // whose age exceeds the bound are dropped, and no operator runs for them.
        long time = AotImClient.getInstance().getNowTimeSeconds() - table.getSendTime();
        // The long cast on the first factor makes the whole product long, and it multiplies out to
        // 604,800,000. An age of 3,600 passes, while an age of 700,000,000 is ignored.
        if (time <= (long) 1000 * 60 * 60 * 24 * 7) {
            // Each known code gets a fresh operator instance, and unknown codes reach default and
            // do nothing. A null event code throws NullPointerException from the string switch.
            switch (table.getEventCode()) {
                case "enter_info_modify":
                    new EnterInfoModifyOperator().execute(table, isSync);

                    break;
                case "dept_sort":
                    new DeptSortOperator().execute(table, isSync);
                    break;
                case "enter_create":
                    new EnterCreateOperator().execute(table, isSync);
                    break;
                case "enter_dissolve":
                    new EnterDissolveOperator().execute(table, isSync);
                    break;
                case "enter_buddy_info_modify":
                    new EnterBuddyInfoModifyOperator().execute(table, isSync);
                    break;
                case "enter_buddy_identity_change":
                    new EnterBuddyIdentityChangeOperator().execute(table, isSync);
                    break;
                case "enter_buddy_add":
                    new EnterBuddyAddOperator().execute(table, isSync);
                    break;
                case "enter_buddy_leave":
                    new EnterBuddyLeaveOperator().execute(table, isSync);
                    break;
                case "dept_info_modify":
                    new DeptInfoModifyOperator().execute(table, isSync);
                    break;
                case "dept_create":
                    new DeptCreateOperator().execute(table, isSync);
                    break;
                case "dept_remove":
                    new DeptRemoveOperator().execute(table, isSync);
                    break;
                case "dept_member_info_modify":
                    new DeptMemberInfoModifyOperator().execute(table, isSync);
                    break;
                case "dept_member_add":
                    new DeptMemberAddOperator().execute(table, isSync);
                    break;
                case "dept_member_remove":
                    new DeptMemberRemoveOperator().execute(table, isSync);
                    break;
                case "dept_member_sort":
                    new DeptMemberSortOperator().execute(table, isSync);
                    break;
                case "enter_all_modify":
                    new EnterAllModifyOperator().execute(table, isSync);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 对邀请对方加入企业消息进行去重
     *
     * @param table 验证信息对象
     */
    private static void checkSameMsg(VerifyInfoTable table) {
        // Loads every stored verify record, not only invitations, and filters inside the loop.
        List<VerifyInfoTable> list = DaoFactory.getInstance().getVerifyMsgDao().search();
        for (VerifyInfoTable data : list) {
            // Only records with the same event code and a result of 0 are compared. Records with
            // any other result are kept even when their ids match.
            if (data.getEventCode().equals(table.getEventCode()) && data.getResult() == 0) {
                InviteEnter newInvite = (InviteEnter) getEnterMsgDetail(table.getData(), table.getEventCode());
                InviteEnter oldInvite = (InviteEnter) getEnterMsgDetail(data.getData(), data.getEventCode());
                // A match needs both the enterprise id and the user number to be equal. For
                // example, a new invite for enterprise 5 and user 42 deletes an older pending one
                // for 5 and 42, but not one for 5 and 43.
                if (newInvite.getEnterId() == oldInvite.getEnterId() &&
                        newInvite.getUserNumber() == oldInvite.getUserNumber()) {
                    // Deletion goes through the DAO by msgId and does not change the list being
                    // iterated. If several older records match, each one is deleted.
                    DaoFactory.getInstance().getVerifyMsgDao().delete(data.getMsgId());
                }
            }
        }
    }

    /**
     * 取得企业消息详情
     */
    public static EnterMsg getEnterMsgDetail(String data, String eventCode) {
        // Maps the event code to an entity class and parses data into it with Gson. Unknown codes
        // return null, and the sync codes handled by operators are not mapped here.
        Gson gson = new Gson();
        EnterMsg esg = null;
        switch (eventCode) {
            case "apply-enter":
                esg = gson.fromJson(data, ApplyEnter.class);
                break;
            case "invite-enter":
                esg = gson.fromJson(data, InviteEnter.class);
                break;
            case "apply-enter-accept":
                esg = gson.fromJson(data, ApplyEnterAccept.class);
                break;
            case "apply-enter-refuse":
                esg = gson.fromJson(data, ApplyEnterRefuse.class);
                break;
            case "invite-enter-accept":
                esg = gson.fromJson(data, InviteEnterAccept.class);
                break;
            case "invite-enter-refuse":
                esg = gson.fromJson(data, InviteEnterRefuse.class);
                break;
            case "leave-enter":
                esg = gson.fromJson(data, LeaveEnter.class);
                break;
            case "dismiss-enter":
                esg = gson.fromJson(data, DismissEnter.class);
                break;
            case "dissolve-enter":
                esg = gson.fromJson(data, DissolveEnter.class);
                break;
            default:
                break;
        }
        return esg;
    }
}
