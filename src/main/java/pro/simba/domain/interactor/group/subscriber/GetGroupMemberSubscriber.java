/*
 * Stores one group member from the server reply in the group member table, under the group id
 * given at construction, and then records that member's avatar URL in the user image cache. A null
 * reply, a non-OK code or an empty result is ignored, so neither the table nor the cache changes.
 */
package pro.simba.domain.interactor.group.subscriber;

import cn.calnotra.cache.UserImageCacheManager;
import cn.calnotra.db.DaoFactory;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.bean.UserImageTable;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.GroupMemberResult;
import pro.simba.imsdk.types.GroupMember;

/**
 * 保存获取到的单个群成员信息
 */
public class GetGroupMemberSubscriber extends DefaultSubscriber<GroupMemberResult> {
    protected final long gid;
    protected final long userid;

    public GetGroupMemberSubscriber(long gid, long userid) {
        this.gid = gid;
        this.userid = userid;
    }

    @Override
    public void onNext(GroupMemberResult groupMemberResult) {
        if (groupMemberResult != null && groupMemberResult.getResultCode() == Constant.OK && groupMemberResult.getResult() != null) {
            GroupMember groupMember = groupMemberResult.getResult();
            DaoFactory.getInstance().getGroupMemberDao().insert(GroupDataMapper.tranGroupMemberTable(groupMember, gid));
            // The image row is keyed by the member's own user id from the reply, not by the userid
            // passed to the constructor.
            UserImageTable userImageTable = new UserImageTable();
            userImageTable.setUserid(groupMember.getUserMember());
            userImageTable.setPicUrl(groupMember.getAvatar());
            UserImageCacheManager.getInstance().saveUserImage(userImageTable);
        }
    }
}
