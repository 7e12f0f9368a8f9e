/*
 * Moves a friend to another group. It reads friendNumber and groupId from the row's JSON, loads
 * the friend row, sets its group id and writes it back. It then rebuilds the friend tree and posts
 * a sticky FriendGroupEvent with code 0. Sync replays are skipped during first login.
 */
package pro.simba.domain.notify.parser.friend.operater;

import cn.calnotra.activitys.event.FriendGroupEvent;
import cn.calnotra.data.FriendGroupData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pro.simba.db.person.bean.FriendTable;
import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;

/**
 * 好友移到其他分组
 */
public class FriendGroupChangeOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        //首次登陆不同步
        if (GlobalVarData.getInstance().isFristLogin && isSync) {
            return;
        }
        try {
            JSONObject json = new JSONObject(table.getData());
            FriendTable friendTable = DaoFactory.getInstance().getFriendDao().load(json.optLong("friendNumber"));
            if (friendTable == null) {
                return;
            }
            // optInt gives 0 when groupId is absent, which is the same group id
            // FriendGroupRemoveOperator assigns to friends of a deleted group.
            friendTable.setFgroupId(json.optInt("groupId"));
            DaoFactory.getInstance().getFriendDao().insert(friendTable);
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
