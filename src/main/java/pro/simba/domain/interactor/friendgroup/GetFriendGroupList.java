/*
 * Rebuilds the local friend data from the server in two chained requests. The friend group list is
 * fetched first and replaces the group table. The friend list is fetched next; it replaces the
 * friend table, adds any missing user records and rebuilds the in-memory friend tree. A sticky
 * FriendGroupEvent then reports the outcome, and the use case emits the server's result message.
 */
package pro.simba.domain.interactor.friendgroup;

import cn.calnotra.activitys.event.FriendGroupEvent;
import cn.calnotra.data.FriendGroupData;
import cn.calnotra.db.DaoFactory;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.friendgroup.mapper.FriendGroupDataMapper;
import pro.simba.db.enter.excutor.ThreadExecutor;
import pro.simba.db.person.FriendGroupTableDao;
import pro.simba.db.person.bean.FriendGroupTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.executor.PostExecutionThread;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.request.service.friendgroupservice.GetFriendGroupsRequest;
import pro.simba.imsdk.request.service.friendgroupservice.GetFriendsRequest;
import pro.simba.imsdk.types.FriendGroupInfo;
import pro.simba.utils.mapper.UserInfoMapper;

import rx.Observable;

/**
 * 获取好友分组和好友列表并替换本地的分组表和好友表，重建好友树后发送FriendGroupEvent
 */
public class GetFriendGroupList extends UseCase<String, Void> {

    public GetFriendGroupList() {
        super();
    }

    public GetFriendGroupList(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    @Override
    protected Observable<String> buildUseCaseObservable(Void params) {
        // flatMap chains the two requests, so the friend list is fetched only after the group step
        // has finished. A failure in the first request ends the chain before any friend data is
        // touched.
        return new GetFriendGroupsRequest().getFriendGroups().flatMap(groupsResult -> {
            // The group table is rewritten only on a successful, non-null result. Otherwise the
            // existing groups are kept and the chain still goes on to fetch friends.
            if (groupsResult != null && groupsResult.getResultCode() == Constant.OK && groupsResult.getResult() != null) {
                FriendGroupTableDao groupDao = PersonDaoManager.getInstance().getSession().getFriendGroupTableDao();
                // The table is cleared before the new rows are inserted, so groups the server no
                // longer returns are removed. An empty result list leaves the table empty.
                groupDao.deleteAll();
                for (FriendGroupInfo group : groupsResult.getResult()) {
                    groupDao.insertOrReplace(new FriendGroupTable(group.getGroupId(), group.getGroupName()));
                }
            }
            // This is returned whether or not the group step succeeded, so a failed group fetch
            // does not block the friend refresh.
            return new GetFriendsRequest().getFriends();
        }).map(friendsResult -> {
            FriendGroupEvent event = new FriendGroupEvent();
            if (friendsResult != null && friendsResult.getResultCode() == Constant.OK) {
                // Clearing happens on any OK response, even when the result list is null. In that
                // case the friend table ends up empty and the tree is rebuilt from an empty table.
                DaoFactory.getInstance().getFriendDao().deleteAll();
                if (friendsResult.getResult() != null) {
                    // insertOrIgnoreUsers keeps existing user rows and adds only missing users.
                    // Friend rows are written after the user rows from the same result list.
                    DaoFactory.getInstance().getUserInfoDao().insertOrIgnoreUsers(
                            UserInfoMapper.userInfoBean2UserInfoTable(FriendGroupDataMapper.transUserInfos(friendsResult.getResult())));
                    DaoFactory.getInstance().getFriendDao().inserts(FriendGroupDataMapper.transFriendTable(friendsResult.getResult()));
                }
                // The in-memory tree is rebuilt from the database after the writes, so it reflects
                // the new tables.
                FriendGroupData.getInstance().initFriendNodesByDB();
                event.code = 0;
            } else {
                // Event code: 0 on success, -1 when the result itself is null, otherwise the
                // server's result code. Example: a response with code 500 posts code 500.
                event.code = friendsResult == null ? -1 : friendsResult.getResultCode();
            }
            // Posted as sticky so that a subscriber registering after this refresh still receives
            // the latest outcome.
            EventBus.getDefault().postSticky(event);
            // The emitted value is only the server message. It is null when the friend result is
            // null.
            return friendsResult == null ? null : friendsResult.getResultMessage();
        });
    }

    /**
     * 后台刷新好友列表，不关心结果
     */
    public void execute() {
        // No params are needed. DefaultSubscriber is used, so nothing reacts to the emitted
        // message apart from the event posted above.
        execute(new DefaultSubscriber<>(), null);
    }
}
