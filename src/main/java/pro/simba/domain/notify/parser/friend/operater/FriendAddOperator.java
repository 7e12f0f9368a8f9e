/*
 * Applies a friend-added sync message. It parses the row's JSON into FriendAdd and stores both a
 * FriendTable row and a UserInfoBean for the new friend. It then rebuilds the in-memory friend
 * tree from the database and posts a sticky FriendGroupEvent with code 0, which also reaches
 * friend screens that subscribe later. Sync replays are skipped while the first-login flag is set,
 * but a live message (isSync false) is always applied.
 */
package pro.simba.domain.notify.parser.friend.operater;

import cn.calnotra.activitys.event.FriendGroupEvent;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.FriendGroupData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.manager.FriendManager;
import cn.calnotra.util.PinYinHelper;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import pro.simba.db.person.bean.FriendTable;
import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.SyncOperator;
import pro.simba.domain.notify.parser.syncmsg.friend.model.FriendAdd;

/**
 * 添加好友
 */
public class FriendAddOperator implements SyncOperator {

    @Override
    public void execute(VerifyInfoTable table, boolean isSync) {
        //首次登陆不同步
        if (GlobalVarData.getInstance().isFristLogin && isSync) {
            return;
        }
        // Gson returns null for null or empty data, and that case is handled below. Keys missing
        // from the JSON leave their fields null or 0.
        FriendAdd friendAdd = new Gson().fromJson(table.getData(), FriendAdd.class);
        if (friendAdd == null) {
            return;
        }
        FriendTable friendTable = new FriendTable();
        friendTable.setFriendNumber(friendAdd.getFriendNumber());
        friendTable.setNickName(friendAdd.getNickName());
        friendTable.setAvatar(friendAdd.getAvatar());
        friendTable.setPersonalSignature(friendAdd.getPersonalSignature());
        friendTable.setMobile(friendAdd.getMobile());
        friendTable.setHomeTelephone(friendAdd.getHomePhone());
        // Both spellings come from the nickname, not an alias: the initials go to pinyin and the
        // full spelling goes to pinyin2.
        friendTable.setPinyin(PinYinHelper.getPinYinFirst(friendAdd.getNickName()));
        friendTable.setPinyin2(PinYinHelper.getPinYin(friendAdd.getNickName()));
        DaoFactory.getInstance().getFriendDao().insert(friendTable);
        // 好友的用户信息也存下来：搜索按它找人，收到的消息按它认人
        UserInfoBean user = new UserInfoBean();
        user.userid = friendAdd.getFriendNumber();
        user.nickname = friendAdd.getNickName();
        user.mobile = friendAdd.getMobile();
        user.faceUrl = friendAdd.getAvatar();
        user.sign = friendAdd.getPersonalSignature();
        FriendManager.saveUserInfo(user);
        // The reload must come after both saves; otherwise the tree and the event would still show
        // the old friend list.
        FriendGroupData.getInstance().initFriendNodesByDB();
        FriendGroupEvent event = new FriendGroupEvent();
        event.code = 0;
        EventBus.getDefault().postSticky(event);
    }
}
