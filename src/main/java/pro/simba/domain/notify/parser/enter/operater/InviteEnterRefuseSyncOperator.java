package pro.simba.domain.notify.parser.enter.operater;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;

/**
 * 企业邀请已在其他设备上拒绝
 */
public class InviteEnterRefuseSyncOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        SyncOperator.syncVerifyResult(table, "invite-enter", "invitationCode", 2);
    }
}
