/*
 * Passes a group-settings change's JSON data and its isSync flag to
 * GroupSyncDispense.dispenseGroupSetupModify. Nothing is parsed or checked at this level.
 */
package pro.simba.domain.notify.parser.group.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;
import pro.simba.domain.notify.parser.syncmsg.group.GroupSyncDispense;

/**
 * 群设置修改
 */
public class GroupSetupModifyOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        GroupSyncDispense.dispenseGroupSetupModify(table.getData(), isSync);
    }
}
