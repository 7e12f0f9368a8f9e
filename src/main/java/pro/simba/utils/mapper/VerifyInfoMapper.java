/*
 * Builds system-message beans from verify-info rows. It chooses a parser by the row's business
 * type and passes it the row's data and event code to get the message detail. Each kept bean also
 * gets the row's message id, result and business type. Rows are handled one at a time, so one bad
 * row drops only itself.
 */
package pro.simba.utils.mapper;

import cn.calnotra.bean.SysMsgBean;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.enter.EnterMsgParser;
import pro.simba.domain.notify.parser.friend.FriendMsgParser;
import pro.simba.domain.notify.parser.group.GroupMsgParser;

/**
 * 验证消息表转为系统消息，按业务类型解析消息详情
 */
public class VerifyInfoMapper {

    public static List<SysMsgBean> verifyInfo2SysMsgBean(List<VerifyInfoTable> tables) {
        List<SysMsgBean> list = new ArrayList<>();
        if (tables == null) {
            return list;
        }
        for (VerifyInfoTable table : tables) {
            if (table == null) {
                continue;
            }
            try {
                SysMsgBean sm;
                // Unknown types take default and continue the loop, so they are left out; a null
                // type makes the string switch throw NullPointerException, which the catch below
                // turns into a skipped row.
                switch (table.getBizTypeCode()) {
                    case "friend":
                        sm = new SysMsgBean(FriendMsgParser.getFriendMsgDetail(table.getData(), table.getEventCode()), table.getData(),
                                table.getContent(), table.getEventCode(), table.getSendTime());
                        break;
                    case "group":
                        sm = new SysMsgBean(GroupMsgParser.getGroupMsgDetail(table.getData(), table.getEventCode()), table.getData(),
                                table.getContent(), table.getEventCode(), table.getSendTime());
                        break;
                    case "enter":
                        sm = new SysMsgBean(EnterMsgParser.getEnterMsgDetail(table.getData(), table.getEventCode()), table.getData(),
                                table.getContent(), table.getEventCode(), table.getSendTime());
                        break;
                    default:
                        continue;
                }
                // Set only after a parser has succeeded, so no half-built bean reaches the list.
                sm.msgid = table.getMsgId();
                sm.result = table.getResult();
                sm.setBiztype(table.getBizTypeCode());
                list.add(sm);
            } catch (Exception e) {
                // 无法解析的消息不显示
                e.printStackTrace();
            }
        }
        return list;
    }
}
