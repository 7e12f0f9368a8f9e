/*
 * Turns a user-type notification into a background refresh. It reads userNumber from the record's
 * JSON data and requests that user's public info, and GetPublicInfoSubscribe handles the reply.
 */
package pro.simba.domain.notify.parser.user;

import org.json.JSONObject;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.interactor.user.subscribe.GetPublicInfoSubscribe;
import pro.simba.imsdk.request.service.userservice.GetPublicInfoRequest;

/**
 * 用户类通知：用户资料有变化时重新获取该用户的公开信息并保存，不显示在验证消息里
 */
public class UserMsgParser {

    public static void parseUserMsg(VerifyInfoTable table, boolean isSync) {
        try {
            // optLong returns 0 when the key is missing or not a number, so the positive check
            // below skips those payloads.
            long userNumber = new JSONObject(table.getData()).optLong("userNumber");
            if (userNumber > 0) {
                new GetPublicInfoRequest().getPublicInfoObservableToBackground(userNumber).subscribe(new GetPublicInfoSubscribe());
            }
        } catch (Exception e) {
            // Any parse or request-setup failure is only printed; no exception reaches the caller.
            e.printStackTrace();
        }
    }
}
