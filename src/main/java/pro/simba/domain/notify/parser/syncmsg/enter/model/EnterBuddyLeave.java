/*
 * Gson model of a member leaving an enterprise, identified by the enterprise id and the user
 * number. Missing keys leave 0.
 */
package pro.simba.domain.notify.parser.syncmsg.enter.model;

import com.google.gson.annotations.SerializedName;

/**
 * 企业成员离开同步消息
 */
public class EnterBuddyLeave {
    @SerializedName("enterId")
    private long mEnterId;
    @SerializedName("userNumber")
    private long mUserNumber;

    public long getEnterId() {
        return mEnterId;
    }

    public long getUserNumber() {
        return mUserNumber;
    }
}
