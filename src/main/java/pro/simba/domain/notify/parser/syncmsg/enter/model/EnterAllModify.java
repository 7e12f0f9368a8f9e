/*
 * Gson model of a full enterprise-update message, carrying only the enterprise id.
 */
package pro.simba.domain.notify.parser.syncmsg.enter.model;

import com.google.gson.annotations.SerializedName;

/**
 * 企业全部信息更新同步消息
 */
public class EnterAllModify {
    @SerializedName("enterId")
    private long mEnterId;

    public long getEnterId() {
        return mEnterId;
    }
}
