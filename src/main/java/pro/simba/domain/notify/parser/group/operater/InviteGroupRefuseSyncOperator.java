/*
 * Records a group invitation refused on another device by calling SyncOperator.syncVerifyResult
 * with kind invite-group, key invitationCode and result 2.
 */
package pro.simba.domain.notify.parser.group.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;

/**
 * 入群邀请已在其他设备上拒绝
 */
public class InviteGroupRefuseSyncOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        SyncOperator.syncVerifyResult(table, "invite-group", "invitationCode", 2);
    }
}
