/*
 * Result pairing a list of enterprise info with an enterId. The list starts null and enterId
 * starts at 0, and each is set and read on its own.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.EnterInfo;

/**
 * 用户所在企业结果
 */
public class UserEntersResult extends BaseResult {
    private ArrayList<EnterInfo> result;
    private int enterId = 0;

    public ArrayList<EnterInfo> getResult() {
        return result;
    }

    public int getEnterId() {
        return enterId;
    }

    public void setResult(ArrayList<EnterInfo> result) {
        this.result = result;
    }

    public void setEnterId(int enterId) {
        this.enterId = enterId;
    }
}
