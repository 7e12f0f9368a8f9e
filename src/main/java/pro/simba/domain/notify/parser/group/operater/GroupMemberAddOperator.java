/*
 * Passes a member-added row's JSON data and its isSync flag to
 * GroupSyncDispense.dispenseGroupMemberAdd. Nothing is parsed or checked at this level.
 */
package pro.simba.domain.notify.parser.group.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;
import pro.simba.domain.notify.parser.syncmsg.group.GroupSyncDispense;

/**
 * 群成员添加
 */
public class GroupMemberAddOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        GroupSyncDispense.dispenseGroupMemberAdd(table.getData(), isSync);
    }
}
