/*
 * Gson model of one user's membership in one department: the department id, user number, sort
 * number, identity and position. DeptMemberAdd, DeptMemberInfoModifys, DeptMemberRemove and
 * EnterBuddyAdd each carry a list of these.
 */
package pro.simba.domain.notify.parser.syncmsg.enter.model;

import com.google.gson.annotations.SerializedName;

/**
 * 成员所在部门
 */
public class Dept {
    @SerializedName("deptId")
    private String mDeptId;
    @SerializedName("userNumber")
    private long mUserNumber;
    @SerializedName("sortNo")
    private int mSortNo;
    @SerializedName("identity")
    private int mIdentity;
    @SerializedName("position")
    private String mPosition;

    public String getDeptId() {
        return mDeptId;
    }

    public long getUserNumber() {
        return mUserNumber;
    }

    public int getSortNo() {
        return mSortNo;
    }

    public int getIdentity() {
        return mIdentity;
    }

    public String getPosition() {
        return mPosition;
    }
}
