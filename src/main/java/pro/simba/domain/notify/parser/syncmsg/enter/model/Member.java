/*
 * Gson model of one member's sort entry in a department: a user number and sort position, mapped
 * from keys userNumber and sortNo.
 */
package pro.simba.domain.notify.parser.syncmsg.enter.model;

import com.google.gson.annotations.SerializedName;

/**
 * 部门成员排序
 */
public class Member {
    @SerializedName("userNumber")
    private long mUserNumber;
    @SerializedName("sortNo")
    private int mSortNo;

    public long getUserNumber() {
        return mUserNumber;
    }

    public int getSortNo() {
        return mSortNo;
    }
}
