/*
 * Gson model of a user joining an enterprise: the enterprise id, user number, real name, one
 * identity at the top level, and a list of Dept memberships. Each Dept entry carries its own
 * identity as well.
 */
package pro.simba.domain.notify.parser.syncmsg.enter.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 企业成员加入同步消息
 */
public class EnterBuddyAdd {
    @SerializedName("enterId")
    private long mEnterId;
    @SerializedName("userNumber")
    private long mUserNumber;
    @SerializedName("realName")
    private String mRealName;
    @SerializedName("identity")
    private int mIdentity;
    @SerializedName("depts")
    private List<Dept> mDepts;

    public long getEnterId() {
        return mEnterId;
    }

    public long getUserNumber() {
        return mUserNumber;
    }

    public String getRealName() {
        return mRealName;
    }

    public int getIdentity() {
        return mIdentity;
    }

    public List<Dept> getDepts() {
        return mDepts;
    }
}
