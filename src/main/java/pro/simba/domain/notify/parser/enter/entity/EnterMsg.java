package pro.simba.domain.notify.parser.enter.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 企业通知内容的公共字段
 */
public class EnterMsg {
    @SerializedName("enterId")
    private long enterId;
    @SerializedName("userNumber")
    private long userNumber;

    public long getEnterId() {
        return enterId;
    }

    public long getUserNumber() {
        return userNumber;
    }
}
