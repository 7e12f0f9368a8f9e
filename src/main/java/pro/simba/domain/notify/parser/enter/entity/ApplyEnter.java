package pro.simba.domain.notify.parser.enter.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 申请加入企业
 */
public class ApplyEnter extends EnterMsg {
    @SerializedName("applyCode")
    private String applyCode;

    public String getApplyCode() {
        return applyCode;
    }
}
