/*
 * Looks up a chat message's msgid in the local message DAO, maps the stored row to a
 * SimbaChatMessage and decides whether it counts as already saved.
 */
package cn.calnotra.im.util;

import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.db.DaoFactory;

import pro.simba.data.source.im.mapper.MessageItemMapper;

public class ChatMessageDbUtil {


    /**
     * 判断消息是否在本地数据库中存在
     */
    public static boolean validateLocalMsg(SimbaChatMessage msg) {
        SimbaChatMessage msgTemp = searchSimbaChatMessageByDataBase(msg);
        // A record whose session id is 0 counts as absent.
        return msgTemp != null && msgTemp.mSessionid != 0;
    }

    public static SimbaChatMessage searchSimbaChatMessageByDataBase(SimbaChatMessage msg) {
        return MessageItemMapper.transformMessageItem(DaoFactory.getInstance().getMessageItemDao()
                .search(msg.msgid));
    }

}
