package pro.simba.domain.manager.message;

import cn.calnotra.activitys.event.RefreshChatContactEvent;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.MsgQueue;

import org.greenrobot.eventbus.EventBus;

import pro.simba.db.person.bean.ChatContactRecordTable;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.im.subscriber.RecentSessionMaintainSubscriber;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.imservice.RecentSessionMaintainRequest;
import pro.simba.imsdk.request.service.imservice.SessionClearAllBadgeRequest;
import pro.simba.imsdk.types.RecentSessionOption;
import pro.simba.imsdk.types.RecentSessionType;
import pro.simba.utils.mapper.ChatContactMapper;

/**
 * 最近会话的置顶与未读角标维护，先请求服务端，再改本地
 */
public class RecentSessionMaintainManager {

    private static RecentSessionType getRecentSessionType(ChatContactBean contact) {
        if (contact.type == ContactType.USERTYPE) {
            return RecentSessionType.USER;
        } else if (contact.type == ContactType.GROUPTYPE) {
            return RecentSessionType.GROUP;
        }
        return RecentSessionType.UNKNOWN;
    }

    /**
     * 切换会话的置顶状态
     */
    public static void toggleSetTopStatus(ChatContactBean contact) {
        if (contact == null) {
            return;
        }
        ChatContactRecordTable table = DaoFactory.getInstance().getChatContactDao().load(contact.sessionId, contact.type);
        boolean isTop = table != null ? table.isTop != 0 : contact.getIsTop();
        RecentSessionType sessionType = getRecentSessionType(contact);
        if (sessionType == RecentSessionType.UNKNOWN) {
            // 只有单聊和群聊在服务端维护，其他会话只改本地
            toggleSetTopStatusBy(contact, !isTop);
            return;
        }
        RecentSessionOption option = isTop ? RecentSessionOption.UNDO_FIX_STICK : RecentSessionOption.FIX_STICK;
        new RecentSessionMaintainRequest().recentSessionMaintainRequest((int) contact.sessionId, sessionType, option)
                .subscribe(new RecentSessionMaintainSubscriber(contact, sessionType, option));
    }

    /**
     * 本地设置会话置顶，置顶值为置顶时间，越新越靠前
     */
    public static void toggleSetTopStatusBy(ChatContactBean contact, boolean isTop) {
        if (contact == null) {
            return;
        }
        ChatContactRecordTable table = DaoFactory.getInstance().getChatContactDao().load(contact.sessionId, contact.type);
        ChatContactBean bean = table != null ? ChatContactMapper.chatContactTable2ChatContactBean(table) : contact;
        bean.isTop = isTop ? System.currentTimeMillis() : 0;
        contact.isTop = bean.isTop;
        ChatContactData.getInstance().replaceContactAndIsTop(bean, () -> {
            EventBus.getDefault().post(new RefreshChatContactEvent());
            return null;
        });
    }

    /**
     * 清除会话的未读角标，并通知服务端
     */
    public static void clearBadgeContact(ChatContactBean contact) {
        if (contact == null) {
            return;
        }
        MsgQueue.getInstance().clearBadge(contact);
        UnReadNumberManager.getInstance().updateUnRead(contact.sessionId, contact.type, 0);
        RecentSessionType sessionType = getRecentSessionType(contact);
        if (sessionType != RecentSessionType.UNKNOWN) {
            new RecentSessionMaintainRequest().recentSessionMaintainRequest((int) contact.sessionId, sessionType, RecentSessionOption.CLEAR_BADGE)
                    .subscribe(new DefaultSubscriber<BaseResult>());
        }
    }

    /**
     * 清除全部会话的未读角标，并通知服务端
     */
    public static void clearBadgeAllContact() {
        UnReadNumberManager.getInstance().clearAllUnRead();
        new SessionClearAllBadgeRequest().sessionClearAllBadge().subscribe(new DefaultSubscriber<BaseResult>());
    }
}
