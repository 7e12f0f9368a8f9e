package pro.simba.domain.notify.parser.enter.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;
import pro.simba.domain.notify.parser.syncmsg.enter.EnterSyncHandle;

/**
 * 移除部门成员
 */
public class DeptMemberRemoveOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        EnterSyncHandle.dispenseDeptMemberRemove(table.getData(), isSync);
    }
}
