/*
 * BaseResult status plus a list of FriendInfo, null until setResult is called.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.FriendInfo;

/**
 * 好友列表结果
 */
public class FriendsResult extends BaseResult {
    private ArrayList<FriendInfo> result;

    public ArrayList<FriendInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<FriendInfo> result) {
        this.result = result;
    }
}
