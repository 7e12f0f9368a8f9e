/*
 * Finds the enterprises that every user in a chosen set belongs to, and checks whether a local
 * group for the current user has exactly a chosen set of members. Each method wraps its database
 * work in Observable.defer, so the queries run only when something subscribes, on the subscribing
 * thread, and run again for each subscription. Both enterprise filters use the same approach. They
 * take the enterprises of the first user, keep those whose member rows cover every listed user,
 * and then load those enterprises and map them to a sorted CompanyBean list.
 */
package pro.simba.domain.utils;

import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pro.simba.db.enter.EnterTableDao;
import pro.simba.db.enter.EnterUserTableDao;
import pro.simba.db.enter.bean.EnterTable;
import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.utils.mapper.EnterMapper;

import rx.Observable;
import rx.functions.Func0;

public class FilterSameEnterUtil {
    /**
     * Null or empty input emits an empty list and runs no queries. Otherwise the caller's list is
     * changed in place at subscription time, because the current user's item is removed from it
     * before matching.
     */
    public static Observable<ArrayList<CompanyBean>> filterSameEnter(final List<SelectMemberItem> list) {
        return Observable.defer(new Func0<Observable<ArrayList<CompanyBean>>>() {
            @Override
            public Observable<ArrayList<CompanyBean>> call() {
                ArrayList<CompanyBean> companyBeanList = new ArrayList<>();
                Set<Long> depts = new HashSet<>();
                if (list == null || list.size() == 0) return Observable.just(companyBeanList);
                //首先将自己剔除出集合
                list.remove(SelectMemberItem.createUserMember(GlobalVarData.getInstance().getCurrentUserId()));

                //查出集合中所有成员都所属的企业,取其企业id集合
                List<Long> userNumbers = new ArrayList<>();
                List<Long> enterIds = new ArrayList<>();
                for (SelectMemberItem item : list) {
                    // Null entries are skipped, so userNumbers can be shorter than the list; the
                    // count check below compares against userNumbers, not against the list.
                    if (item != null) userNumbers.add(item.userid);
                }

                List<EnterUserTable> userlist = null;
                // Only the first user's enterprises are candidates, because any enterprise shared
                // by every user must include that user too.
                if (userNumbers.size() > 0) {
                    userlist = EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder()
                            .where(EnterUserTableDao.Properties.UserNumber.eq(userNumbers.get(0)))
                            .build().list();
                }
                if (userlist != null && userlist.size() > 0) {
                    for (EnterUserTable table : userlist) {
                        if (table == null) continue;
                        List<EnterUserTable> membersInEnter = EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder()
                                .where(EnterUserTableDao.Properties.EnterId.eq(table.getEnterId()),
                                        EnterUserTableDao.Properties.UserNumber.in(userNumbers))
                                .list();

                        // An enterprise qualifies when the number of its rows that match the
                        // listed users equals the number of listed users. Example: users 5 and 7,
                        // where user 5 is in enterprises 10 and 20. Enterprise 10 has rows for
                        // both, so 2 equals 2 and it is kept; enterprise 20 has a row only for 5,
                        // so 1 is not 2 and it is dropped. This assumes one row per user per
                        // enterprise and no repeated user numbers.
                        if (membersInEnter != null && membersInEnter.size() == userNumbers.size()) {
                            enterIds.add(table.getEnterId());
                        }
                    }
                }

                // When no enterprise qualifies, the enterprise query is skipped and an empty list
                // is emitted.
                if (enterIds.size() > 0) {
                    List<EnterTable> enterTableList = EnterDaoManager.getInstance().getSession().getEnterTableDao().queryBuilder()
                            .where(EnterTableDao.Properties.EnterId.in(enterIds))
                            .list();
                    if (enterTableList != null && enterTableList.size() > 0)
                        companyBeanList.addAll(EnterMapper.enterTable2CompanyBean(enterTableList));
                }

                CommonUtil.sortOrgContact(companyBeanList);
                return Observable.just(companyBeanList);
            }
        });
    }


    /**
     * Uses the same enterprise matching as filterSameEnter, but over UserInfoBean items and
     * without removing the current user, so the current user's id takes part in the match if it is
     * in the list.
     */
    public static Observable<ArrayList<CompanyBean>> filterEnter(final List<UserInfoBean> list) {
        return Observable.defer(new Func0<Observable<ArrayList<CompanyBean>>>() {
            @Override
            public Observable<ArrayList<CompanyBean>> call() {
                ArrayList<CompanyBean> companyBeanList = new ArrayList<>();
                Set<Long> depts = new HashSet<>();
                // Null or empty input emits an empty list without touching the database; this
                // method does not modify the passed list.
                if (list == null || list.size() == 0) return Observable.just(companyBeanList);

                //查出集合中所有成员都所属的企业,取其企业id集合
                List<Long> userNumbers = new ArrayList<>();
                List<Long> enterIds = new ArrayList<>();
                for (UserInfoBean item : list) {
                    if (item != null) userNumbers.add(item.userid);
                }

                List<EnterUserTable> userlist = null;
                if (userNumbers.size() > 0) {
                    userlist = EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder()
                            .where(EnterUserTableDao.Properties.UserNumber.eq(userNumbers.get(0)))
                            .build().list();
                }
                if (userlist != null && userlist.size() > 0) {
                    for (EnterUserTable table : userlist) {
                        if (table == null) continue;
                        List<EnterUserTable> membersInEnter = EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder()
                                .where(EnterUserTableDao.Properties.EnterId.eq(table.getEnterId()),
                                        EnterUserTableDao.Properties.UserNumber.in(userNumbers))
                                .list();

                        // The enterprise is kept only when every listed user number has a row in
                        // it, under the same one-row-per-user assumption as above.
                        if (membersInEnter != null && membersInEnter.size() == userNumbers.size()) {
                            enterIds.add(table.getEnterId());
                        }
                    }
                }

                if (enterIds.size() > 0) {
                    List<EnterTable> enterTableList = EnterDaoManager.getInstance().getSession().getEnterTableDao().queryBuilder()
                            .where(EnterTableDao.Properties.EnterId.in(enterIds))
                            .list();
                    if (enterTableList != null && enterTableList.size() > 0)
                        companyBeanList.addAll(EnterMapper.enterTable2CompanyBean(enterTableList));
                }

                CommonUtil.sortOrgContact(companyBeanList);
                return Observable.just(companyBeanList);
            }
        });
    }

    /**
     * 验证本地是否存在和该成员集合相同的群
     *
     * @param list 成员集合
     * @param groupType 群类型
     */
    public static Observable<GroupTable> validateLocalHasGroup(final List<SelectMemberItem> list, final int groupType) {
        // Emits the first matching group, or a null item when the list is empty, when no groups
        // are found, or when none match.
        return Observable.defer(new Func0<Observable<GroupTable>>() {
            @Override
            public Observable<GroupTable> call() {
                if (list == null || list.size() == 0) return Observable.just(null);
                boolean hasGroup = true;
                List<GroupTable> groups = new ArrayList<>();
                // Candidate groups come from searchByAndminAndType for the current user with type
                // arguments 0 and 1, merged into one list; groupType then filters them by
                // getGroupType().getValue().
                List<GroupTable> commonGroup = DaoFactory.getInstance().getGroupDao().searchByAndminAndType(
                        GlobalVarData.getInstance().getCurrentUserId(), 0);
                List<GroupTable> internalGroup = DaoFactory.getInstance().getGroupDao().searchByAndminAndType(
                        GlobalVarData.getInstance().getCurrentUserId(), 1);
                if (commonGroup != null && commonGroup.size() > 0) groups.addAll(commonGroup);
                if (internalGroup != null && internalGroup.size() > 0) groups.addAll(internalGroup);
                if (groups.size() == 0) return Observable.just(null);

                //遍历每个群的成员
                for (GroupTable group : groups) {
                    if (group == null) {
                        continue;
                    }
                    // Groups of another type are skipped before their members are queried.
                    if (group.getGroupType().getValue() != groupType) {
                        hasGroup = false;
                        continue;
                    }
                    List<GroupMemberTable> members = DaoFactory.getInstance().getGroupMemberDao().searchByGroupNumber(group.getGroupNumber());
                    if (members != null) {
                        // A size mismatch rules a group out cheaply. The list is compared as
                        // given, so it must contain every member of the group, including the
                        // current user if the group holds that user.
                        if (members.size() != list.size()) {
                            hasGroup = false;
                            continue;
                        }
                        //对比群成员与所给集合的成员是否一致
                        long[] userItems = new long[list.size()];
                        long[] memberItems = new long[members.size()];
                        // A null list entry or a null member row leaves 0 in its slot, and that 0
                        // then takes part in the comparison.
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j) != null) userItems[j] = list.get(j).userid;
                        }
                        for (int j = 0; j < members.size(); j++) {
                            if (members.get(j) != null) memberItems[j] = members.get(j).getUserMember();
                        }
                        if (userItems.length != memberItems.length) {
                            hasGroup = false;
                            continue;
                        }
                        // Sorting both arrays makes the comparison independent of order. Example:
                        // list ids [7, 3] and members [3, 7] both sort to [3, 7], every index
                        // matches, and the group is returned.
                        Arrays.sort(userItems);
                        Arrays.sort(memberItems);
                        for (int i = 0; i < userItems.length; i++) {
                            if (userItems[i] != memberItems[i]) {
                                hasGroup = false;
                                break;
                            }
                            // Reaching the last index with no mismatch sets hasGroup back to true,
                            // because an earlier skipped group may have left it false.
                            if (i == (userItems.length - 1)) hasGroup = true;
                        }
                    }

                    if (hasGroup) return Observable.just(group);//和已有的群是同一群

                }
                return Observable.just(null);
            }
        });
    }


}
