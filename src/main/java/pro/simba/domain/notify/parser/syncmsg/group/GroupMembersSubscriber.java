/*
 * Keeps one group's stored member list in step with a server member query. Both callbacks run the
 * parent GetGroupMembersSubscriber handling first. A Constant.OK result deletes every stored
 * member row for groupId and inserts the returned members in one async transaction. Result code
 * 501 or 502 only deletes the rows. Both paths then post a group-info refresh and a chat-UI
 * refresh for the group.
 */
package pro.simba.domain.notify.parser.syncmsg.group;

import cn.calnotra.activitys.event.RefreshGroupInfoEvent;
import cn.calnotra.activitys.event.SyncMsgEvent;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.GroupMemberTableDao;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.group.subscriber.GetGroupMembersSubscriber;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.GroupMembersResult;

final class GroupMembersSubscriber extends GetGroupMembersSubscriber {
    /**
     * Group whose rows are replaced; it is held apart from the id given to the parent, though
     * dispenseGroupMemberChange passes the same value for both.
     */
    final long groupId;

    GroupMembersSubscriber(long gid, long groupId) {
        super(gid);
        this.groupId = groupId;
    }

    public void onError(Throwable e) {
        super.onError(e);
    }

    public void onNext(GroupMembersResult groupMembersResult) {
        super.onNext(groupMembersResult);
        if (groupMembersResult != null && groupMembersResult.getResultCode() == Constant.OK) {
            // Delete and insert run in the same transaction, so they are committed together.
            PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
                        //先删除所有的群成员
                        PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().queryBuilder().where(GroupMemberTableDao.Properties.GroupNumber.eq(this.groupId)).buildDelete().executeDeleteWithoutDetachingEntities();
                        //再插入所有的群成员
                        PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().insertOrReplaceInTx(GroupDataMapper.tranGroupMemberTables(groupMembersResult.getResult(), this.groupId));
                        // Posted inside the lambda after the writes, so listeners that reload from
                        // the table see the new list.
                        EventBus.getDefault().post(new RefreshGroupInfoEvent(this.groupId));
                        EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshChatUIEvent(this.groupId));
                    }
            );
        } else if (groupMembersResult != null && (groupMembersResult.getResultCode() == 501 || groupMembersResult.getResultCode() == 502)) {
            // A null result or any code other than OK, 501 or 502 leaves the stored rows as they
            // were.
            PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
                        //先删除所有的群成员
                        PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().queryBuilder().where(GroupMemberTableDao.Properties.GroupNumber.eq(this.groupId)).buildDelete().executeDeleteWithoutDetachingEntities();
                        EventBus.getDefault().post(new RefreshGroupInfoEvent(this.groupId));
                        EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshChatUIEvent(this.groupId));
                    }
            );
        }

    }

}
