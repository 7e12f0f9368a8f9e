/*
 * Gson model of a group invitation: the GroupMsg fields plus the invitationCode that identifies
 * it.
 */
package pro.simba.domain.notify.parser.group.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 邀请加入群
 */
public class InviteGroup extends GroupMsg {
    @SerializedName("invitationCode")
    private String invitationCode;

    public String getInvitationCode() {
        return invitationCode;
    }
}
