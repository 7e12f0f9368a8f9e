package pro.simba.domain.notify.parser.enter.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 邀请加入企业
 */
public class InviteEnter extends EnterMsg {
    @SerializedName("invitationCode")
    private String invitationCode;

    public String getInvitationCode() {
        return invitationCode;
    }
}
