/*
 * Passes a group-info change's JSON data and its isSync flag to
 * GroupSyncDispense.dispenseGroupInfoModify. Nothing is parsed or checked at this level.
 */
package pro.simba.domain.notify.parser.group.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;
import pro.simba.domain.notify.parser.syncmsg.group.GroupSyncDispense;

/**
 * 群信息修改
 */
public class GroupInfoModifyOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        GroupSyncDispense.dispenseGroupInfoModify(table.getData(), isSync);
    }
}
