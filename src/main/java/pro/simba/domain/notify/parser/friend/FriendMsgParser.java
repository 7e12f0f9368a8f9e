package pro.simba.domain.notify.parser.friend;

import cn.calnotra.activitys.event.SysMsgEvent;
import cn.calnotra.bean.SysMsgBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.manager.FriendManager;
import cn.calnotra.receiver.AotImCallReceiverHandle;
import cn.calnotra.util.MsgPromptUtil;
import cn.calnotra.util.SimbaMessageGenerator;

import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pro.simba.AotImClient;
import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.friend.entity.ApplyFriend;
import pro.simba.domain.notify.parser.friend.entity.ApplyFriendAccept;
import pro.simba.domain.notify.parser.friend.entity.ApplyFriendAcceptSync;
import pro.simba.domain.notify.parser.friend.entity.ApplyFriendRefuse;
import pro.simba.domain.notify.parser.friend.entity.ApplyFriendRefuseSync;
import pro.simba.domain.notify.parser.friend.entity.FriendMsg;
import pro.simba.domain.notify.parser.friend.operater.ApplyFriendAcceptSyncOperator;
import pro.simba.domain.notify.parser.friend.operater.ApplyFriendRefuseSyncOperator;
import pro.simba.domain.notify.parser.friend.operater.FriendAddOperator;
import pro.simba.domain.notify.parser.friend.operater.FriendAliasModifyOperator;
import pro.simba.domain.notify.parser.friend.operater.FriendGroupAddOperator;
import pro.simba.domain.notify.parser.friend.operater.FriendGroupChangeOperator;
import pro.simba.domain.notify.parser.friend.operater.FriendGroupModifyOperator;
import pro.simba.domain.notify.parser.friend.operater.FriendGroupRemoveOperator;
import pro.simba.domain.notify.parser.friend.operater.FriendGroupSortOperator;
import pro.simba.domain.notify.parser.friend.operater.FriendRemoveOperator;

/**
 * Routes one stored notification by message type. Type 0 runs a friend-list sync operator and is
 * never stored or shown. Type 1 may become a visible system message. Any other type is ignored.
 */
public class FriendMsgParser {
    public static void parseFriendMsg(VerifyInfoTable table, boolean isSync) {
        SysMsgBean sm = null;
        switch (table.getMsgType()) {
            case 0:
                checkSyncMsg(table, isSync);
                break;
            case 1:
                if (checkNoticeMsg(table, isSync)) {
                    // The detail comes back null for event codes outside getFriendMsgDetail's five
                    // cases. Unknown codes still reach here, because checkNoticeMsg returns true
                    // for them.
                    sm = new SysMsgBean(getFriendMsgDetail(table.getData(), table.getEventCode()), table.getData(), table.getContent(), table.getEventCode(), table.getSendTime());
                    if ("apply-friend-accept".equals(table.getEventCode())) {
                        // This cast holds only because the event code "apply-friend-accept" makes
                        // getFriendMsgDetail build an ApplyFriendAccept.
                        FriendManager.addFriend(sm.getFsm().getUserNumber(), ((ApplyFriendAccept) sm.getFsm()).getNickName(), 0);
                        SimbaMessageGenerator.generatorAddFriendMsg(sm.getFsm().getUserNumber(), table.getMsgId(), table.getContent(), table.getSendTime(), isSync);//添加系统消息
                        // Only live messages with count flag 1 raise the unread tip and open a
                        // chat. Replayed sync messages just add the system message.
                        if (table.getCountFlag() == 1 && !isSync) {
                            MsgQueue.getInstance().friendMsgTipsCount(sm.getFsm().getUserNumber());
                            MsgQueue.getInstance().createFriendChat(sm.getSenderTime(), sm.getFsm().getUserNumber(), sm.getContent());
                        }
                    }
                }
                break;
        }
        if (sm != null) {
            sm.setSyncMsg(isSync);
            sm.isUpdateContact = !isSync;//离线消息不更新联系人
            sm.setBiztype(table.getBizTypeCode());
            table.setIsShow(isSync);
            // Insert by message id only when absent, so redelivery adds no second row.
            // checkSameMsg runs first and may already have deleted an earlier row with this id, in
            // which case the row is inserted again here.
            if (DaoFactory.getInstance().getVerifyMsgDao().search(table.getMsgId()) == null) {
                DaoFactory.getInstance().getVerifyMsgDao().insert(table);
            }
            // Stored messages reach the queue, prompt, event bus and broadcast only when received
            // live.
            if (!isSync) {//离线消息只存，不做订阅
                MsgQueue.getInstance().attach(sm);
                MsgPromptUtil.prompt(sm);
                EventBus.getDefault().post(new SysMsgEvent());
                AotImCallReceiverHandle.sendBroadcast(257);
            }

        }
    }

    /**
     * 需要执行的sync 通知
     *
     * @param table
     * @param isSync
     */
    private static void checkSyncMsg(VerifyInfoTable table, boolean isSync) {
        // Messages outside this age bound are dropped with no operator run and nothing stored.
        // Event codes not listed below are ignored silently.
        if (AotImClient.getInstance().getNowTimeSeconds() - table.getSendTime() <= 604800000) {//超过一个礼拜的消息就不处理
            switch (table.getEventCode()) {
                case "friend_add":
                    new FriendAddOperator().execute(table, isSync);
                    break;
                case "friend_remove":
                    new FriendRemoveOperator().execute(table, isSync);
                    break;
                case "friend_alias_modify":
                    new FriendAliasModifyOperator().execute(table, isSync);
                    break;
                case "friend_group_add":
                    new FriendGroupAddOperator().execute(table, isSync);
                    break;
                case "friend_group_remove":
                    new FriendGroupRemoveOperator().execute(table, isSync);
                    break;
                case "friend_group_modify":
                    new FriendGroupModifyOperator().execute(table, isSync);
                    break;
                case "friend_group_change":
                    new FriendGroupChangeOperator().execute(table, isSync);
                    break;
                case "friend_group_sort":
                    new FriendGroupSortOperator().execute(table, isSync);
                    break;
            }
        }
    }

    /**
     * 需要显示的friend消息
     *
     * @param table
     * @param isSync
     */
    private static boolean checkNoticeMsg(VerifyInfoTable table, boolean isSync) {
        // Returns false only for the two sync codes, which are applied by their operators and
        // never shown. Every other code, unknown ones included, returns true.
        boolean isNotice = false;
        switch (table.getEventCode()) {
            case "apply-friend-accept-sync":
                new ApplyFriendAcceptSyncOperator().execute(table, isSync);
                break;
            case "apply-friend-refuse-sync":
                new ApplyFriendRefuseSyncOperator().execute(table, isSync);
                break;
            case "apply-friend":
                // This must run before the new row is inserted in parseFriendMsg, or the new
                // request would be deleted as its own duplicate.
                checkSameMsg(table);
                isNotice = true;
                break;
            case "apply-friend-accept":
                isNotice = true;
                break;
            default:
                isNotice = true;
                break;
        }
        return isNotice;
    }

    //删除同一用户未处理的重复好友申请
    private static void checkSameMsg(VerifyInfoTable table) {
        // Reads every stored verify message, not only friend ones, and reparses both JSON payloads
        // for each match. The cost grows with the number of stored rows.
        List<VerifyInfoTable> list = DaoFactory.getInstance().getVerifyMsgDao().search();
        for (VerifyInfoTable data : list) {
            // Only pending rows (result 0) with the same event code count as duplicates. A request
            // that has already been answered is kept.
            if (data.getEventCode().equals(table.getEventCode()) && data.getResult() == 0) {
                FriendMsg newApplyFriend = getFriendMsgDetail(table.getData(), table.getEventCode());
                FriendMsg oldApplyFriend = getFriendMsgDetail(data.getData(), data.getEventCode());
                if (newApplyFriend.getUserNumber() == oldApplyFriend.getUserNumber()) {
                    DaoFactory.getInstance().getVerifyMsgDao().delete(data.getMsgId());
                }
            }
        }
    }

    /**
     * Returns null for any other event code. Gson returns null for null data and throws
     * JsonSyntaxException on malformed JSON.
     */
    public static FriendMsg getFriendMsgDetail(String data, String eventCode) {
        Gson gson = new Gson();
        FriendMsg fsm = null;
        switch (eventCode) {
            case "apply-friend-accept-sync":
                fsm = gson.fromJson(data, ApplyFriendAcceptSync.class);
                break;
            case "apply-friend-refuse-sync":
                fsm = gson.fromJson(data, ApplyFriendRefuseSync.class);
                break;
            case "apply-friend":
                fsm = gson.fromJson(data, ApplyFriend.class);
                break;
            case "apply-friend-accept":
                fsm = gson.fromJson(data, ApplyFriendAccept.class);
                break;
            case "apply-friend-refuse":
                fsm = gson.fromJson(data, ApplyFriendRefuse.class);
                break;
        }

        return fsm;

    }
}
