/*
 * Builds department list rows from the local database. buildDepartSubNodes reads one level: the
 * child departments and the members of departid, each group sorted by sortNo and headed by a
 * spacer row. getDepartAllSubNodes walks every level below departid depth-first into the shared
 * static allNodes, so callers must call clearList first or the new rows are appended to the old
 * ones. Both entry points map an enterprise-id departid to the empty string the database uses for
 * the organization root.
 */
package cn.calnotra.activitys.org.constructor;

import cn.calnotra.activitys.org.bean.NewDepartSubNodeItem;
import cn.calnotra.bean.DepartRelationBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pro.simba.db.enter.bean.DepartmentTable;
import pro.simba.db.enter.bean.DeptMemberTable;
import pro.simba.db.enter.bean.EnterUserTable;

/**
 * 从本地组织数据构建部门列表：一个分隔行，接着子部门，再一个分隔行，接着本部门成员
 */
public class DepartSubNodeConstructor {

    /** getDepartAllSubNodes 递归累积的结果，用前先 clearList */
    private static final List<NewDepartSubNodeItem> allNodes = new ArrayList<>();

    /**
     * Lists everyone, including the current user.
     */
    public static List<NewDepartSubNodeItem> buildDepartSubNodes(String departid, long enterid) {
        return buildDepartSubNodes(departid, enterid, false);
    }

    /**
     * @param excludeSelf 为 true 时不列出当前用户(如选择@的成员)
     */
    public static List<NewDepartSubNodeItem> buildDepartSubNodes(String departid, long enterid, boolean excludeSelf) {
        departid = storedId(departid, enterid);
        List<NewDepartSubNodeItem> list = new ArrayList<>();
        List<NewDepartSubNodeItem> departs = departNodes(departid, enterid);
        // Passing 0 excludes nobody extra, since memberNodes already skips user number 0.
        List<NewDepartSubNodeItem> members = memberNodes(departid, enterid,
                excludeSelf ? GlobalVarData.getInstance().getCurrentUserId() : 0);
        // A spacer is added only before a non-empty group. Example: 2 child departments and 3
        // members give 7 rows; no child departments give a spacer plus 3 member rows; both empty
        // give an empty list.
        if (!departs.isEmpty()) {
            list.add(new NewDepartSubNodeItem(NewDepartSubNodeItem.TYPE_SPACE));
            list.addAll(departs);
        }
        if (!members.isEmpty()) {
            list.add(new NewDepartSubNodeItem(NewDepartSubNodeItem.TYPE_SPACE));
            list.addAll(members);
        }
        return list;
    }

    public static void clearList() {
        // Locks the same list getDepartAllSubNodes fills, so a clear cannot run in the middle of a
        // walk.
        synchronized (allNodes) {
            allNodes.clear();
        }
    }

    /** 部门下所有层级的子部门与成员(累积到上次 clearList 之后的结果中) */
    public static List<NewDepartSubNodeItem> getDepartAllSubNodes(String departid, long enterid) {
        synchronized (allNodes) {
            collect(storedId(departid, enterid), enterid);
            // Returns a copy so callers cannot change the shared list; calling twice for the same
            // department without clearList duplicates every row.
            return new ArrayList<>(allNodes);
        }
    }

    /** 界面以企业 id 表示组织根，库里直属组织的部门和成员的上级部门 id 为 "" */
    private static String storedId(String departid, long enterid) {
        // Example: with enterid 100, both "100" and null become ""; any other id is kept.
        return departid == null || departid.equals(String.valueOf(enterid)) ? "" : departid;
    }

    /**
     * Pre-order walk: a department's members come first, then each child department followed by
     * its whole subtree.
     */
    private static void collect(String departid, long enterid) {
        allNodes.addAll(memberNodes(departid, enterid, 0));
        for (NewDepartSubNodeItem depart : departNodes(departid, enterid)) {
            allNodes.add(depart);
            collect(depart.departid, enterid);
        }
    }

    private static List<NewDepartSubNodeItem> departNodes(String departid, long enterid) {
        List<NewDepartSubNodeItem> list = new ArrayList<>();
        List<DepartmentTable> tables = DaoFactory.getInstance().getDepartDao().searchDepartByParentId(enterid, departid);
        // A null query result is treated as no children.
        if (tables == null) {
            return list;
        }
        // Sorted on a copy so the DAO's list is left unchanged; the order is ascending by sortNo,
        // and equal sortNo keeps query order because Collections.sort is stable.
        List<DepartmentTable> sorted = new ArrayList<>(tables);
        Collections.sort(sorted, (a, b) -> a.getSortNo() - b.getSortNo());
        for (DepartmentTable table : sorted) {
            NewDepartSubNodeItem item = new NewDepartSubNodeItem(NewDepartSubNodeItem.TYPE_DEPART);
            item.enterid = table.getEnterpriseId();
            item.departid = table.getDeptId();
            item.name = table.getDeptName();
            item.memberCount = table.getMemberCounts();
            list.add(item);
        }
        return list;
    }

    private static List<NewDepartSubNodeItem> memberNodes(String departid, long enterid, long excludeUserId) {
        List<NewDepartSubNodeItem> list = new ArrayList<>();
        List<DeptMemberTable> members = DaoFactory.getInstance().getDeptMemberDao().searchDeptMembersByDepartId(enterid, departid);
        if (members == null) {
            return list;
        }
        List<DeptMemberTable> sorted = new ArrayList<>(members);
        Collections.sort(sorted, (a, b) -> a.getSortNo() - b.getSortNo());
        for (DeptMemberTable member : sorted) {
            // User number 0 is never listed, nor is the excluded id.
            if (member.getUserNumber() == 0 || member.getUserNumber() == excludeUserId) {
                continue;
            }
            NewDepartSubNodeItem item = new NewDepartSubNodeItem(NewDepartSubNodeItem.TYPE_MEMBER);
            item.enterid = member.getEnterId();
            item.departid = member.getDeptId();
            item.userid = member.getUserNumber();
            item.duty = member.getPosition();
            DepartRelationBean relation = new DepartRelationBean();
            relation.enterid = member.getEnterId();
            relation.departId = member.getDeptId();
            relation.userid = member.getUserNumber();
            relation.order = member.getSortNo();
            relation.duty = member.getPosition();
            item.mDepartRelation = relation;
            EnterUserTable user = DaoFactory.getInstance().getEnterUserDao()
                    .searchByUserIdAndEnterId(member.getUserNumber(), member.getEnterId());
            // Falls back to the user number as text when no user row or real name is found; for
            // example, 12345 shows as "12345".
            item.name = user != null && !TextUtil.isEmpty(user.getRealName())
                    ? user.getRealName() : String.valueOf(member.getUserNumber());
            list.add(item);
        }
        return list;
    }
}
