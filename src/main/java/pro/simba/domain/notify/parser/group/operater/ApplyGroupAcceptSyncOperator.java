/*
 * Records a group-join application accepted on another device by calling
 * SyncOperator.syncVerifyResult with kind apply-group, key applyCode and result 1.
 */
package pro.simba.domain.notify.parser.group.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;

/**
 * 入群申请已在其他设备上同意
 */
public class ApplyGroupAcceptSyncOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        SyncOperator.syncVerifyResult(table, "apply-group", "applyCode", 1);
    }
}
