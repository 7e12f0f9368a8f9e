/*
 * Applies a fetched group member list to local storage. On an OK result it caches each member's
 * avatar URL and clears the group's discussion image. It inserts members as users where they are
 * absent and replaces the group's member rows wholesale. It then drops cached last-message text
 * for the group and records the list version under a key built from the current user and the
 * group. Result code 502 deletes the group locally; errors and other codes are ignored.
 */
package pro.simba.domain.interactor.group.subscriber;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.LastMsgSpannableCache;
import cn.calnotra.cache.UserImageCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.image.DiscussionImageHelper;
import cn.calnotra.manager.GroupManager;
import cn.calnotra.util.SharePrefs;

import java.util.ArrayList;
import java.util.List;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.bean.UserImageTable;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.GroupMembersResult;
import pro.simba.imsdk.types.GroupMember;
import pro.simba.utils.mapper.UserInfoMapper;

public class GetGroupMembersSubscriber extends DefaultSubscriber<GroupMembersResult> {
    /**
     * The local group id is used for deleting the group and clearing cached text, while the
     * storage keys use the group number from the result.
     */
    long gid;

    public GetGroupMembersSubscriber(long gid) {
        this.gid = gid;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(GroupMembersResult groupMembersResult) {
        if (groupMembersResult != null) {
            if (groupMembersResult.getResultCode() == Constant.OK) {
                List<GroupMember> groupMemberList = groupMembersResult.getResult();
                List<UserInfoBean> userInfoBeanList = GroupDataMapper.transform(groupMemberList);

                List<UserImageTable> userImageTableList = new ArrayList<>();
                // This null check guards only the avatar loop. The mapper calls above and below
                // receive the list as it is.
                if (groupMemberList != null) {
                    for (GroupMember groupMember : groupMemberList) {
                        UserImageTable userImageTable = new UserImageTable();
                        userImageTable.setPicUrl(groupMember.getAvatar());
                        userImageTable.setUserid(groupMember.getUserMember());
                        userImageTableList.add(userImageTable);
                    }
                }
                UserImageCacheManager.getInstance().saveUserImages(userImageTableList);
                DiscussionImageHelper.clearDiscussionImage(groupMembersResult.getGroupNumber());

                DaoFactory.getInstance().getUserInfoDao().insertOrIgnoreUsers(UserInfoMapper.userInfoBean2UserInfoTable(userInfoBeanList));
                List<GroupMemberTable> groupMemberTables = GroupDataMapper.tranGroupMemberTables(groupMemberList,groupMembersResult.getGroupNumber());
                // Deleting and then inserting makes the stored members match this result exactly,
                // so members who left are removed. insertOrIgnoreUsers above, by contrast, keeps
                // existing user rows.
                DaoFactory.getInstance().getGroupMemberDao().deleteByGroupNumber(groupMembersResult.getGroupNumber());
                DaoFactory.getInstance().getGroupMemberDao().inserts(groupMemberTables);
                LastMsgSpannableCache.getInstance().clearByGid(gid);
                // For example, Simba id 123 and group number 456 give the key
                // "123_groupVersion456".
                SharePrefs.set(SimbaApplication.mContext,
                        GlobalVarData.getInstance().getCurrentSimbaId() + "_groupVersion" + groupMembersResult.getGroupNumber(),
                        groupMembersResult.getVersion());
            } else if (groupMembersResult.getResultCode() == 502) {
                GroupManager.deleteGroup(gid);

            }

        }
    }
}
