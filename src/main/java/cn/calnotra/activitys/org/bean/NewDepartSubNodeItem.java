/*
 * A plain row model for department lists; type decides which fields are filled, as
 * DepartSubNodeConstructor does for department rows and member rows.
 */
package cn.calnotra.activitys.org.bean;

import cn.calnotra.bean.DepartRelationBean;

/**
 * 部门列表的一行。type：0 分隔行，1 子部门，2 成员，3 文字行(如“@全体成员”)
 */
public class NewDepartSubNodeItem {

    public static final int TYPE_SPACE = 0;
    public static final int TYPE_DEPART = 1;
    public static final int TYPE_MEMBER = 2;
    public static final int TYPE_TEXT = 3;

    public int type;
    public long enterid;
    /** 子部门的 id，成员所在部门的 id */
    public String departid;
    public long userid;
    /** 部门名或成员名 */
    public String name;
    /** 成员在该部门的职务 */
    public String duty;
    /** 成员与部门的关系 */
    public DepartRelationBean mDepartRelation;
    /** 子部门人数 */
    public int memberCount;

    /**
     * All other fields start at Java defaults, so ids are 0 or null until set.
     */
    public NewDepartSubNodeItem(int type) {
        this.type = type;
    }

    /** “@全体成员”行，userid 为 -1 */
    public static NewDepartSubNodeItem createAtAllUser() {
        NewDepartSubNodeItem item = new NewDepartSubNodeItem(TYPE_TEXT);
        item.userid = -1;
        item.name = "全体成员";
        return item;
    }

    /**
     * Never null, so callers can put it straight into a TextView.
     */
    public String getNodeTitle() {
        return name == null ? "" : name;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
