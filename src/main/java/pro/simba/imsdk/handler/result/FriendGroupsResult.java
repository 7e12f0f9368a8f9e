/*
 * BaseResult status plus a list of FriendGroupInfo, null until setResult is called.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.FriendGroupInfo;

/**
 * 好友分组列表结果
 */
public class FriendGroupsResult extends BaseResult {
    private ArrayList<FriendGroupInfo> result;

    public ArrayList<FriendGroupInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<FriendGroupInfo> result) {
        this.result = result;
    }
}
