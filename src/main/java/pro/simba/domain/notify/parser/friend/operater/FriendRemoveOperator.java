/*
 * Removes a friend. The friend row keyed by friendNumber from the row's JSON is deleted. The
 * friend tree is then rebuilt and a sticky FriendGroupEvent with code 0 is posted. Sync replays
 * are skipped during first login.
 */
package pro.simba.domain.notify.parser.friend.operater;

import cn.calnotra.activitys.event.FriendGroupEvent;
import cn.calnotra.data.FriendGroupData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;

/**
 * 删除好友
 */
public class FriendRemoveOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        //首次登陆不同步
        if (GlobalVarData.getInstance().isFristLogin && isSync) {
            return;
        }
        try {
            // A missing friendNumber becomes 0. A parse or delete failure is printed and skips the
            // refresh.
            DaoFactory.getInstance().getFriendDao().delete(new JSONObject(table.getData()).optLong("friendNumber"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        FriendGroupData.getInstance().initFriendNodesByDB();
        FriendGroupEvent event = new FriendGroupEvent();
        event.code = 0;
        EventBus.getDefault().postSticky(event);
    }
}
