/*
 * Gson model of one child department's place in a DeptSort list: its string department id and its
 * integer sort number.
 */
package pro.simba.domain.notify.parser.syncmsg.enter.model;

import com.google.gson.annotations.SerializedName;

/**
 * 子部门排序
 */
public class Children {
    @SerializedName("deptId")
    private String mDeptId;
    @SerializedName("sortNo")
    private int mSortNo;

    public String getDeptId() {
        return mDeptId;
    }

    public int getSortNo() {
        return mSortNo;
    }
}
