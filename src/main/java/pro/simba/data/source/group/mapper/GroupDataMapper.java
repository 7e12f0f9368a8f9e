/*
 * Converts group and member data between three shapes: SDK types received from the IM layer
 * (GroupInfo, GroupPublicInfo, GroupMember), stored rows (GroupTable, GroupMemberTable,
 * DeptMemberTable), and beans used elsewhere (GroupBean, GroupRelationBean, UserInfoBean). Every
 * method is static and keeps no state, and each list method loops over its input and hands each
 * element to the matching single-item method. Most methods return null for null input, while some
 * list methods also drop rows whose group number is 0. Pinyin is computed by PinYinHelper when a
 * row is built and copied as-is when a row is read back. The department-member conversion is the
 * only place that queries the database.
 */
package pro.simba.data.source.group.mapper;

import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.PinYinHelper;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.enter.bean.DeptMemberTable;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.bean.UserInfoTable;
import pro.simba.imsdk.types.GroupInfo;
import pro.simba.imsdk.types.GroupMember;
import pro.simba.imsdk.types.GroupMemberIdentity;
import pro.simba.imsdk.types.GroupPublicInfo;
import pro.simba.imsdk.types.GroupType;
import pro.simba.imsdk.types.GroupmMemberInvitationFlag;
import pro.simba.imsdk.types.Reminder;

/**
 * Holds only static conversion methods, so callers use it without an instance and calls can run in
 * any order.
 */
public class GroupDataMapper {

    /**
     * Copies the member's id, nickname and avatar into a new user bean, then calls initPinYin
     * last, once those fields are filled.
     */
    public static UserInfoBean transform(GroupMember groupMember) {
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.userid = groupMember.getUserMember();
        userInfoBean.nickname = groupMember.getNickName();
        userInfoBean.faceUrl = groupMember.getAvatar();
        userInfoBean.initPinYin();
        return userInfoBean;
    }

    /**
     * The group id comes from the caller because the member object supplies none here. The member
     * identity must be non-null, since its numeric value is stored in popedom_flag without a
     * check.
     */
    public static GroupRelationBean transform(GroupMember groupMember, int gid) {
        GroupRelationBean groupRelationBean = new GroupRelationBean();
        groupRelationBean.userid = groupMember.getUserMember();
        groupRelationBean.gid = gid;
        groupRelationBean.username = groupMember.getNickName();
        groupRelationBean.popedom_flag = groupMember.getMemberIdentity().getValue();
        return groupRelationBean;
    }

    /**
     * Returns null, not an empty list, when the input is null. The output keeps input order and is
     * sized to the input up front.
     */
    public static List<GroupRelationBean> transform(List<GroupMember> groupMembers, int gid) {
        List<GroupRelationBean> groupRelationBeanList = null;
        if (groupMembers == null) {

        } else {
            groupRelationBeanList = new ArrayList<>(groupMembers.size());
            for (GroupMember groupMember : groupMembers) {
                GroupRelationBean groupRelationBean = transform(groupMember, gid);
                groupRelationBeanList.add(groupRelationBean);
            }
        }
        return groupRelationBeanList;
    }


    /**
     * Same null-in, null-out rule as the relation-bean list version, producing one user bean per
     * member in input order.
     */
    public static List<UserInfoBean> transform(List<GroupMember> groupMembers) {
        List<UserInfoBean> userInfos = null;
        if (groupMembers == null) {

        } else {
            userInfos = new ArrayList<>(groupMembers.size());
            for (GroupMember groupMember : groupMembers) {
                UserInfoBean userInfoBean = transform(groupMember);
                userInfos.add(userInfoBean);
            }
        }
        return userInfos;
    }


    /**
     * Builds a display bean from full group info and returns null for null input. creator is the
     * creator's user number as a string, so a user number of 1024 gives "1024". The invitation
     * flag, group type, open invitation and identity verification are read without null checks, so
     * the info must carry all four.
     */
    public static GroupBean transFormGroup(GroupInfo groupInfo) {
        GroupBean groupBean = null;
        if (groupInfo == null) {

        } else {
            groupBean = new GroupBean();
            groupBean.groupName = groupInfo.getName();
            groupBean.gid = groupInfo.getGroupNumber();
            groupBean.enterId = groupInfo.getEnterId();
            groupBean.picUrl = groupInfo.getAvatar();
            groupBean.synopsis = groupInfo.getSynopsis();
            groupBean.createUserId = groupInfo.getUserNumber();
            groupBean.creator = groupInfo.getUserNumber() + "";
            groupBean.notice = groupInfo.getBulletin();
            if (groupInfo.getAttribute() != null)
                groupBean.setAttribute(groupInfo.getAttribute());
            groupBean.authFlag = groupInfo.getMemberInvitationFlag().getValue();
            groupBean.type = groupInfo.getGroupType().getValue();
            groupBean.openInvitation = groupInfo.getOpenInvitation().getValue();
            groupBean.identityVerification = groupInfo.getIdentityVerification().getValue();
            // isReminder is true when the stored reminder value differs from REMINDER_YES. A null
            // reminder leaves the bean's default in place.
            if (groupInfo.getReminder() != null)
                groupBean.isReminder = groupInfo.getReminder().getValue() != Reminder.REMINDER_YES.getValue();
            groupBean.count = groupInfo.getNumbers();
            groupBean.initPinYin();
        }

        return groupBean;
    }

    /**
     * Public info fills fewer fields than full info: attribute, authFlag, openInvitation and
     * isReminder keep the bean's defaults. Group type and identity verification must be non-null.
     */
    public static GroupBean transFormGroup(GroupPublicInfo groupInfo) {
        GroupBean groupBean = null;
        if (groupInfo == null) {

        } else {
            groupBean = new GroupBean();
            groupBean.groupName = groupInfo.getName();
            groupBean.gid = groupInfo.getGroupNumber();
            groupBean.enterId = groupInfo.getEnterId();
            groupBean.picUrl = groupInfo.getAvatar();
            groupBean.synopsis = groupInfo.getSynopsis();
            groupBean.createUserId = groupInfo.getUserNumber();
            groupBean.creator = groupInfo.getUserNumber() + "";
            groupBean.notice = groupInfo.getBulletin();
            groupBean.type = groupInfo.getGroupType().getValue();
            groupBean.identityVerification = groupInfo.getIdentityVerification().getValue();
            groupBean.count = groupInfo.getNumbers();
            groupBean.initPinYin();
        }
        return groupBean;
    }

    /**
     * A null list gives null. A null element gives a null entry, because transFormGroup returns
     * null for it.
     */
    public static List<GroupBean> transGroups(List<GroupInfo> result) {
        List<GroupBean> groups = null;
        if (result == null) {
        } else {
            groups = new ArrayList<>(result.size());
            for (GroupInfo groupInfo : result) {
                GroupBean groupBean = transFormGroup(groupInfo);
                groups.add(groupBean);
            }
        }
        return groups;
    }


    /**
     * Unlike transGroups, a null element is not tolerated, because tranGroupTable dereferences its
     * argument at once.
     */
    public static List<GroupTable> transGroupTables(List<GroupInfo> result) {
        List<GroupTable> groups = null;
        if (result == null) {

        } else {
            groups = new ArrayList<>(result.size());
            for (GroupInfo groupInfo : result) {
                GroupTable groupTable = tranGroupTable(groupInfo);
                groups.add(groupTable);
            }
        }
        return groups;
    }

    /**
     * Each enum-typed field is copied only when the info carries it, so a missing value leaves the
     * row's field as constructed rather than writing null. Plain numeric and string fields are
     * always copied.
     */
    public static GroupTable tranGroupTable(GroupInfo groupInfo) {
        GroupTable groupTable = new GroupTable();
        groupTable.setGroupNumber(groupInfo.getGroupNumber());
        groupTable.setName(groupInfo.getName());
        groupTable.setUserNumber(groupInfo.getUserNumber());
        groupTable.setNumbers(groupInfo.getNumbers());
        groupTable.setAvatar(groupInfo.getAvatar());
        groupTable.setSynopsis(groupInfo.getSynopsis());
        groupTable.setBulletin(groupInfo.getBulletin());
        if (groupInfo.getIdentityVerification() != null)
            groupTable.setIdentityVerification(groupInfo.getIdentityVerification());
        if (groupInfo.getOpenInvitation() != null)
            groupTable.setOpenIvitation(groupInfo.getOpenInvitation());
        if (groupInfo.getShowRecord() != null)
            groupTable.setShowRecord(groupInfo.getShowRecord());
        if (groupInfo.getAttribute() != null)
            groupTable.setAttribute(groupInfo.getAttribute());
        if (groupInfo.getGroupType() != null)
            groupTable.setGroupType(groupInfo.getGroupType());
        groupTable.setGroupSize(groupInfo.getGroupSize());
        if (groupInfo.getGroupState() != null)
            groupTable.setGroupState(groupInfo.getGroupState());
        groupTable.setEnterId(groupInfo.getEnterId());
        groupTable.setDeptId(groupInfo.getDeptId());
        if (groupInfo.getMemberInvitationFlag() != null)
            groupTable.setMemberIvitationFlag(groupInfo.getMemberInvitationFlag());
        if (groupInfo.getAllForbitTalk() != null)
            groupTable.setAllForbitTalk(groupInfo.getAllForbitTalk());
        if (groupInfo.getReminder() != null)
            groupTable.setReminder(groupInfo.getReminder());
        if (groupInfo.getReminderStrategy() != null)
            groupTable.setReminderStrategy(groupInfo.getReminderStrategy());
        // Both pinyin forms are derived from the group name here. transGroupBean later copies them
        // back unchanged instead of recomputing them.
        groupTable.setPinyin(PinYinHelper.getPinYin(groupInfo.getName()));
        groupTable.setPinyin2(PinYinHelper.getPinYinFirst(groupInfo.getName()));
        groupTable.setExtend(groupInfo.getExtend());
        return groupTable;
    }


    /**
     * Returns null when the member is null or the group number is 0, and tranGroupMemberTables
     * drops those nulls. generatePrimaryKey runs only after the group number and user id are set.
     */
    public static GroupMemberTable tranGroupMemberTable(GroupMember groupMember, long groupNumber) {
        GroupMemberTable groupMemberTable = null;
        if (groupMember != null && groupNumber != 0) {
            groupMemberTable = new GroupMemberTable();
            groupMemberTable.setGroupNumber(groupNumber);
            groupMemberTable.setUserMember(groupMember.getUserMember());
            groupMemberTable.setNickName(groupMember.getNickName());
            groupMemberTable.setMemberAlias(groupMember.getMemberAlias());
            groupMemberTable.setAvatar(groupMember.getAvatar());
            if (groupMember.getMemberIdentity() != null)
                groupMemberTable.setMemberIdentity(groupMember.getMemberIdentity());
            groupMemberTable.setExtend(groupMember.getExtend());
            groupMemberTable.generatePrimaryKey();
            String pinyin = null;
            String pinyin2 = null;
            String[] arrays;
            // The alias takes priority over the nickname. For example, an empty alias with
            // nickname "Tom" takes pinyin from "Tom". Only a two-element result of full pinyin and
            // first letters is used; any other shape leaves both pinyin fields null and no
            // indexer.
            arrays = PinYinHelper.getPinYinToArrays(TextUtil.isEmpty(groupMember.getMemberAlias()) ? groupMember.getNickName() : groupMember.getMemberAlias());
            if (arrays != null && arrays.length == 2) {
                pinyin = arrays[0];
                pinyin2 = arrays[1];
                //设置索引，首字母不是英文字母时为#
                if (pinyin != null && pinyin.length() > 0)
                    groupMemberTable.setIndexer(setIndexer(pinyin.charAt(0)));
            }
            // Written even when still null, so a row built from an unconvertible name stores null
            // pinyin.
            groupMemberTable.setPinyin(pinyin);
            groupMemberTable.setPinyin2(pinyin2);
        }
        return groupMemberTable;
    }

    /**
     * Returns the upper-cased character when TextUtil accepts it as an English letter, so 'k'
     * gives "K", and "#" otherwise. Only the first pinyin character is passed in by
     * tranGroupMemberTable.
     */
    public static String setIndexer(char ch) {
        String indexer;
        if (TextUtil.isEnglishCharactor(ch)) {
            indexer = String.valueOf(ch).toUpperCase();
        } else {
            indexer = "#";
        }
        return indexer;
    }

    /**
     * Never returns null, and null members are skipped. A group number of 0 makes every conversion
     * return null, so the result is empty. The input list itself must not be null.
     */
    public static List<GroupMemberTable> tranGroupMemberTables(List<GroupMember> groupMembers, long groupNumber) {
        List<GroupMemberTable> list = new ArrayList<GroupMemberTable>();
        for (GroupMember groupMember : groupMembers) {
            GroupMemberTable groupMemberTable = tranGroupMemberTable(groupMember, groupNumber);
            if (groupMemberTable != null)
                list.add(groupMemberTable);
        }
        return list;
    }


    /**
     * Reads a stored row back into a display bean and returns null for a null row. Each enum-typed
     * column is null-checked because rows may have been written without it.
     */
    public static GroupBean transGroupBean(GroupTable groupTable) {
        GroupBean groupBean = null;
        if (groupTable == null) {

        } else {
            groupBean = new GroupBean();
            groupBean.groupName = groupTable.getName();
            groupBean.gid = groupTable.getGroupNumber();
            groupBean.picUrl = groupTable.getAvatar();
            groupBean.synopsis = groupTable.getSynopsis();
            groupBean.createUserId = groupTable.getUserNumber();
            groupBean.creator = groupTable.getUserNumber() + "";
            groupBean.notice = groupTable.getBulletin();
            groupBean.count = groupTable.getNumbers();
            if (groupTable.getMemberIvitationFlag() != null)
                groupBean.authFlag = groupTable.getMemberIvitationFlag().getValue();
            if (groupTable.getGroupType() != null)
                groupBean.type = groupTable.getGroupType().getValue();
            groupBean.enterId = groupTable.getEnterId();
            groupBean.departId = groupTable.getDeptId();
            if (groupTable.getAttribute() != null)
                groupBean.setAttribute(groupTable.getAttribute());
            if (groupTable.getOpenIvitation() != null)
                groupBean.openInvitation = groupTable.getOpenIvitation().getValue();
            if (groupTable.getIdentityVerification() != null)
                groupBean.identityVerification = groupTable.getIdentityVerification().getValue();
            // Same inversion as in transFormGroup: isReminder is true when the row's reminder is
            // anything but REMINDER_YES.
            if (groupTable.getReminder() != null)
                groupBean.isReminder = groupTable.getReminder().getValue() != Reminder.REMINDER_YES.getValue();
            // Pinyin is taken from the row as stored, not recomputed with initPinYin.
            groupBean.pinyin = groupTable.getPinyin();
            groupBean.pinyin2 = groupTable.getPinyin2();
        }

        return groupBean;
    }

    /**
     * Inverse of transGroupBean for the fields it covers. attribute, openInvitation,
     * identityVerification and deptId are not written and stay as constructed. createUserId and
     * enterId are cast to int to fit the row's setters.
     */
    public static GroupTable groupBean2GroupTable(GroupBean data) {
        GroupTable table = new GroupTable();
        table.setGroupNumber(data.gid);
        table.setName(data.groupName);
        table.setNumbers(data.count);
        table.setAvatar(data.picUrl);
        table.setSynopsis(data.synopsis);
        table.setUserNumber((int) data.createUserId);
        table.setEnterId((int) data.enterId);
        table.setBulletin(data.notice);
        table.setGroupType(GroupType.findByValue(data.type));
        table.setMemberIvitationFlag(GroupmMemberInvitationFlag.findByValue(data.authFlag));
        table.setPinyin(data.pinyin);
        table.setPinyin2(data.pinyin2);
        // Matches the read side: isReminder true is stored as REMINDER_NO, so a bean converted to
        // a row and back keeps the same isReminder.
        table.setReminder(data.isReminder ? Reminder.REMINDER_NO : Reminder.REMINDER_YES);
        return table;
    }


    /**
     * Rows with group number 0 are skipped, so the result can be shorter than the input. A null
     * element would fail on getGroupNumber.
     */
    public static List<GroupBean> transGroupsGroupBean(List<GroupTable> result) {
        List<GroupBean> groups = null;
        if (result == null) {
        } else {
            groups = new ArrayList<>(result.size());
            for (GroupTable groupTable : result) {
                if (groupTable.getGroupNumber() != 0) {
                    GroupBean groupBean = transGroupBean(groupTable);
                    groups.add(groupBean);
                }
            }
        }
        return groups;
    }


    /**
     * Returns null for a null row. setMemberType receives the identity even when it is null, while
     * popedom_flag is set only when the identity exists and otherwise keeps its default.
     */
    public static GroupRelationBean transformGroupRelationBean(GroupMemberTable groupMember) {
        GroupRelationBean groupRelationBean = null;
        if (groupMember == null) {

        } else {
            groupRelationBean = new GroupRelationBean();
            groupRelationBean.userid = groupMember.getUserMember();
            groupRelationBean.gid = groupMember.getGroupNumber();
            groupRelationBean.memberAlias = groupMember.getMemberAlias();
            groupRelationBean.username = groupMember.getNickName();
            groupRelationBean.setAvatar(groupMember.getAvatar());
            groupRelationBean.setPinyin(groupMember.getPinyin());
            groupRelationBean.setPinyin2(groupMember.getPinyin2());
            groupRelationBean.indexer = groupMember.getIndexer();
            groupRelationBean.setMemberType(groupMember.getMemberIdentity());
            if (groupMember.getMemberIdentity() != null)
                groupRelationBean.popedom_flag = groupMember.getMemberIdentity().getValue();
        }

        return groupRelationBean;
    }


    /**
     * Skips rows whose group number is 0, and returns null for a null list.
     */
    public static List<GroupRelationBean> transformGroupRelationBean(List<GroupMemberTable> groupMembers) {
        List<GroupRelationBean> groupRelationBeanList = null;
        if (groupMembers == null) {

        } else {
            groupRelationBeanList = new ArrayList<>(groupMembers.size());
            for (GroupMemberTable groupMember : groupMembers) {
                if (groupMember.getGroupNumber() != 0) {
                    GroupRelationBean groupRelationBean = transformGroupRelationBean(groupMember);
                    groupRelationBeanList.add(groupRelationBean);
                }
            }
        }
        return groupRelationBeanList;
    }


    /**
     * Inverse of transformGroupRelationBean for id, group, nickname, avatar and identity. Alias
     * and pinyin are not carried over. The primary key is generated after the group number and
     * user id are set.
     */
    public static GroupMemberTable groupRelationBean2GroupMemberTable(GroupRelationBean data) {
        GroupMemberTable table = new GroupMemberTable();
        table.setGroupNumber(data.gid);
        table.setUserMember(data.userid);
        table.setNickName(data.username);
        table.setAvatar(data.getAvatar());
        table.setMemberIdentity(GroupMemberIdentity.findByValue(data.popedom_flag));
        table.generatePrimaryKey();
        return table;
    }


    /**
     * A null list gives null. Each element costs one user-info lookup in transformDeptMember, so a
     * list of n members makes n queries.
     */
    public static List<GroupRelationBean> transformDeptMember(List<DeptMemberTable> deptMembers) {
        List<GroupRelationBean> groupRelationBeanList = null;
        if (deptMembers == null) {
        } else {
            groupRelationBeanList = new ArrayList<>(deptMembers.size());
            for (DeptMemberTable deptMember : deptMembers) {
                GroupRelationBean groupRelationBean = transformDeptMember(deptMember);
                groupRelationBeanList.add(groupRelationBean);
            }
        }
        return groupRelationBeanList;
    }

    /**
     * A department member becomes a relation bean whose gid holds the enterprise id rather than a
     * group number. Name, avatar and pinyin come from the locally stored user info found by user
     * number. When no such user exists, those fields stay unset and only userid and gid are
     * filled.
     */
    public static GroupRelationBean transformDeptMember(DeptMemberTable deptMember) {
        GroupRelationBean groupRelationBean = null;
        if (deptMember == null) {

        } else {
            UserInfoTable infoTable = DaoFactory.getInstance().getUserInfoDao().searchBySimbaNum(deptMember.getUserNumber());
            groupRelationBean = new GroupRelationBean();
            groupRelationBean.userid = deptMember.getUserNumber();
            groupRelationBean.gid = deptMember.getEnterId();
            if (infoTable != null) {
                groupRelationBean.username = infoTable.getNickName();
                groupRelationBean.avatar = infoTable.getAvatar();
                groupRelationBean.setPinyin(infoTable.getPinyin());
                groupRelationBean.setPinyin2(infoTable.getPinyin2());
            }
        }
        return groupRelationBean;
    }


    /**
     * Builds a user bean from a stored member row and returns null for a null row. It calls
     * initPinYin instead of copying the row's stored pinyin.
     */
    public static UserInfoBean transfromUserInfoBean(GroupMemberTable table) {
        UserInfoBean userInfoBean = null;
        if (table == null) {

        } else {
            userInfoBean = new UserInfoBean();
            userInfoBean.userid = table.getUserMember();
            userInfoBean.nickname = table.getNickName();
            userInfoBean.faceUrl = table.getAvatar();
            userInfoBean.initPinYin();
        }
        return userInfoBean;
    }

    /**
     * Unlike the other list methods, this one returns an empty list for null input and skips null
     * elements, so the result never contains null.
     */
    public static List<UserInfoBean> transfromUserInfoBean(List<GroupMemberTable> data) {
        List<UserInfoBean> mList = new ArrayList<>();
        if (data != null) {
            for (GroupMemberTable table : data) {
                if (table != null) {
                    mList.add(transfromUserInfoBean(table));
                }
            }
        }
        return mList;
    }

}
