/*
 * Replaces the whole local group table with the group list from a successful server reply,
 * rebuilds GroupData from the table and then posts RefreshGroupListEvent.
 */
package pro.simba.domain.interactor.group.subscriber;

import cn.calnotra.activitys.event.RefreshGroupListEvent;
import cn.calnotra.data.GroupData;
import cn.calnotra.db.DaoFactory;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.UserGroupsResult;

/**
 * 用服务端的群组列表替换本地群组表
 */
public class GetGroupSubscriber extends DefaultSubscriber<UserGroupsResult> {

    @Override
    public void onNext(UserGroupsResult userGroupsResult) {
        if (userGroupsResult != null && userGroupsResult.getResultCode() == Constant.OK && userGroupsResult.getResult() != null) {
            // Clearing first drops groups that are no longer in the server list; an empty result
            // list leaves the table empty.
            DaoFactory.getInstance().getGroupDao().deleteAll();
            DaoFactory.getInstance().getGroupDao().inserts(GroupDataMapper.transGroupTables(userGroupsResult.getResult()));
            // The reload and the event come after the insert, so listeners see the new list.
            GroupData.getInstance().initGroupData();
            EventBus.getDefault().post(new RefreshGroupListEvent());
        }
    }
}
