/*
 * Result holding a list of group info; it is null until set, and the getter returns the stored
 * list itself.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.GroupInfo;

/**
 * 用户的群列表结果
 */
public class UserGroupsResult extends BaseResult {
    private ArrayList<GroupInfo> result;

    public ArrayList<GroupInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<GroupInfo> result) {
        this.result = result;
    }
}
