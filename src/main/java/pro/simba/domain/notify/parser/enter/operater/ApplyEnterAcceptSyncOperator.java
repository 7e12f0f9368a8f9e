package pro.simba.domain.notify.parser.enter.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;

/**
 * 加入企业申请已在其他设备上同意
 */
public class ApplyEnterAcceptSyncOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        SyncOperator.syncVerifyResult(table, "apply-enter", "applyCode", 1);
    }
}
