/*
 * Gson model of a child-department reordering: the enterprise id, the parent department id, and a
 * list of Children giving each child's sort number, read from the childrens key.
 */
package pro.simba.domain.notify.parser.syncmsg.enter.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 部门排序同步消息
 */
public class DeptSort {
    @SerializedName("enterId")
    private long mEnterId;
    @SerializedName("deptId")
    private String mDeptId;
    @SerializedName("childrens")
    private List<Children> mChildrens;

    public long getEnterId() {
        return mEnterId;
    }

    public String getDeptId() {
        return mDeptId;
    }

    public List<Children> getChildrens() {
        return mChildrens;
    }
}
