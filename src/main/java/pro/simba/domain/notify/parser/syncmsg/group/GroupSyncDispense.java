/*
 * Applies group notification events to the local group and member tables, the group cache and the
 * UI. onDispense reads eventCode, data and content from the message JSON and passes them to one
 * handler per code. Most handlers parse data with Gson into a model and skip the work when
 * isFristLogin and isSync are both true. Group-row handlers update GroupCacheManager at once and
 * then write the database inside an async PersonDaoManager transaction, which also posts the
 * EventBus refresh events after the write. Group creation, member change and the current user's
 * own join fetch group info and member lists from the server; GroupMembersSubscriber handles the
 * full member-list replacement.
 */
package pro.simba.domain.notify.parser.syncmsg.group;

import android.text.TextUtils;

import cn.calnotra.activitys.event.RefreshChatContactEvent;
import cn.calnotra.activitys.event.RefreshGroupInfoEvent;
import cn.calnotra.activitys.event.RefreshGroupListEvent;
import cn.calnotra.activitys.event.RefreshGroupReminderEvent;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.manager.GroupManager;
import cn.calnotra.util.PinYinHelper;
import cn.calnotra.util.SimbaMessageGenerator;
import cn.calnotra.util.TimeUtils;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.group.GetGroupMembers;
import pro.simba.domain.interactor.group.subscriber.GetGroupInfoSubscriber;
import pro.simba.domain.interactor.group.subscriber.GetGroupMembersSubscriber;
import pro.simba.domain.notify.parser.syncmsg.group.model.GroupCreate;
import pro.simba.domain.notify.parser.syncmsg.group.model.GroupDissolve;
import pro.simba.domain.notify.parser.syncmsg.group.model.GroupInfoModify;
import pro.simba.domain.notify.parser.syncmsg.group.model.GroupMemberAdd;
import pro.simba.domain.notify.parser.syncmsg.group.model.GroupMemberAliasModify;
import pro.simba.domain.notify.parser.syncmsg.group.model.GroupMemberChange;
import pro.simba.domain.notify.parser.syncmsg.group.model.GroupMemberForbidChange;
import pro.simba.domain.notify.parser.syncmsg.group.model.GroupMemberIdentityChange;
import pro.simba.domain.notify.parser.syncmsg.group.model.GroupMemberRemove;
import pro.simba.domain.notify.parser.syncmsg.group.model.GroupSetupModify;
import pro.simba.domain.notify.parser.syncmsg.group.model.GroupTypeChange;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.GroupInfoResult;
import pro.simba.imsdk.handler.result.GroupMembersResult;
import pro.simba.imsdk.request.service.groupservice.GetGroupInfoRequest;
import pro.simba.imsdk.types.GroupIdentityVerification;
import pro.simba.imsdk.types.GroupMemberIdentity;
import pro.simba.imsdk.types.GroupOpenInvitation;
import pro.simba.imsdk.types.GroupType;
import pro.simba.imsdk.types.GroupmMemberInvitationFlag;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.Reminder;
import pro.simba.imsdk.types.ReminderStrategy;

import rx.Subscriber;

/**
 * Every member is static, so callers use the class directly and no instance state exists.
 */
public class GroupSyncDispense {

    /**
     * Shared by the handlers that parse their model with the class-level Gson;
     * dispenseGroupMemberRemove builds its own instead.
     */
    private static Gson gson = new Gson();

    /**
     * @param jsonObject
     * @param isSync     //普通的群消息为false，同步消息为true
     */
    public static void onDispense(JSONObject jsonObject, MessageItem msgItem, boolean isSync) {
        // optString returns an empty string for a missing key, so an absent data field reaches
        // each handler as empty and stops at its isEmpty check.
        String eventCode = jsonObject.optString("eventCode");
        String data = jsonObject.optString("data");
        // msgItem must be non-null; its id is used only by the member-remove handler.
        String msgId = msgItem.getMsgid();
        String content = jsonObject.optString("content");
        // eventCode is never null because it comes from optString. A code with no matching case
        // falls through the switch and the call does nothing.
        switch (eventCode) {
            case "group_info_modify"://群信息修改
                dispenseGroupInfoModify(data, isSync);
                break;
            case "group_setup_modify"://群设置修改
                dispenseGroupSetupModify(data, isSync);
                break;
            case "group_member_identity_change"://群成员身份变更
                dispenseGroupMemberIdentityChange(data, isSync);
                break;
            case "group_type_change"://群类型变更
                dispenseGroupTypeChange(data, isSync);
                break;
            case "group_create"://群创建
                dispenseGroupCreate(data, isSync);
                break;
            case "group_dissolve"://群解散
                dispenseGroupDissolve(data, isSync);
                break;
            case "group_expansion"://群扩容
                dispenseGroupExpansion(data, isSync);
                break;
            case "group_member_change"://成员变更
                dispenseGroupMemberChange(data, isSync);
                break;
            case "group_member_add"://成员添加
                dispenseGroupMemberAdd(data, isSync);
                break;
            case "group_member_remove"://成员移除
                // Only member removal receives msgId and content, because it rebuilds the group
                // notice message from them.
                dispenseGroupMemberRemove(msgId, content, data, isSync);
                break;
            case "group_member_alias_modify"://群成员昵称变更
                dispenseGroupMemberAliasModify(data, isSync);
                break;
            case "group_member_forbid_change"://群成员禁言变更
                dispenseGroupMemberForbidChange(data, isSync);
                break;
            case "group_member_reminder_change"://群成员消息免打扰变更
                dispenseGroupMemberReminderChange(data, isSync);
                break;
            case "group_member_strategy_change"://群成员消息提醒策略变更
                dispenseGroupMemberStrategyChange(data, isSync);
                break;
        }
    }

    /**
     * 群信息修改
     *
     * @param data
     * @param isSync
     */
    public static void dispenseGroupInfoModify(String data, boolean isSync) {
        // Empty or missing data makes the call a no-op.
        if (!TextUtils.isEmpty(data)) {
            // The skip needs both flags. A normal message (isSync false) is always applied, and a
            // sync message is applied once isFristLogin is false.
            if (!(GlobalVarData.getInstance().isFristLogin && isSync)) {
                try {
                    // Parsed a second time as a JSONObject so that key presence can be tested;
                    // Gson leaves an absent field at its default, and the model alone cannot tell
                    // absent from sent.
                    JSONObject json = new JSONObject(data);
                    GroupInfoModify groupInfoModify = gson.fromJson(data, GroupInfoModify.class);
                    if (groupInfoModify != null) {
                        // When the group has no local row, nothing is updated and no event is
                        // posted.
                        GroupTable groupTable = DaoFactory.getInstance().getGroupDao().loadByGroupNumber(groupInfoModify.getGroupNumber());
                        if (groupTable != null) {
                            groupTable.setGroupNumber(groupInfoModify.getGroupNumber());
                            // Text fields are overwritten only when non-empty. An event carrying
                            // only a new name keeps the stored avatar, synopsis and bulletin, and
                            // none of these fields can be set to empty here.
                            if (!TextUtils.isEmpty(groupInfoModify.getName())) {
                                groupTable.setName(groupInfoModify.getName());
                                // Both pinyin columns are recomputed from the new name so they
                                // stay in step with it.
                                groupTable.setPinyin(PinYinHelper.getPinYin(groupInfoModify.getName()));
                                groupTable.setPinyin2(PinYinHelper.getPinYinFirst(groupInfoModify.getName()));
                            }
                            if (!TextUtils.isEmpty(groupInfoModify.getAvatar())) {
                                groupTable.setAvatar(groupInfoModify.getAvatar());
                            }
                            if (!TextUtils.isEmpty(groupInfoModify.getSynopsis())) {
                                groupTable.setSynopsis(groupInfoModify.getSynopsis());
                            }
                            if (!TextUtils.isEmpty(groupInfoModify.getBulletin())) {
                                groupTable.setBulletin(groupInfoModify.getBulletin());
                            }
                            // The enum settings change only when their key is sent. For example,
                            // data holding just a group number and a name leaves
                            // identityVerification as stored.
                            if (json.has("identityVerification")) {
                                groupTable.setIdentityVerification(GroupIdentityVerification.findByValue(groupInfoModify.getIdentityVerification()));
                            }
                            if (json.has("openIvitation")) {
                                groupTable.setOpenIvitation(GroupOpenInvitation.findByValue(groupInfoModify.getOpenIvitation()));
                            }
                            if (json.has("memberIvitationFlag")) {
                                groupTable.setMemberIvitationFlag(GroupmMemberInvitationFlag.findByValue(groupInfoModify.getMemberIvitationFlag()));
                            }
                            //插入数据库
                            GroupCacheManager.getInstance().put(GroupDataMapper.transGroupBean(groupTable));
                            // The lambda runs later inside a transaction on the async session. The
                            // events come after insertOrReplace, so subscribers that reload see
                            // the new row.
                            PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
                                        // Writes the whole loaded row back with the changed
                                        // fields.
                                        PersonDaoManager.getInstance().getSession().getGroupTableDao().insertOrReplace(groupTable);
                                        //刷新群列表
                                        EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshGroupListEvent());
                                        EventBus.getDefault().post(new RefreshGroupInfoEvent(groupInfoModify.getGroupNumber()));
                                        EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshChatUIEvent(groupInfoModify.getGroupNumber()));
                                        EventBus.getDefault().post(new RefreshChatContactEvent());
                                    }
                            );
                        }
                    }
                } catch (Exception e) {
                    // Parse or lookup failures are printed and the event is dropped. Errors inside
                    // the async transaction happen later and are not caught by this block.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 群设置修改：只有消息提醒
     *
     * @param data
     * @param isSync
     */
    public static void dispenseGroupSetupModify(String data, boolean isSync) {
        if (!TextUtils.isEmpty(data)) {
            if (!(GlobalVarData.getInstance().isFristLogin && isSync)) {
                try {
                    JSONObject json = new JSONObject(data);
                    GroupSetupModify groupSetupModify = gson.fromJson(data, GroupSetupModify.class);
                    if (groupSetupModify != null) {
                        GroupTable groupTable = DaoFactory.getInstance().getGroupDao().loadByGroupNumber(groupSetupModify.getGroupNumber());
                        if (groupTable != null) {
                            // The reminder settings change only when their keys are present in
                            // data.
                            if (json.has("reminder")) {
                                groupTable.setReminder(Reminder.findByValue(groupSetupModify.getReminder()));
                            }
                            if (json.has("reminderStrategy")) {
                                groupTable.setReminderStrategy(ReminderStrategy.findByValue(groupSetupModify.getReminderStrategy()));
                            }
                            GroupCacheManager.getInstance().put(GroupDataMapper.transGroupBean(groupTable));
                            //更改群通知
                            MsgQueue.getInstance().changeGroupMsg(groupSetupModify.getGroupNumber(), groupSetupModify.getReminder() == Reminder.REMINDER_NO.getValue());
                            PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
                                        PersonDaoManager.getInstance().getSession().getGroupTableDao().insertOrReplace(groupTable);
                                        // This event's flag is true exactly when the parsed
                                        // reminder equals Reminder.REMINDER_YES, a different
                                        // constant from the MsgQueue call.
                                        EventBus.getDefault().post(new RefreshGroupReminderEvent(groupSetupModify.getGroupNumber(), groupSetupModify.getReminder() == Reminder.REMINDER_YES.getValue()));
                                        EventBus.getDefault().post(new RefreshChatContactEvent());
                                    }
                            );
                        }
                    }
                } catch (Exception e) {
                    // Failures are printed and the event is dropped, the same as for info modify.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 群成员身份变更
     *
     * @param data
     * @param isSync
     */
    public static void dispenseGroupMemberIdentityChange(String data, boolean isSync) {
        if (!TextUtils.isEmpty(data)) {
            if (!(GlobalVarData.getInstance().isFristLogin && isSync)) {
                // This handler has no try/catch, so malformed data makes the Gson exception
                // propagate out of onDispense.
                GroupMemberIdentityChange groupMemberIdentityChange = gson.fromJson(data, GroupMemberIdentityChange.class);
                if (groupMemberIdentityChange != null) {
                    // The member is found by group and user number. If no row exists, the identity
                    // change is not stored and no event is posted.
                    GroupMemberTable groupMemberTable = DaoFactory.getInstance().getGroupMemberDao().searchByGroupNumberAndUserNumber(groupMemberIdentityChange.getGroupNumber(), groupMemberIdentityChange.getUserNumber());
                    if (groupMemberTable != null) {
                        groupMemberTable.setMemberIdentity(GroupMemberIdentity.findByValue(groupMemberIdentityChange.getMemberIdentity()));
                        PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
                                    // Only the member row is rewritten, and only a group-info
                                    // refresh follows; the group cache is left as it is.
                                    PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().insertOrReplace(groupMemberTable);
                                    EventBus.getDefault().post(new RefreshGroupInfoEvent(groupMemberIdentityChange.getGroupNumber()));
                                }
                        );
                    }
                }
            }
        }
    }

    /**
     * 群类型变更
     *
     * @param data
     * @param isSync
     */
    public static void dispenseGroupTypeChange(String data, boolean isSync) {
        if (!TextUtils.isEmpty(data)) {
            if (!(GlobalVarData.getInstance().isFristLogin && isSync)) {
                GroupTypeChange groupTypeChange = gson.fromJson(data, GroupTypeChange.class);
                if (groupTypeChange != null) {
                    GroupTable groupTable = DaoFactory.getInstance().getGroupDao().loadByGroupNumber(groupTypeChange.getGroupNumber());
                    if (groupTable != null) {
                        // Type and enterprise id are both set without key checks, so a missing
                        // field is stored as the model's default value.
                        groupTable.setGroupType(GroupType.findByValue(groupTypeChange.getGroupType()));
                        groupTable.setEnterId(groupTypeChange.getEnterpriseId());
                        // The cache is updated synchronously; the database row follows in the
                        // async transaction.
                        GroupCacheManager.getInstance().put(GroupDataMapper.transGroupBean(groupTable));
                        PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
                                    PersonDaoManager.getInstance().getSession().getGroupTableDao().insertOrReplace(groupTable);
                                    //刷新群列表
                                    EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshGroupListEvent());
                                    EventBus.getDefault().post(new RefreshGroupInfoEvent(groupTypeChange.getGroupNumber()));
                                    EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshChatUIEvent(groupTypeChange.getGroupNumber()));
                                    EventBus.getDefault().post(new RefreshChatContactEvent());
                                }
                        );
                    }

                }
            }
        }
    }

    /**
     * 群创建
     *
     * @param data
     * @param isSync
     */
    public static void dispenseGroupCreate(String data, boolean isSync) {
        if (!TextUtils.isEmpty(data)) {
            if (!(GlobalVarData.getInstance().isFristLogin && isSync)) {
                GroupCreate groupCreate = gson.fromJson(data, GroupCreate.class);
                if (groupCreate != null) {
                    //群信息
                    GetGroupInfoRequest getGroupInfoRequest = new GetGroupInfoRequest();
                    // The group is stored and the invitation notice is created only when the info
                    // request returns a group; errors from this request are dropped.
                    getGroupInfoRequest.getGroupInfoObservableToBackground(groupCreate.getGroupNumber()).subscribe(new Subscriber<GroupInfoResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(GroupInfoResult groupInfoResult) {
                            if (groupInfoResult != null && groupInfoResult.getGroupPojo() != null) {
                                // 新加入的群存进本地群表，群列表里才有它
                                new GetGroupInfoSubscriber(groupCreate.getGroupNumber()).onNext(groupInfoResult);
                                //创建群通知
                                SimbaMessageGenerator.generatorGroupMsgAllPerson(groupCreate.getGroupNumber(), "您已被邀请加入此群", true);
                            }
                        }
                    });
                    // The member fetch does not depend on the info result; both requests are
                    // started from this call.
                    GetGroupMembers getGroupMembers = new GetGroupMembers();
                    getGroupMembers.execGetGroupMembers(groupCreate.getGroupNumber());//加群成员
                }
            }
        }
    }

    /**
     * 群解散
     *
     * @param data
     * @param isSync
     */
    public static void dispenseGroupDissolve(String data, boolean isSync) {
        if (!TextUtils.isEmpty(data)) {
            if (!(GlobalVarData.getInstance().isFristLogin && isSync)) {
                GroupDissolve groupDissolve = gson.fromJson(data, GroupDissolve.class);
                if (groupDissolve != null) {
                    // isSync is passed through to GroupManager.deleteGroup, which decides how the
                    // local group data is removed.
                    GroupManager.deleteGroup(groupDissolve.getGroupNumber(), isSync);
                    // Two list refresh events are posted, one sync-specific and one general.
                    EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshGroupListEvent());
                    EventBus.getDefault().post(new RefreshGroupListEvent());
                    //通知退群界面fianish
                    EventBus.getDefault().postSticky(new SyncMsgEvent.SyncExitGroupUIEvent(groupDissolve.getGroupNumber()));
                    //关闭聊天界面
                    EventBus.getDefault().postSticky(new SyncMsgEvent.SyncExitChatUIEvent(groupDissolve.getGroupNumber()));
                }

            }
        }
    }

    /**
     * 群扩容
     *
     * @param data
     * @param isSync
     */
    private static void dispenseGroupExpansion(String data, boolean isSync) {
        // No action is taken, whatever data holds.
        if (!TextUtils.isEmpty(data)) {
            //不做处理
        }
    }

    /**
     * 群成员变更
     *
     * @param data
     * @param isSync
     */
    private static void dispenseGroupMemberChange(String data, boolean isSync) {
        if (!TextUtils.isEmpty(data)) {
            if (!(GlobalVarData.getInstance().isFristLogin && isSync)) {
                GroupMemberChange groupMemberChange = gson.fromJson(data, GroupMemberChange.class);
                if (groupMemberChange != null) {
                    // The same group number is used for the table lookup, the info request and
                    // both ids of the member subscriber.
                    long groupId = groupMemberChange.getGroupNumber();
                    /**群数据不存在拉去群信息*/
                    GroupTable groupTable = PersonDaoManager.getInstance().getSession().getGroupTableDao().load(groupId);
                    if (groupTable == null) {
                        GetGroupInfoRequest getGroupInfoRequest = new GetGroupInfoRequest();
                        getGroupInfoRequest.getGroupInfoObservableToBackground(groupId).subscribe(new Subscriber<GroupInfoResult>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(GroupInfoResult groupInfoResult) {
                            }
                        });
                    }
                    GetGroupMembers getGroupMembers = new GetGroupMembers();
                    // The member list is always refetched, whether or not the group row existed.
                    // GroupMembersSubscriber then replaces every stored member of this group.
                    getGroupMembers.execute(new GroupMembersSubscriber(groupId, groupId), GetGroupMembers.Params.toParams(groupId));
                }
            }
        }
    }

    /**
     * 群成员添加
     *
     * @param data
     * @param isSync
     */
    public static void dispenseGroupMemberAdd(String data, boolean isSync) {
        if (!TextUtils.isEmpty(data)) {
            if (!(GlobalVarData.getInstance().isFristLogin && isSync)) {
                GroupMemberAdd groupMemberAdd = gson.fromJson(data, GroupMemberAdd.class);
                if (groupMemberAdd != null) {
                    // Looked up before anything is written, so the count and the insert below
                    // apply only to a user not yet stored for this group.
                    GroupMemberTable storedMember = DaoFactory.getInstance().getGroupMemberDao().searchByGroupNumberAndUserNumber(groupMemberAdd.getGroupNumber(), groupMemberAdd.getUserNumber());
                    // A repeated add for the same user does not count twice. For example, a cached
                    // count of 10 becomes 11 on the first add and stays 11 on a duplicate.
                    if (storedMember == null) {
                        //人数加一
                        GroupBean groupBean = GroupCacheManager.getInstance().getGroup(groupMemberAdd.getGroupNumber());
                        if (groupBean != null) {
                            // Increments the cached bean in place before its table row is written.
                            groupBean.count++;
                            DaoFactory.getInstance().getGroupDao().insert(GroupDataMapper.groupBean2GroupTable(groupBean));
                        }
                    }
                    // The row is built from the event alone, whether or not a row is already
                    // stored.
                    GroupMemberTable groupMemberTable = new GroupMemberTable();
                    groupMemberTable.setGroupNumber(groupMemberAdd.getGroupNumber());
                    groupMemberTable.setUserMember(groupMemberAdd.getUserNumber());
                    groupMemberTable.setNickName(groupMemberAdd.getNickName());
                    // Both pinyin columns come from the nickname rather than the alias.
                    groupMemberTable.setPinyin(PinYinHelper.getPinYin(groupMemberAdd.getNickName()));
                    groupMemberTable.setPinyin2(PinYinHelper.getPinYinFirst(groupMemberAdd.getNickName()));
                    groupMemberTable.setMemberAlias(groupMemberAdd.getMemberAlias());
                    groupMemberTable.setAvatar(groupMemberAdd.getAvatar());
                    groupMemberTable.setMemberIdentity(GroupMemberIdentity.findByValue(groupMemberAdd.getMemberIdentity()));
                    // The primary key is set before the row is handed to insertOrReplace.
                    groupMemberTable.generatePrimaryKey();
                    //群数据改变需要清除缓存
                    GroupCacheManager.getInstance().clearByGid(groupMemberAdd.getGroupNumber());
                    // An add for an already stored member writes no row and posts no event here.
                    if (storedMember == null) {
                        PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
                                    PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().insertOrReplace(groupMemberTable);
                                    // Posted sticky, so a group-info screen opened later still
                                    // sees the refresh.
                                    EventBus.getDefault().postSticky(new RefreshGroupInfoEvent(groupMemberTable.getGroupNumber()));
                                }
                        );
                    }
                    GroupTable groupTable = DaoFactory.getInstance().getGroupDao().loadByGroupNumber(groupMemberAdd.getGroupNumber());
                    // The self-join follow-up runs whether or not the group row already exists locally.
                    if (groupTable != null || groupMemberTable.getUserMember() == GlobalVarData.getInstance().getCurrentUserId()) {
                        //自己添加到群
                        if (groupMemberTable.getUserMember() == GlobalVarData.getInstance().getCurrentUserId()) {
                            GetGroupInfoRequest getGroupInfoRequest = new GetGroupInfoRequest();
                            // The same info request and storage step as in group creation, without
                            // the invitation notice.
                            getGroupInfoRequest.getGroupInfoObservableToBackground(groupMemberTable.getGroupNumber()).subscribe(new Subscriber<GroupInfoResult>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(GroupInfoResult groupInfoResult) {
                                    if (groupInfoResult != null && groupInfoResult.getGroupPojo() != null) {
                                        // 新加入的群存进本地群表，群列表里才有它
                                        new GetGroupInfoSubscriber(groupMemberTable.getGroupNumber()).onNext(groupInfoResult);
                                    }
                                }
                            });
                            GetGroupMembers getGroupMembers = new GetGroupMembers();
                            // An anonymous subclass runs the parent handling first and then adds
                            // its own steps for an OK result.
                            getGroupMembers.execute(new GetGroupMembersSubscriber(groupMemberTable.getGroupNumber()) {
                                @Override
                                public void onNext(GroupMembersResult groupMembersResult) {
                                    super.onNext(groupMembersResult);
                                    if (groupMembersResult != null && groupMembersResult.getResultCode() == Constant.OK) {
                                        // The notice is built from the stored nickname of the
                                        // added member.
                                        SimbaMessageGenerator.generatorGroupMsgAllPerson(groupMemberTable.getGroupNumber(), groupMemberTable.getNickName() + "被邀请加入群", true);
                                        PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
                                                    // insertOrReplaceInTx merges the returned members
                                                    // into the table without first deleting the old
                                                    // rows, unlike GroupMembersSubscriber.
                                                    PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().insertOrReplaceInTx(GroupDataMapper.tranGroupMemberTables(groupMembersResult.getResult(), groupMemberTable.getGroupNumber()));
                                                    EventBus.getDefault().postSticky(new RefreshGroupInfoEvent(groupMemberTable.getGroupNumber()));
                                                }
                                        );

                                    }
                                }
                            }, GetGroupMembers.Params.toParams(groupMemberTable.getGroupNumber()));
                        }
                    }
                }
            }
        }
    }

    /**
     * 群成员移除
     *
     * @param data
     * @param isSync
     */
    public static void dispenseGroupMemberRemove(String msgId, String content, String data, boolean isSync) {
        if (!TextUtils.isEmpty(data)) {
            // Parses with a local Gson instead of the shared field.
            Gson gson = new Gson();
            GroupMemberRemove groupMemberRemove = gson.fromJson(data, GroupMemberRemove.class);
            //如果是自己退群
            if (groupMemberRemove.getUserNumber() == GlobalVarData.getInstance().getCurrentUserId()) {
                // The group is kept during a first-login sync, but the two refresh events below
                // are posted either way.
                if (!(GlobalVarData.getInstance().isFristLogin && isSync)) {
                    GroupManager.deleteGroup(groupMemberRemove.getGroupNumber(), isSync);
                }
                EventBus.getDefault().post(new RefreshChatContactEvent());
                EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshGroupListEvent());
            } else {//不是自己退群
                // Removal of another user skips the local update during a first-login sync.
                if (!(GlobalVarData.getInstance().isFristLogin && isSync)) {
                    //群数据改变需要清除缓存
                    GroupCacheManager.getInstance().clearByGid(groupMemberRemove.getGroupNumber());
                    PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
                                // The key joins group and user number with an underscore. For
                                // example, group 100 and user 7 give "100_7".
                                PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().deleteByKey(groupMemberRemove.getGroupNumber() + "_" + groupMemberRemove.getUserNumber());
                                // Searched again after the delete in the same transaction. When no
                                // row is found, the cached count is lowered, for example from 11
                                // to 10, and written back.
                                GroupMemberTable storedMember = DaoFactory.getInstance().getGroupMemberDao().searchByGroupNumberAndUserNumber(groupMemberRemove.getGroupNumber(), groupMemberRemove.getUserNumber());
                                if (storedMember == null) {
                                    //人数减一
                                    GroupBean groupBean = GroupCacheManager.getInstance().getGroup(groupMemberRemove.getGroupNumber());
                                    if (groupBean != null) {
                                        groupBean.count--;
                                        DaoFactory.getInstance().getGroupDao().insert(GroupDataMapper.groupBean2GroupTable(groupBean));
                                    }
                                }
                                // Posted after the delete and count update inside the transaction.
                                EventBus.getDefault().post(new RefreshGroupInfoEvent(groupMemberRemove.getGroupNumber()));
                            }
                    );
                }
                // Outside the first-login check, so the removal notice is generated from msgId and
                // content even during that sync.
                SimbaMessageGenerator.generatorGroupMsg(groupMemberRemove.getGroupNumber(), msgId, content, isSync);
            }
        }
    }

    /**
     * 群成员昵称变更
     *
     * @param data
     * @param isSync
     */
    public static void dispenseGroupMemberAliasModify(String data, boolean isSync) {
        if (!TextUtils.isEmpty(data)) {
            if (!(GlobalVarData.getInstance().isFristLogin && isSync)) {
                GroupMemberAliasModify groupMemberAliasModify = gson.fromJson(data, GroupMemberAliasModify.class);
                if (groupMemberAliasModify != null) {
                    GroupMemberTable groupMemberTable = DaoFactory.getInstance().getGroupMemberDao().searchByGroupNumberAndUserNumber(groupMemberAliasModify.getGroupNumber(), groupMemberAliasModify.getUserNumber());
                    if (groupMemberTable != null) {
                        // Only the alias changes; nickname and pinyin columns keep their stored
                        // values.
                        groupMemberTable.setMemberAlias(groupMemberAliasModify.getMemberAlias());
                        PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
                                    PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().insertOrReplace(groupMemberTable);
                                    EventBus.getDefault().post(new RefreshGroupInfoEvent(groupMemberAliasModify.getGroupNumber()));
                                    // A chat-UI refresh is also posted because the alias changed.
                                    EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshChatUIEvent(groupMemberAliasModify.getGroupNumber()));
                                }
                        );
                    }

                }
            }
        }
    }

    /**
     * 群成员禁言
     *
     * @param data
     * @param isSync
     */
    private static void dispenseGroupMemberForbidChange(String data, boolean isSync) {
        // No first-login check applies here; the notice is always generated, with isSync passed
        // through.
        if (!TextUtils.isEmpty(data)) {
            GroupMemberForbidChange groupMemberForbidChange = gson.fromJson(data, GroupMemberForbidChange.class);
            // Built as the fixed prefix, then the member name, then the mute or unmute text.
            String desc = "群成员";
            // Uses the stored alias when the member row exists and falls back to the user number
            // otherwise. For example, with no stored row for user 7, the text after the prefix
            // starts with "7".
            GroupMemberTable groupMemberTable = DaoFactory.getInstance().getGroupMemberDao().searchByGroupNumberAndUserNumber(groupMemberForbidChange.getGroupNumber(), groupMemberForbidChange.getUserNumber());
            if (groupMemberTable != null) {
                desc += groupMemberTable.getMemberAlias();
            } else {
                desc += groupMemberForbidChange.getUserNumber();
            }
            //生成通知
            if (groupMemberForbidChange.getForbidTalk()) {
                // The duration is narrowed to int before formatting, so a value above
                // Integer.MAX_VALUE wraps around.
                desc += "已被管理员禁言" + TimeUtils.convertMilliSecondToMinute2((int) groupMemberForbidChange.getDuration());
            } else {
                desc += "已被管理员取消禁言";
            }
            //发送消息
            SimbaMessageGenerator.generatorGroupMsg(groupMemberForbidChange.getGroupNumber(), desc, isSync);
        }
    }

    /**
     * 群成员消息免打扰变更
     *
     * @param data
     * @param isSync
     */
    private static void dispenseGroupMemberReminderChange(String data, boolean isSync) {
        // No action is taken, whatever data holds.
        if (!TextUtils.isEmpty(data)) {
            //不做处理
        }
    }

    /**
     * 群成员消息提醒策略变更
     *
     * @param data
     * @param isSync
     */
    private static void dispenseGroupMemberStrategyChange(String data, boolean isSync) {
        // No action is taken, whatever data holds.
        if (!TextUtils.isEmpty(data)) {
            //不做处理
        }
    }
}
