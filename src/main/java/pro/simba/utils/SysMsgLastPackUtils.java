/*
 * Returns the verify record's content as the preview text, falling back to an empty string so
 * callers never get null.
 */
package pro.simba.utils;

import cn.calnotra.util.TextUtil;

import pro.simba.db.person.bean.VerifyInfoTable;

/**
 * 系统消息会话在会话列表中显示的最后一条内容
 */
public class SysMsgLastPackUtils {

    public static String packMsgContent(VerifyInfoTable info) {
        if (info == null || TextUtil.isEmpty(info.getContent())) {
            return "";
        }
        return info.getContent();
    }
}
