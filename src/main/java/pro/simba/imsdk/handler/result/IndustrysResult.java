/*
 * BaseResult status plus a list of IndustryInfo, null until setIndustrys is called.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.IndustryInfo;

/**
 * 行业列表结果
 */
public class IndustrysResult extends BaseResult {
    private ArrayList<IndustryInfo> industrys;

    public ArrayList<IndustryInfo> getIndustrys() {
        return industrys;
    }

    public void setIndustrys(ArrayList<IndustryInfo> industrys) {
        this.industrys = industrys;
    }
}
