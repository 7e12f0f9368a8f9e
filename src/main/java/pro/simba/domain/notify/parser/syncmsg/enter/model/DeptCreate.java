/*
 * Gson model of a department-created sync message: the enterprise id, the new department's id,
 * name, parent department id, synopsis and sort number. Department ids are strings while the
 * enterprise id is a long. Keys that are absent leave null or 0.
 */
package pro.simba.domain.notify.parser.syncmsg.enter.model;

import com.google.gson.annotations.SerializedName;

/**
 * 创建部门同步消息
 */
public class DeptCreate {
    @SerializedName("enterId")
    private long mEnterId;
    @SerializedName("deptId")
    private String mDeptId;
    @SerializedName("deptName")
    private String mDeptName;
    @SerializedName("parentDeptId")
    private String mParentDeptId;
    @SerializedName("synopsis")
    private String mSynopsis;
    @SerializedName("sortNo")
    private int mSortNo;

    public long getEnterId() {
        return mEnterId;
    }

    public String getDeptId() {
        return mDeptId;
    }

    public String getDeptName() {
        return mDeptName;
    }

    public String getParentDeptId() {
        return mParentDeptId;
    }

    public String getSynopsis() {
        return mSynopsis;
    }

    public int getSortNo() {
        return mSortNo;
    }
}
