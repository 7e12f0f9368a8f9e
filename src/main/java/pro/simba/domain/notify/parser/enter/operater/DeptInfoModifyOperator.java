package pro.simba.domain.notify.parser.enter.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;
import pro.simba.domain.notify.parser.syncmsg.enter.EnterSyncHandle;

/**
 * 部门信息变更
 */
public class DeptInfoModifyOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        EnterSyncHandle.dispenseDeptInfoModify(table.getData(), isSync);
    }
}
