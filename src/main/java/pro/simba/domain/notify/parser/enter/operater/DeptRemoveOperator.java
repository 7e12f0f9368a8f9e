package pro.simba.domain.notify.parser.enter.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;
import pro.simba.domain.notify.parser.syncmsg.enter.EnterSyncHandle;

/**
 * 删除部门
 */
public class DeptRemoveOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        EnterSyncHandle.dispenseDeptRemove(table.getData(), isSync);
    }
}
