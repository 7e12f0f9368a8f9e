/*
 * Applies an enterprise member's departure to local group data. It finds each group the leaving
 * user belongs to and acts only on non-normal groups tied to the same enterprise. When the leaver
 * is the logged-in account, those groups are collected and removed, with their contacts and
 * members, after the loop. Otherwise the member's row is removed and a notice is written into each
 * such group. It ends by posting 17 on the EventBus.
 */
package pro.simba.domain.notify.parser.enter.operater;

import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.util.SimbaMessageGenerator;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;
import pro.simba.domain.notify.parser.syncmsg.enter.model.EnterBuddyLeave;
import pro.simba.imsdk.types.GroupType;

/**
 * 企业成员离开企业
 */
public class EnterBuddyLeaveOperator implements SyncOperator {
    /**
     * Synced events are skipped while the first-login flag is set, but live events are always
     * applied.
     */
    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        //首次登陆不同步
        if (GlobalVarData.getInstance().isFristLogin && isSync) {
            return;
        }
        Gson gson = new Gson();
        EnterBuddyLeave sys = gson.fromJson(table.getData(), EnterBuddyLeave.class);

        // The lookup is by the leaving user's number across all groups. The group type and enterId
        // checks below narrow it to this enterprise.
        List<GroupMemberTable> tables = DaoFactory.getInstance().getGroupMemberDao().searchByUserNumber(sys.getUserNumber());

        List<Long> groupNumbers = new ArrayList<>();
        for (GroupMemberTable member : tables) {
            GroupTable groupTable = DaoFactory.getInstance().getGroupDao().loadByGroupNumber(member.getGroupNumber());
            if (groupTable != null && groupTable.getGroupType() != GroupType.GROUP_TYPE_NORMAL) {
                if (groupTable.getEnterId() == sys.getEnterId()) {
                    //自己退出群
                    if (sys.getUserNumber() == GlobalVarData.getInstance().getAccount().getUserId()) {
                        // In the own-account case, the loop only collects the group and clears its
                        // queued messages. The group, its contact and its members are removed
                        // together after the loop.
                        groupNumbers.add(groupTable.getGroupNumber());
                        MsgQueue.getInstance().clearContactMsg(new ChatContactBean(groupTable.getGroupNumber(), ContactType.GROUPTYPE));
                    } else {
                        // For another member, a message carrying this record's id, content and
                        // send time is added to the group. That member's row, user contact and
                        // queued messages are then removed.
                        SimbaMessageGenerator.generatorGroupMsg(member.getGroupNumber(), table.getMsgId(), table.getContent(), table.getSendTime(),
                                isSync);
                        DaoFactory.getInstance().getGroupMemberDao().deleteMemberByKey(member.getId());
                        ChatContactData.getInstance().removeContact(new ChatContactBean(member.getUserMember(), ContactType.USERTYPE));
                        MsgQueue.getInstance().clearContactMsg(new ChatContactBean(member.getUserMember(), ContactType.USERTYPE));

                    }
                }
            }
        }

        // When another member left, groupNumbers is empty, so these three calls each receive an
        // empty list.
        DaoFactory.getInstance().getGroupDao().deleteByGroupNumbers(groupNumbers);
        ChatContactData.getInstance().removeGroupContacts(groupNumbers);
        DaoFactory.getInstance().getGroupMemberDao().deleteByGroupNumbers(groupNumbers);

        EventBus.getDefault().post(17);
    }
}
