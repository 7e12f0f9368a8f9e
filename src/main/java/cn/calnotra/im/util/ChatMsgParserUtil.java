/*
 * Turns SDK MessageItems into SimbaChatMessages. parseMsg dispatches on the message type to a
 * freshly created parser and returns null on any exception. parserMsg wraps that for incoming
 * messages. When the sender is already cached locally, it parses at once. Otherwise it first
 * fetches the sender's public information in the background and parses inside onNext. On either
 * path a non-null result gets mShow set to 0 before the listener receives it. The listener may
 * therefore run later on another callback, or not at all.
 */
package cn.calnotra.im.util;

import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.im.parser.AudioTalkMessageParse;
import cn.calnotra.im.parser.ContentMessageParse;
import cn.calnotra.im.parser.GroupOfflineFileMessageParse;
import cn.calnotra.im.parser.LinkMessageParse;
import cn.calnotra.im.parser.LocalAddressMessageParse;
import cn.calnotra.im.parser.MettingMessageParser;
import cn.calnotra.im.parser.OfflineFileMessageParser;
import cn.calnotra.im.parser.OnlineFileMessageParser;
import cn.calnotra.im.parser.RecallMessageParse;
import cn.calnotra.im.parser.ShakeMessageParse;
import cn.calnotra.im.parser.SignMessageParse;
import cn.calnotra.im.parser.UnknownMessageParse;
import cn.calnotra.im.parser.VideoTalkMessageParse;

import pro.simba.data.source.im.model.ReceiveMessageType;
import pro.simba.domain.interactor.user.subscribe.GetPublicInfoSubscribe;
import pro.simba.imsdk.handler.result.PublicInfoResult;
import pro.simba.imsdk.request.service.userservice.GetPublicInfoRequest;
import pro.simba.imsdk.types.MessageItem;

public class ChatMsgParserUtil {

    private static final String TAG = "ChatMsgParserUtil";

    /**
     * With a null listener the message is still parsed, so parser side effects such as the
     * automatic meeting refusal still happen, but the result is discarded.
     */
    public static void parserMsg(MessageItem message,ParseMsgResultListener listener){
        try {
            long userid = message.getSenderId();
            boolean flag = UserCacheManager.getInstance().validateLocalUser(userid);
            if (flag){
                SimbaChatMessage simbaChatMessage = parseMsg(message);
                if(simbaChatMessage!=null){
                    simbaChatMessage.mShow = 0;
                    if (listener!= null){
                        listener.parse(simbaChatMessage);
                    }
                }
            }else{
                // 本地还没有发送者：先取他的公开信息，存下后再解析这条消息
                RxManager.getInstance().addAllSubscription(new GetPublicInfoRequest().getPublicInfoObservableToBackground(userid)
                        .subscribe(new GetPublicInfoSubscribe() {
                            @Override
                            public void onNext(PublicInfoResult publicInfoResult) {
                                super.onNext(publicInfoResult);
                                SimbaChatMessage simbaChatMessage = parseMsg(message);
                                // Mirrors the cached-sender path: results that are null, such as
                                // auto-refused meeting invites, reach no listener.
                                if (simbaChatMessage != null && listener != null) {
                                    simbaChatMessage.mShow = 0;
                                    listener.parse(simbaChatMessage);
                                }
                            }
                        }));
            }

        } catch (Exception e) {
            // Exceptions raised while this method runs are printed and swallowed, so the caller
            // gets neither a result nor an error.
            e.printStackTrace();
        }

    }

    /**
     * Receives each successfully parsed message from parserMsg.
     */
    public interface ParseMsgResultListener{
        void parse(SimbaChatMessage msg);
    }

    /**
     * 消息解析入口，按消息类型交给对应的解析器处理
     *
     * @param message
     * @return
     */
    public static SimbaChatMessage parseMsg(MessageItem message) {
        // Uses ReceiveMessageType.MESSAGE by default. Callers that need another receive type use
        // the two-argument form.
        return parseMsg(message, ReceiveMessageType.MESSAGE);
    }

    public static SimbaChatMessage parseMsg(MessageItem message, ReceiveMessageType type) {
        SimbaChatMessage result = null;
        try {
            // A new parser is created for each message, so no parser state carries over between
            // messages. Plain and auto-reply messages share the content parser, and any type not
            // listed falls through to UnknownMessageParse.
            switch (message.getMessageType()) {
                case MSGTYPE_MSG:
                case MSGTYPE_AUTOREPLY:
                    result = new ContentMessageParse().parseMessage(message, type);
                    break;
                case MSGTYPE_SIGN:
                    result = new SignMessageParse().parseMessage(message, type);
                    break;
                case MSGTYPE_POSTION:
                    result = new LocalAddressMessageParse().parseMessage(message, type);
                    break;
                case MSGTYPE_VIDEO_OFFLINE:
                    result = new VideoTalkMessageParse().parseMessage(message, type);
                    break;
                case MSGTYPE_OFFLINE_FILE:
                    result = new OfflineFileMessageParser().parseMessage(message, type);
                    break;
                case MSGTYPE_AUDIO_OFFLINE:
                    result = new AudioTalkMessageParse().parseMessage(message, type);
                    break;
                case MSGTYPE_GROUP_FILE:
                    result = new GroupOfflineFileMessageParse().parseMessage(message, type);
                    break;
                case MSGTYPE_LINK_MSG:
                    result = new LinkMessageParse().parseMessage(message, type);
                    break;
                case MSGTYPE_WINDOW_SHAKE:
                    result = new ShakeMessageParse().parseMessage(message, type);
                    break;
                case MSGTYPE_ONLINE_FILE:
                    result = new OnlineFileMessageParser().parseMessage(message, type);
                    break;
                case MSGTYPE_RECALL_MSG:
                    result = new RecallMessageParse().parseMessage(message, type);
                    break;
                case MSGTYPE_METTING_MSG:
                    // May return null when a live invite is refused automatically.
                    result = new MettingMessageParser().parseMessage(message, type);
                    break;
                default:
                    result = new UnknownMessageParse().parseMessage(message, type);
                    break;
            }
        } catch (Exception e) {
            // An exception from any parser becomes a null result instead of propagating, so every
            // caller must handle null.
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
