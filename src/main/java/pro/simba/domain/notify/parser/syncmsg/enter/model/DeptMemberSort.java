/*
 * Gson model of a member reordering within one department: the enterprise id, the department id,
 * and a list of Member entries kept in the order of the JSON array.
 */
package pro.simba.domain.notify.parser.syncmsg.enter.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 部门成员排序同步消息
 */
public class DeptMemberSort {
    @SerializedName("enterId")
    private long mEnterId;
    @SerializedName("deptId")
    private String mDeptId;
    @SerializedName("members")
    private List<Member> mMembers;

    public long getEnterId() {
        return mEnterId;
    }

    public String getDeptId() {
        return mDeptId;
    }

    public List<Member> getMembers() {
        return mMembers;
    }
}
