/*
 * Gson model of an enterprise-created sync message, carrying only the enterprise id.
 */
package pro.simba.domain.notify.parser.syncmsg.enter.model;

import com.google.gson.annotations.SerializedName;

/**
 * 创建企业同步消息
 */
public class EnterCreate {
    @SerializedName("enterId")
    private long mEnterId;

    public long getEnterId() {
        return mEnterId;
    }
}
