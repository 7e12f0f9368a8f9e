/*
 * Removes a group from local state: its member and group rows, its chat session and the cached
 * group data, and announces the removal on the EventBus.
 */
package pro.simba.data.source.group.local;

import cn.calnotra.activitys.event.QuitGroupEvent;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.GroupData;
import cn.calnotra.db.DaoFactory;

import org.greenrobot.eventbus.EventBus;

public class GroupLocalDataSource{

    public static void deleteGroup(long groupNumber)
    {
        //删除该群组的成员
        DaoFactory.getInstance().getGroupMemberDao().deleteByGroupNumber(groupNumber);
        //删除该群组
        DaoFactory.getInstance().getGroupDao().deleteByGroupNumber(groupNumber);
        // The database rows are already gone when subscribers receive this. The in-memory group
        // cache is only reloaded at the end.
        EventBus.getDefault().post(new QuitGroupEvent(groupNumber));
        //删掉群组会话
        ChatContactBean contact = new ChatContactBean();
        // A bare bean carrying only the session id and type identifies the conversation to remove.
        contact.sessionId = groupNumber;
        contact.type = ContactType.GROUPTYPE;
        ChatContactData.getInstance().removeContact(contact);
        //刷新群组数据
        GroupData.getInstance().initGroupData();
    }

}
