/*
 * BaseResult status plus a list of UserPublicInfo matches, null until setResult is called.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.UserPublicInfo;

/**
 * 搜索用户结果
 */
public class SearchFriendResult extends BaseResult {
    private ArrayList<UserPublicInfo> result;

    public ArrayList<UserPublicInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<UserPublicInfo> result) {
        this.result = result;
    }
}
