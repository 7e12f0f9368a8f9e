/*
 * Callbacks for business-notification lookups, returning a group, a type or a template list, each
 * tagged with the originating request's reqid.
 */
package pro.simba.imsdk.handler;

import pro.simba.imsdk.handler.result.BizGroupResult;
import pro.simba.imsdk.handler.result.BizTemplateResult;
import pro.simba.imsdk.handler.result.BizTypeResult;
/**
 * 业务通知服务请求的回调，每个结果带上它所应答请求的 reqid
 */
public interface IBizNotifyServiceHandler {

    void onGetBizGroup(int reqid, BizGroupResult result);

    void onGetBizType(int reqid, BizTypeResult result);

    void onGetBizTemplate(int reqid, BizTemplateResult result);
}
