/*
 * Mutable pair of a long user number and an int sort number, both defaulting to 0; EnterFileInfo
 * keeps lists of these per department.
 */
package pro.simba.imsdk.types;

/**
 * 部门与成员的关系
 */
public class DepartmentUserTree {
    private long userNumber = 0;
    private int sortNo = 0;

    public long getUserNumber() {
        return userNumber;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }
}
