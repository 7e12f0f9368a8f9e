/*
 * Turns a stored notification row into a group message. Only a row with message type 1 and event
 * code "netdisk-upload" does anything: its JSON data is read into a NetdiskUpload, and that
 * object's group number and content feed the group message generator.
 */
package pro.simba.domain.notify.parser.netdisk;

import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.util.SimbaMessageGenerator;

import com.google.gson.Gson;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.netdisk.entity.NetdiskUpload;

public class NetdiskParser
{
    public static void parseEnterMsg(VerifyInfoTable table, boolean currentThread){
        Gson gson = new Gson();
        // Any other message type, or any other event code under type 1, falls through and produces
        // nothing.
        switch (table.getMsgType()) {
            case 1:
                switch (table.getEventCode()) {
                    case "netdisk-upload":
                        NetdiskUpload netdiskUpload = gson.fromJson(table.getData(),NetdiskUpload.class);
                        //生成群消息
                        SimbaMessageGenerator.generatorGroupMsg(netdiskUpload.getGroupNumber(), table.getMsgId(), netdiskUpload.getContent(), table.getSendTime(),currentThread);
                        // The group's tip count rises only when the row's count flag is 1 and the
                        // currentThread argument is false.
                        if (table.getCountFlag() == 1 && !currentThread) {
                            MsgQueue.getInstance().groupMsgTipsCount(netdiskUpload.getGroupNumber());
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
