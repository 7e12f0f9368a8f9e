/*
 * Records a friend request accepted on another device by calling SyncOperator.syncVerifyResult
 * with kind apply-friend, key applyCode and result 1.
 */
package pro.simba.domain.notify.parser.friend.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;

/**
 * 好友申请已在其他设备上同意
 */
public class ApplyFriendAcceptSyncOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        SyncOperator.syncVerifyResult(table, "apply-friend", "applyCode", 1);
    }
}
