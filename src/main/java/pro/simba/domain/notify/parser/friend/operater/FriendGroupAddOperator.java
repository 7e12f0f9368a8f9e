/*
 * Applies a new friend group. It reads groupId and groupName from the row's JSON and writes them
 * through insertOrReplace. It then rebuilds the friend tree and posts a sticky FriendGroupEvent
 * with code 0. Sync replays are skipped during first login.
 */
package pro.simba.domain.notify.parser.friend.operater;

import cn.calnotra.activitys.event.FriendGroupEvent;
import cn.calnotra.data.FriendGroupData;
import cn.calnotra.data.GlobalVarData;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pro.simba.db.person.bean.FriendGroupTable;
import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.notify.parser.SyncOperator;

/**
 * 添加好友分组
 */
public class FriendGroupAddOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        //首次登陆不同步
        if (GlobalVarData.getInstance().isFristLogin && isSync) {
            return;
        }
        try {
            JSONObject json = new JSONObject(table.getData());
            PersonDaoManager.getInstance().getSession().getFriendGroupTableDao()
                    .insertOrReplace(new FriendGroupTable(json.optLong("groupId"), json.optString("groupName")));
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
