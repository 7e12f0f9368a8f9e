/*
 * Deletes the friend group named by groupId in the row's JSON and moves its friends to group 0. It
 * then rebuilds the friend tree and posts a sticky FriendGroupEvent with code 0. Sync replays are
 * skipped during first login.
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
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.notify.parser.SyncOperator;

/**
 * 删除好友分组，组内好友移到默认分组
 */
public class FriendGroupRemoveOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        //首次登陆不同步
        if (GlobalVarData.getInstance().isFristLogin && isSync) {
            return;
        }
        try {
            long groupId = new JSONObject(table.getData()).optLong("groupId");
            // Deleting a key that is not stored leaves the table unchanged.
            PersonDaoManager.getInstance().getSession().getFriendGroupTableDao().deleteByKey(groupId);
            // Every friend is scanned. For groupId 5, friends in group 5 are rewritten with group
            // 0, and all other friends are not written at all.
            for (FriendTable friendTable : DaoFactory.getInstance().getFriendDao().loadAll()) {
                if (friendTable.getFgroupId() == groupId) {
                    friendTable.setFgroupId(0);
                    DaoFactory.getInstance().getFriendDao().insert(friendTable);
                }
            }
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
