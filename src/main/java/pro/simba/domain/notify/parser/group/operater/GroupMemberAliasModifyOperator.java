/*
 * Passes a member-alias change's JSON data and its isSync flag to
 * GroupSyncDispense.dispenseGroupMemberAliasModify. Nothing is parsed or checked at this level.
 */
package pro.simba.domain.notify.parser.group.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;
import pro.simba.domain.notify.parser.syncmsg.group.GroupSyncDispense;

/**
 * 修改群名片
 */
public class GroupMemberAliasModifyOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        GroupSyncDispense.dispenseGroupMemberAliasModify(table.getData(), isSync);
    }
}
