/*
 * BaseResult status plus a list of BizTemplate entries; the list is null until setBizTemplates is
 * called.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.BizTemplate;

/**
 * 业务通知模板结果
 */
public class BizTemplateResult extends BaseResult {
    private ArrayList<BizTemplate> bizTemplates;

    public ArrayList<BizTemplate> getBizTemplates() {
        return bizTemplates;
    }

    public void setBizTemplates(ArrayList<BizTemplate> bizTemplates) {
        this.bizTemplates = bizTemplates;
    }
}
