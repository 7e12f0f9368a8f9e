package pro.simba.domain.notify.parser;

import org.json.JSONObject;

import pro.simba.domain.notify.parser.syncmsg.enter.EnterSyncDispense;
import pro.simba.domain.notify.parser.syncmsg.group.GroupSyncDispense;
import pro.simba.imsdk.types.MessageItem;

/**
 * 同步类通知(msgType 0)按业务类型分发：群、企业直接同步本地数据，其余按验证消息解析
 */
public class SyncMsgParserDispense {

    public static void onDispense(JSONObject jsonObject, MessageItem message, boolean isSync) {
        switch (jsonObject.optString("bizTypeCode")) {
            case "group":
                GroupSyncDispense.onDispense(jsonObject, message, isSync);
                break;
            case "enter":
                EnterSyncDispense.onDispense(jsonObject, message, isSync);
                break;
            default:
                VerifyMsgParserUtils.parserSystemVerifyMsg(message, isSync, 0, 1);
                break;
        }
    }
}
