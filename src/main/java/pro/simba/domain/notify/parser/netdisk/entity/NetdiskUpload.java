/*
 * Gson model of a group file-upload notice: the group number and a content string. It does not
 * extend GroupMsg, and keys that are missing leave 0 or null.
 */
package pro.simba.domain.notify.parser.netdisk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 群文件上传通知
 */
public class NetdiskUpload {
    @SerializedName("groupNumber")
    private long groupNumber;
    @SerializedName("content")
    private String content;

    public long getGroupNumber() {
        return groupNumber;
    }

    public String getContent() {
        return content;
    }
}
