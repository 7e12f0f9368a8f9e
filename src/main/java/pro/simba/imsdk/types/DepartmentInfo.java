/*
 * Mutable holder for one enterprise department: string id and parent id, name, long enterprise id,
 * int sort number and synopsis. Defaults are "" and 0, so a department with no parent set has
 * parentId "" rather than null.
 */
package pro.simba.imsdk.types;

/**
 * 企业部门信息
 */
public class DepartmentInfo {
    /**
     * deptId is a String, matching the String deptId of the EnterService department calls, though
     * getDepartmentInfos takes Integer ids.
     */
    private String deptId = "";
    private String deptName = "";
    private long enterpriseId = 0;
    private String parentId = "";
    /**
     * sortNo is an int; EnterService.addDepartment and editDepartment also take an int order.
     */
    private int sortNo = 0;
    private String synopsis = "";

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public long getEnterpriseId() {
        return enterpriseId;
    }

    public String getParentId() {
        return parentId;
    }

    public int getSortNo() {
        return sortNo;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setEnterpriseId(long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }
}
