/*
 * Handles a friend-group reorder by posting a sticky FriendGroupEvent with code 0. Nothing is
 * parsed or stored here, and the friend tree is not rebuilt. Sync replays are skipped during first
 * login.
 */
package pro.simba.domain.notify.parser.friend.operater;

import cn.calnotra.activitys.event.FriendGroupEvent;
import cn.calnotra.data.GlobalVarData;

import org.greenrobot.eventbus.EventBus;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;

/**
 * 好友分组排序，刷新好友分组界面
 */
public class FriendGroupSortOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        //首次登陆不同步
        if (GlobalVarData.getInstance().isFristLogin && isSync) {
            return;
        }
        FriendGroupEvent event = new FriendGroupEvent();
        event.code = 0;
        EventBus.getDefault().postSticky(event);
    }
}
