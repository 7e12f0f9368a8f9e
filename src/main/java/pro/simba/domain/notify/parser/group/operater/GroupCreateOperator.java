/*
 * Passes a group-created row's JSON data and its isSync flag to
 * GroupSyncDispense.dispenseGroupCreate. No parsing or first-login check happens here.
 */
package pro.simba.domain.notify.parser.group.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;
import pro.simba.domain.notify.parser.syncmsg.group.GroupSyncDispense;

/**
 * 群创建
 */
public class GroupCreateOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        GroupSyncDispense.dispenseGroupCreate(table.getData(), isSync);
    }
}
