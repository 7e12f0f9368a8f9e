/*
 * Gson model of a group-join application: the GroupMsg fields plus the applyCode that identifies
 * it.
 */
package pro.simba.domain.notify.parser.group.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 申请加入群
 */
public class ApplyGroup extends GroupMsg {
    @SerializedName("applyCode")
    private String applyCode;

    public String getApplyCode() {
        return applyCode;
    }
}
