/*
 * Turns a received meeting-invitation IM message into a chat entry, and for live invitations from
 * other users also acts on them. Gson decodes the JSON body of the inherited messageItem. The op
 * code and whether the sender is the current user choose the display text, and the message is
 * built with its timestamp in seconds. When isSync is false and the sender is someone else, op 0
 * either sends an automatic refusal and drops the entry, or records the inviter and posts the body
 * on the EventBus. Ops 1 and 2 are passed to the TrafficUserEvent callback.
 */
package cn.calnotra.im.parser;

import cn.calnotra.bean.ChatMessageType;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.protocol.InvitationMeetingMessageBody;
import cn.calnotra.trafficemergency.support.ChatRoomOperation;
import cn.calnotra.trafficemergency.support.TrafficUserEvent;
import cn.calnotra.util.SimbaMessageGenerator;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import pro.simba.AotImClient;
import pro.simba.domain.interactor.im.subscriber.SendMettingMessageSubscriber;
import pro.simba.domain.manager.message.MessageManager;

public class MettingMessageParser extends AbstractImMessageParser {

    @Override
    protected SimbaChatMessage doParse() {
        String bodyContent = messageItem.getContent();
        InvitationMeetingMessageBody invitationMeetingMessageBody = new Gson()
                .fromJson(bodyContent, InvitationMeetingMessageBody.class);
        // Stays empty for any op other than 0, 1 or 2, so such messages are still built, with
        // empty text.
        String content = "";
        // Each case picks first-person text when the sender is the current user and other-party
        // text otherwise. For example, op 2 from user 7 while the current id is 5 gives the
        // other-party refusal text.
        switch (invitationMeetingMessageBody.getOp()) {
            case 0:
                if (invitationMeetingMessageBody.getSender() == GlobalVarData.getInstance().getCurrentSimbaId()) {
                    content = "你发起了一个应急会商邀请";
                } else {
                    content = "对方发起了一个应急会商邀请";
                }
                break;
            case 1:
                if (invitationMeetingMessageBody.getSender() == GlobalVarData.getInstance().getCurrentSimbaId()) {
                    content = "你已同意加入应急会商";
                } else {
                    content = "对方已同意加入应急会商";
                }
                break;
            case 2:
                if (invitationMeetingMessageBody.getSender() == GlobalVarData.getInstance().getCurrentSimbaId()) {
                    content = "你已拒绝加入应急会商";
                } else {
                    content = "对方已拒绝加入应急会商";
                }
                break;
        }
        // The timestamp is divided by 1000 with integer division to get seconds, so 1234567
        // becomes 1234.
        SimbaChatMessage message = SimbaMessageGenerator.generatorUserMsg(messageItem
                .getMsgid(), messageItem.getSessionId(), content, ChatMessageType.METTING_MESSAGE_TYPE, messageItem
                .getTimestamp() / 1000L, isSync);
        // Synced history and the user's own echoed messages are only rendered. Replies and
        // callbacks fire only for new messages from other people.
        if (!isSync && invitationMeetingMessageBody.getSender() != GlobalVarData.getInstance().getCurrentSimbaId()) {
            // Failures while sending the refusal or running the callback are caught below and only
            // printed, so the built message is still returned.
            try {
                switch (invitationMeetingMessageBody.getOp()) {
                    case 0: {
                        // A currentInviteUser of 0 means no invite is being tracked. With
                        // currentInviteUser 5, an invite from 7 is refused automatically, while
                        // another invite from 5 takes the accept path again.
                        if (ChatRoomOperation.getInstance().refuseInvite || (ChatRoomOperation.getInstance()
                                .currentInviteUser != 0 && invitationMeetingMessageBody
                                .getSender() != ChatRoomOperation.getInstance().currentInviteUser)) {
                            // The reply reuses op 2, the same code shown as a refusal above. It
                            // goes back to the sender with the invite's id, enterid and deptid,
                            // stamped with the client's current time in seconds.
                            String msgid = AotImClient.getInstance().makeUniqueMsgId();
                            // 已设置拒绝邀请或已有其他人邀请则直接拒绝
                            MessageManager.sendMeetingMsg(msgid, invitationMeetingMessageBody
                                    .getId(), "", invitationMeetingMessageBody.getSender(), AotImClient
                                    .getInstance().getNowTimeSeconds(), 2, invitationMeetingMessageBody
                                    .getEnterid(), invitationMeetingMessageBody.getDeptid())
                                    .subscribe(new SendMettingMessageSubscriber(msgid, invitationMeetingMessageBody
                                                    .getSender(),
                                            "你已拒绝加入应急会商"));
                            // Returning null hides the refused invite. ChatMsgParserUtil.parserMsg
                            // then calls no listener for it.
                            message = null;
                        } else {
                            // Once set, invites from anyone else take the refusal branch while
                            // this value stays non-zero.
                            ChatRoomOperation.getInstance().currentInviteUser = invitationMeetingMessageBody
                                    .getSender();
                            EventBus.getDefault().post(invitationMeetingMessageBody);
                        }
                        break;
                    }
                    case 1:
                    case 2: {
                        // Op 1 maps to event 222 and op 2 maps to event 111.
                        int eventType = invitationMeetingMessageBody.getOp() == 1 ? 222 : 111;
                        // With no callback registered, the event is dropped without notice.
                        if (TrafficUserEvent.getInstance().getCallback() != null) {
                            TrafficUserEvent.getInstance().getCallback().onUserImEvent(eventType,
                                    invitationMeetingMessageBody
                                            .getId(), invitationMeetingMessageBody.getSender());
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return message;
    }
}
