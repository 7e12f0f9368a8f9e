/*
 * Gson model of members added to departments: an enterprise id and a list of Dept entries. The
 * list is null when the depts key is absent.
 */
package pro.simba.domain.notify.parser.syncmsg.enter.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 部门成员添加同步消息
 */
public class DeptMemberAdd {
    @SerializedName("enterId")
    private long mEnterId;
    @SerializedName("depts")
    private List<Dept> mDepts;

    public long getEnterId() {
        return mEnterId;
    }

    public List<Dept> getDepts() {
        return mDepts;
    }
}
