/*
 * Handles the server's reply to a request for one group's info, for the group id given at
 * construction. A successful reply with a group body is written to the group table, GroupData is
 * rebuilt from the table and a RefreshGroupInfoEvent for that id is posted. A reply with result
 * code 501 or 502 instead removes the local group through GroupManager, and a null reply changes
 * nothing.
 */
package pro.simba.domain.interactor.group.subscriber;

import cn.calnotra.activitys.event.RefreshGroupInfoEvent;
import cn.calnotra.data.GroupData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.manager.GroupManager;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.GroupInfoResult;

/**
 * 保存获取到的群信息；群已不存在时删除本地群
 */
public class GetGroupInfoSubscriber extends DefaultSubscriber<GroupInfoResult> {
    private final long gid;

    public GetGroupInfoSubscriber(long gid) {
        this.gid = gid;
    }

    @Override
    public void onNext(GroupInfoResult groupInfoResult) {
        if (groupInfoResult == null) {
            return;
        }
        if (groupInfoResult.getResultCode() == Constant.OK && groupInfoResult.getGroupPojo() != null) {
            DaoFactory.getInstance().getGroupDao().insert(GroupDataMapper.tranGroupTable(groupInfoResult.getGroupPojo()));
            GroupData.getInstance().initGroupData();
            // Posted only after the table write and the GroupData reload, so listeners read the
            // new data.
            EventBus.getDefault().post(new RefreshGroupInfoEvent(gid));
        } else if (groupInfoResult.getResultCode() == 501 || groupInfoResult.getResultCode() == 502) {
            GroupManager.deleteGroup(gid);
        }
    }
}
