/*
 * Gson model of a department-info change: the enterprise and department ids together with a name
 * and a synopsis. Unlike DeptCreate, it carries no parent id and no sort number.
 */
package pro.simba.domain.notify.parser.syncmsg.enter.model;

import com.google.gson.annotations.SerializedName;

/**
 * 部门信息变更同步消息
 */
public class DeptInfoModify {
    @SerializedName("enterId")
    private long mEnterId;
    @SerializedName("deptId")
    private String mDeptId;
    @SerializedName("deptName")
    private String mDeptName;
    @SerializedName("synopsis")
    private String mSynopsis;

    public long getEnterId() {
        return mEnterId;
    }

    public String getDeptId() {
        return mDeptId;
    }

    public String getDeptName() {
        return mDeptName;
    }

    public String getSynopsis() {
        return mSynopsis;
    }
}
