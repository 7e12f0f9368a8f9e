/*
 * Result holding the list of public group info found by a search; the list is stored and returned
 * as given, with no copy.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.GroupPublicInfo;

/**
 * 搜索群结果
 */
public class SearchGroupResult extends BaseResult {
    private ArrayList<GroupPublicInfo> result;

    public ArrayList<GroupPublicInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<GroupPublicInfo> result) {
        this.result = result;
    }
}
