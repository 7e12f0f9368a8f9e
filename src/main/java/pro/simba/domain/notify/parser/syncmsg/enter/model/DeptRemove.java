/*
 * Gson model of a department deletion: the enterprise id and the string id of the department that
 * was removed.
 */
package pro.simba.domain.notify.parser.syncmsg.enter.model;

import com.google.gson.annotations.SerializedName;

/**
 * 删除部门同步消息
 */
public class DeptRemove {
    @SerializedName("enterId")
    private long mEnterId;
    @SerializedName("deptId")
    private String mDeptId;

    public long getEnterId() {
        return mEnterId;
    }

    public String getDeptId() {
        return mDeptId;
    }
}
