/*
 * Extends BaseResult with the added department's id, a string initialised to empty rather than
 * null.
 */
package pro.simba.imsdk.handler.result;

/**
 * 添加部门结果
 */
public class AddDepartmentResult extends BaseResult {
    private String deptId = "";

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }
}
