/*
 * Implements the business notification callbacks with no state of its own; all three methods make
 * the same static call, so the result type selects no separate path here.
 */
package pro.simba.imsdk.impl.handler;

import pro.simba.imsdk.handler.IBizNotifyServiceHandler;
import pro.simba.imsdk.handler.result.BizGroupResult;
import pro.simba.imsdk.handler.result.BizTemplateResult;
import pro.simba.imsdk.handler.result.BizTypeResult;
import pro.simba.imsdk.impl.ResultHelper;

/**
 * 把每个结果原样交给 ResultHelper.onNofity(reqid, result)
 */
public class BizNotifyServiceHandler implements IBizNotifyServiceHandler {

    /**
     * A null result is passed on as null; nothing here checks it.
     */
    @Override
    public void onGetBizGroup(int reqid, BizGroupResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onGetBizType(int reqid, BizTypeResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onGetBizTemplate(int reqid, BizTemplateResult result) {
        ResultHelper.onNofity(reqid, result);
    }
}
