/*
 * Result holding a list of binding info records; the field starts null and the getter returns the
 * stored list itself.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.UserBindingInfo;

/**
 * 用户绑定信息结果
 */
public class UserBindingInfosResult extends BaseResult {
    private ArrayList<UserBindingInfo> result;

    public ArrayList<UserBindingInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<UserBindingInfo> result) {
        this.result = result;
    }
}
