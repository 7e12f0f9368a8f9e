/*
 * Passes a group-type change's JSON data and its isSync flag to
 * GroupSyncDispense.dispenseGroupTypeChange. Nothing is parsed or checked at this level.
 */
package pro.simba.domain.notify.parser.group.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;
import pro.simba.domain.notify.parser.syncmsg.group.GroupSyncDispense;

/**
 * 群类型变更
 */
public class GroupTypeChangeOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        GroupSyncDispense.dispenseGroupTypeChange(table.getData(), isSync);
    }
}
