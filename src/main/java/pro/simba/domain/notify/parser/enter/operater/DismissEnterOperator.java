package pro.simba.domain.notify.parser.enter.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;
import pro.simba.domain.notify.parser.syncmsg.enter.EnterSyncHandle;

/**
 * 被移出企业：本地删除该企业及其部门、群组
 */
public class DismissEnterOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        EnterSyncHandle.dispenseEnterDissolve(table.getData(), isSync);
    }
}
