package pro.simba.domain.notify.parser.enter.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;
import pro.simba.domain.notify.parser.syncmsg.enter.EnterSyncHandle;

/**
 * 创建部门
 */
public class DeptCreateOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        EnterSyncHandle.dispenseDeptCreate(table.getData(), isSync);
    }
}
