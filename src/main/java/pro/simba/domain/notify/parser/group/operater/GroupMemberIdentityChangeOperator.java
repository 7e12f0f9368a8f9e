/*
 * Passes a member-identity change's JSON data and its isSync flag to
 * GroupSyncDispense.dispenseGroupMemberIdentityChange. Nothing is parsed or checked at this level.
 */
package pro.simba.domain.notify.parser.group.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;
import pro.simba.domain.notify.parser.syncmsg.group.GroupSyncDispense;

/**
 * 群成员身份变更
 */
public class GroupMemberIdentityChangeOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        GroupSyncDispense.dispenseGroupMemberIdentityChange(table.getData(), isSync);
    }
}
