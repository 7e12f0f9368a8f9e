/*
 * Keeps the in-memory list of chat sessions shown on the main screen, backed by the chat contact
 * table, in one eagerly created instance. Refresh requests from initChatContacts go into an Rx
 * pipeline with a one-second debounce that runs on a single-thread executor, and its callback
 * posts RefreshChatContactEvent. initLocalChatContact rebuilds the list from the database, prunes
 * invalid rows, warms the name, last-message and image caches, and publishes a fresh
 * CopyOnWriteArrayList. Mutators write the table, several inside PersonDaoManager's async session,
 * and many then request a refresh. They carry the isTop pin flag between the cached bean and the
 * incoming one. Removal also clears queued messages, cancels notifications when messages were
 * pending, and for user and group sessions sends a server-side removal.
 */
package cn.calnotra.data;

import android.text.TextUtils;

import cn.calnotra.activitys.event.RefreshChatContactEvent;
import cn.calnotra.activitys.event.UserStatusEvent;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.ChatContactNameCache;
import cn.calnotra.cache.LastMsgCacheManager;
import cn.calnotra.cache.LastMsgSpannableCache;
import cn.calnotra.cache.SimbaCache;
import cn.calnotra.cache.UserImageCacheManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.manager.NewContactItemManager;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.SharePrefs;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import pro.simba.db.person.ChatContactRecordTableDao;
import pro.simba.db.person.bean.ChatContactRecordTable;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.im.subscriber.RecentSessionMaintainSubscriber;
import pro.simba.domain.manager.message.RecentSessionMaintainManager;
import pro.simba.imsdk.request.service.imservice.RecentSessionMaintainRequest;
import pro.simba.imsdk.types.RecentSessionOption;
import pro.simba.imsdk.types.RecentSessionType;
import pro.simba.utils.mapper.ChatContactMapper;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 在主界面 展示所有的 ChatContacts 数据存储类
 */
public class ChatContactData {
    /**
     * Created at class load, so the constructor, and with it the refresh pipeline, is set up
     * before any caller runs.
     */
    private static ChatContactData instance = new ChatContactData();

    ContactsRefreshOnSubscribe contactsRefreshOnSubscribe;
    private Executor mThreadpool;

    /**
     * Replaced as a whole at the end of each reload and volatile so other threads see the new
     * reference. Individual mutators still edit the current list in place.
     */
    private volatile List<ChatContactBean> chatContactList = new CopyOnWriteArrayList<>();
    /**
     * Makes a reload that starts while another one is in progress return immediately.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    ContactComparable contactComparable = new ContactComparable();
    long preTime = 0L;

    private ChatContactData() {
        initSubscribe();
    }

    private void initSubscribe() {
        contactsRefreshOnSubscribe = new ContactsRefreshOnSubscribe(new Callback<List<ChatContactBean>>() {
            @Override
            public void onNext(boolean isValid, List<ChatContactBean> ret) {
                // Ignores both arguments and only triggers a redraw. Each reload also posts this
                // event from its finally block.
                EventBus.getDefault().post(new RefreshChatContactEvent());
            }
        });
        needInitExecutor();
        // Values emitted by contactsRefreshOnSubscribe pass through a one-second debounce, so a
        // burst of requests collapses to the last one. Subscription and observation both run on
        // mThreadpool's single worker.
        Observable.create(contactsRefreshOnSubscribe).debounce(1, TimeUnit.SECONDS).subscribeOn(Schedulers.from(mThreadpool)).observeOn(Schedulers
                .from(mThreadpool)).subscribe(contactsRefreshOnSubscribe);
    }

    /**
     * With remove=false the table is published as stored. With remove=true, rows are pruned first.
     * The early return inside try still runs the finally block, which publishes a copy, clears
     * isRunning and posts the refresh event.
     */
    final void initLocalChatContact(boolean remove) {
        //线程串行
        if (isRunning.get())
            return;
        // Shadows the field. The list is built in this local and only the finally block assigns
        // the field, so readers never see a partly pruned list.
        List<ChatContactBean> chatContactList = null;
        try {
            isRunning.set(true);

            // addMyDevices and the loop below modify this list in place, so the mapper's result
            // must be mutable.
            chatContactList = ChatContactMapper.chatContactTable2ChatContactBean(DaoFactory.getInstance().getChatContactDao().loadAll());


            //判断chatcontactList是否为null
            if (chatContactList == null) {
                chatContactList = new CopyOnWriteArrayList<>();
            }

            //add myDevices
            addMyDevices(chatContactList);

            //validate chatcontactList
            int size = chatContactList.size();
            if (!remove) {
                return;
            }

            // Passes session 0 and the user type to the DAO's deleteContact, which matches the
            // beans the loop drops next.
            DaoFactory.getInstance().getChatContactDao().deleteContact(0, ContactType.USERTYPE);

            for (int i = 0; i < size; i++) {

                ChatContactBean contactBean = chatContactList.get(i);
                // Each removal decrements both size and i so that the index now holding the next
                // entry is checked again. Example: dropping index 2 of 5 leaves size 4 and
                // rechecks index 2.
                if (contactBean == null || (contactBean.sessionId == 0 && contactBean.type == ContactType.USERTYPE)) {
                    chatContactList.remove(i);
                    size--;
                    i--;
                    continue;
                }

                // Type-0 entries are dropped from memory only; their rows are not deleted here.
                if (contactBean.type == 0) {
                    chatContactList.remove(i);
                    size--;
                    i--;
                    continue;
                }

                //build people chat contact name
                ChatContactNameCache.getInstance().getContactName(contactBean);
                //get last msg
                LastMsgSpannableCache.getInstance().getLastMsg(contactBean);
                // The cache calls above run for their side effect of filling caches before
                // display. User sessions also preload the avatar.
                switch (contactBean.type) {
                    case ContactType.USERTYPE:
                        UserImageCacheManager.getInstance().getUserImage(contactBean.sessionId);
                        break;
                    case ContactType.GROUPTYPE:
                        GroupTable groupBean = DaoFactory.getInstance().getGroupDao().loadByGroupNumber(contactBean.sessionId);
                        // A group session whose group row is missing or has number 0 is removed
                        // from memory and from the table, and its queued messages are cleared.
                        if (groupBean == null || groupBean.getGroupNumber() == 0) {
                            chatContactList.remove(i);
                            size--;
                            i--;
                            DaoFactory.getInstance().getChatContactDao().deleteContact(ChatContactMapper.chatContactBean2ChatContactTable
                                    (contactBean));
                            //清除当前
                            MsgQueue.getInstance().clearContactMsg(contactBean);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        } finally {
            // Copies into a fresh CopyOnWriteArrayList even after a failure. If loading threw
            // before the local was set, an empty list is published.
            this.chatContactList = chatContactList != null ? new CopyOnWriteArrayList<>(chatContactList)
                    : new CopyOnWriteArrayList<>();
            isRunning.set(false);
            EventBus.getDefault().post(new RefreshChatContactEvent());
        }
    }

    public static ChatContactData getInstance() {
        if (instance == null) {
            instance = new ChatContactData();
        }
        return instance;
    }

    /**
     * 获取当前登录人的所有会话信息（属于所有联系人）
     */
    public List<ChatContactBean> getChatContacts() {
        // Returns the current shared list, not a copy; a reload publishes a new list in its place.
        return chatContactList;
    }

    /**
     * 添加我的设备聊天节点到现阶段的聊天列表
     */
    public void addMyDevices(List<ChatContactBean> list) {
        // Reuses the first non-null entry of the user type. If there is none, it builds one for
        // the current user, with its time parsed from the DevicesLastTime preference, which
        // defaults to "0".
        int i = 0;
        ChatContactBean myDeviceContact = null;
        boolean newDevice = true;
        for (; i < list.size(); i++) {
            ChatContactBean contact = list.get(i);
            if (contact == null) {
                continue;
            }

            if (contact.type == ContactType.USERTYPE) {
                newDevice = false;
                myDeviceContact = contact;
                break;
            }
        }

        if (myDeviceContact == null) {
            myDeviceContact = new ChatContactBean(ContactType.USERTYPE);
            myDeviceContact.sessionId = GlobalVarData.getInstance().getCurrentSimbaId();
            myDeviceContact.time = RegexUtils.getLong(SharePrefs.get(SimbaApplication.mContext, "DevicesLastTime" + GlobalVarData.getInstance()
                    .getCurrentUser(), "0"));
            myDeviceContact.isTop = 0;
        }

        // A newly built entry is put at the head and stored only while the per-user
        // FirstShowDevice flag is still true. The flag is then cleared, so later loads that lack
        // the entry do not add it again.
        if (newDevice) {
            if (SharePrefs.get(SimbaApplication.mContext, "FirstShowDevice" + GlobalVarData.getInstance().getCurrentUserId(), true)) {
                list.add(0, myDeviceContact);
                DaoFactory.getInstance().getChatContactDao().insert(ChatContactMapper.chatContactBean2ChatContactTable(myDeviceContact));
                SharePrefs.set(SimbaApplication.mContext, "FirstShowDevice" + GlobalVarData.getInstance().getCurrentUserId(), false);
            }
        } else {
            list.set(i, myDeviceContact);
        }

    }


    public Date getDate(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.getTime();
    }

    public void toggleSetTopStatus(ChatContactBean contactBean) {

        RecentSessionMaintainManager.toggleSetTopStatus(contactBean);
    }

    public void initChatContacts() {
        initChatContacts(false);
    }

    /**
     * Only pushes 1 or 0 into the debounced pipeline. The reload happens later on the executor
     * thread, so the list is not yet updated when this returns.
     */
    public void initChatContacts(boolean isValidate) {
        needInitExecutor();
        contactsRefreshOnSubscribe.onNext(isValidate?1:0);
    }

    /**
     * Runs inside an async transaction, so it returns before anything is written. Example: if the
     * cached time is 200 and the incoming time is 100, the cached bean only takes the incoming
     * content and time when its own content is empty, is written, and no refresh follows.
     * Otherwise the cached isTop is copied onto the incoming bean so pinning survives the
     * overwrite.
     */
    public void addContact(ChatContactBean contact) {

        PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
            if (this.chatContactList != null && this.chatContactList.contains(contact)) {
                int i = this.chatContactList.indexOf(contact);
                if (i != -1) {
                    ChatContactBean temp = this.chatContactList.get(i);
                    if (temp != null) {

                        //time 小，则只在缓存的content为空时更新content，不更新isTop
                        if (temp.time > contact.time) {
                            if (!TextUtils.isEmpty(temp.content)) {
                                return;
                            }

                            //set contact to new content
                            temp.content = contact.content;
                            temp.time = contact.time;
                            //update
                            DaoFactory.getInstance().getChatContactDao().insert(ChatContactMapper.chatContactBean2ChatContactTable(temp));
                            return;
                        }
                        if (contact.isTop != temp.isTop) {
                            contact.isTop = temp.isTop;
                        }
                    }
                }
            }
            //insert or update
            DaoFactory.getInstance().getChatContactDao().insert(ChatContactMapper.chatContactBean2ChatContactTable(contact));
            // Requests a list refresh after the write. User and group sessions also reload
            // NewContactItemManager's contacts.
            getInstance().initChatContacts();
            if (contact.type == ContactType.USERTYPE || contact.type == ContactType.GROUPTYPE) {
                NewContactItemManager.getInstance().initContacts();
            }

        });


    }

    /**
     * Keeps the cached pin flag on the incoming bean and writes it without requesting a refresh.
     * If the list holds the bean but the index or entry cannot be read, nothing is written.
     */
    public void replaceContact(ChatContactBean contact) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
            if (this.chatContactList != null && this.chatContactList.contains(contact)) {
                int i = this.chatContactList.indexOf(contact);
                if (i == -1)
                    return;
                ChatContactBean temp = this.chatContactList.get(i);
                if (temp == null)
                    return;
                contact.isTop = temp.isTop;
            }
            DaoFactory.getInstance().getChatContactDao().insert(ChatContactMapper.chatContactBean2ChatContactTable(contact));
        });

    }

    /**
     * The reverse of replaceContact: the incoming isTop is copied onto the cached bean, so the
     * in-memory entry shows the new pin state before any refresh. The incoming bean is then
     * written.
     */
    public void saveContact(ChatContactBean contact) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
            if (this.chatContactList != null && this.chatContactList.contains(contact)) {
                int i = this.chatContactList.indexOf(contact);
                if (i == -1)
                    return;
                ChatContactBean temp = this.chatContactList.get(i);
                if (temp == null)
                    return;
                temp.isTop = contact.isTop;
            }
            DaoFactory.getInstance().getChatContactDao().insert(ChatContactMapper.chatContactBean2ChatContactTable(contact));
        });

    }

    /**
     * Puts the incoming bean into the cached entry's slot, writes it, requests a refresh and then
     * runs callable. Because the refresh is debounced, callable runs before the reloaded list is
     * published. Exceptions from callable are printed and swallowed.
     */
    public void replaceContactAndIsTop(ChatContactBean contact, Callable callable) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
            if (this.chatContactList != null && this.chatContactList.contains(contact)) {
                int i = this.chatContactList.indexOf(contact);
                if (i == -1) {
                    this.chatContactList.add(0, contact);
                } else {
                    this.chatContactList.remove(i);
                    this.chatContactList.add(i, contact);
                }
            }

            DaoFactory.getInstance().getChatContactDao().insert(ChatContactMapper.chatContactBean2ChatContactTable(contact));
            //recalculate
            getInstance().initChatContacts();
            if(callable != null) {
                try {
                    callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void replaceContactAndIsTop(ChatContactBean contact) {
        replaceContactAndIsTop(contact, null);
    }

    /**
     * Runs on the caller's thread. isTop is taken from the stored row so the status write does not
     * change pinning. Then the first equal in-memory bean gets the status and a UserStatusEvent is
     * posted.
     */
    public void updateContactMsgSendStatus(ChatContactBean contact) {
        ChatContactRecordTable tempContact = DaoFactory.getInstance().getChatContactDao().load(contact.sessionId, contact.type);
        if (tempContact != null) {
            contact.isTop = tempContact.isTop;
        }
        DaoFactory.getInstance().getChatContactDao().updateChatContactByMsgStatus(ChatContactMapper.chatContactBean2ChatContactTable(contact));
        if (chatContactList != null) {
            synchronized (chatContactList) {
                for (ChatContactBean contactBean : chatContactList) {
                    if (contactBean == null || !contactBean.equals(contact))
                        continue;
                    contactBean.msgSendStatus = contact.msgSendStatus;
                    EventBus.getDefault().post(new UserStatusEvent());
                    // A failed send raises a notification only when the app is not in the
                    // foreground.
                    if (isMsgSendFail(contactBean.msgSendStatus)) {
                        boolean isCurrentRunningForeground = SimbaCache.getInstance().isAppForegroundRunning();
                        if (!isCurrentRunningForeground) {
                            NotificationMsg.getInstance().notificationMsgSendFail();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 判断消息是否是发送失败状态
     */
    private boolean isMsgSendFail(int sendStatus) {
        return sendStatus == 1 || sendStatus == 11 || sendStatus == 12 || sendStatus == 13;
    }


    /**
     * Returns the new bean at once. addContact's transaction may later overwrite its isTop with
     * the cached entry's value.
     */
    public ChatContactBean addContactByUserId(long userId) {
        ChatContactBean chatContactBean = new ChatContactBean();
        chatContactBean.sessionId = userId;
        chatContactBean.type = ContactType.USERTYPE;
        addContact(chatContactBean);
        return chatContactBean;
    }

    public ChatContactBean addContactByMsg(SimbaChatMessage receiveMessage) {
        ChatContactBean contact = receiveMessage.getContact(true);
        addContact(contact);
        return contact;
    }

    /**
     * 初始化线程池
     */
    private void needInitExecutor() {
        // Universal Image Loader's factory builds a pool of one thread at priority 5 with FIFO
        // queueing, so pipeline work runs one task at a time, in order. The constructor creates
        // it, so later calls find it already set.
        if (mThreadpool == null) {
            synchronized (ChatContactData.class) {
                mThreadpool = DefaultConfigurationFactory.createExecutor(1, 5, QueueProcessingType.FIFO);
            }
        }
    }

    /**
     * The last-message cache is cleared for any non-null contact. The row, the queue and
     * notifications are touched only when the in-memory list holds an equal bean.
     */
    public void removeContact(ChatContactBean contact) {
        if (contact != null) {
            LastMsgCacheManager.getInstance().clear(contact);
            if (chatContactList != null && chatContactList.contains(contact)) {
                chatContactList.remove(contact);
                DaoFactory.getInstance().getChatContactDao().deleteContact(ChatContactMapper.chatContactBean2ChatContactTable(contact));

                // The count is read before the queue is cleared, so the notification decision
                // reflects the messages that were pending.
                int msgCount = MsgQueue.getInstance().getMsgCount(contact);
                MsgQueue.getInstance().clearContactMsg(contact);

                if(msgCount > 0) {
                    // User and group sessions cancel the chat notification, system and push
                    // message sessions cancel the system-message notification, and other types
                    // cancel none.
                    switch (contact.type) {
                        case ContactType.USERTYPE:
                        case ContactType.GROUPTYPE: {
                            NotificationMsg.getInstance().cancelChatNotify();
                        }
                        break;
                        case ContactType.SYSTEMMSGTYPE:
                            NotificationMsg.getInstance().cancelSysMsgNotify();
                            break;
                        case ContactType.PUSHMSGTYPE: {
                            NotificationMsg.getInstance().cancelSysMsgNotify();
                        }
                        break;
                    }
                }
                //update all chat contact
                getInstance().initChatContacts();
            }
        }
    }

    /**
     * 删除远程会话记录
     *
     * @return 只删除了本地会话时为 true
     */
    public boolean removeRemoteContact(ChatContactBean contact) {
        // A null contact returns false and does nothing.
        boolean isLocalOnly = false;
        if (contact != null) {
            // 只有单聊和群聊删除远程
            if (contact.type != ContactType.USERTYPE && contact.type != ContactType.GROUPTYPE) {
                removeContact(contact);
                isLocalOnly = true;
            } else {
                RecentSessionType recentSessionType = RecentSessionType.UNKNOWN;
                // The session id is narrowed to int for the request.
                int sessionid = (int) contact.getSessionId();
                if (contact.type == ContactType.USERTYPE) {
                    recentSessionType = RecentSessionType.USER;
                } else if (contact.type == ContactType.GROUPTYPE) {
                    recentSessionType = RecentSessionType.GROUP;
                }
                // Local removal happens first. The server request is sent afterwards and its
                // subscriber is registered with RxManager, so the result arrives asynchronously
                // while this method returns false.
                removeContact(contact);
                RecentSessionMaintainSubscriber recentSessionMaintainSubscriber = new RecentSessionMaintainSubscriber(contact, recentSessionType,
                        RecentSessionOption.REMOVE_CONTACT);
                RecentSessionMaintainRequest recentSessionMaintainRequest = new RecentSessionMaintainRequest();
                recentSessionMaintainRequest.recentSessionMaintainRequest(sessionid, recentSessionType, RecentSessionOption.REMOVE_CONTACT)
                        .subscribe(recentSessionMaintainSubscriber);
                RxManager.getInstance().addSubscription(recentSessionMaintainSubscriber);
            }
        }
        return isLocalOnly;
    }


    /**
     * Removal happens only if this bare bean, with only the system-message type set, equals a list
     * entry under ChatContactBean's equals.
     */
    public void deleteSysContact() {
        ChatContactBean contactBean = new ChatContactBean();
        contactBean.type = ContactType.SYSTEMMSGTYPE;
        removeContact(contactBean);
    }


    /**
     * Checks the in-memory list only, not the table.
     */
    public boolean hasContact(ChatContactBean chatContactTemp) {
        if (chatContactList == null) {
            initChatContacts();
        }
        return chatContactList != null && chatContactList.contains(chatContactTemp);
    }

    /**
     * Returns the shared cached instance, not a copy, so a caller's changes show in the list.
     */
    public ChatContactBean getContact(ChatContactBean chatContactTemp) {
        if (chatContactList != null) {
            int i = chatContactList.indexOf(chatContactTemp);
            if (i >= 0) {
                return chatContactList.get(i);
            }
        }
        return null;
    }


    /**
     * Drops matching group sessions from memory at once, stepping i back after each removal. It
     * then deletes their rows in one bulk query inside an async transaction and requests a
     * refresh. executeDeleteWithoutDetachingEntities leaves already loaded entities in greenDAO's
     * identity scope.
     */
    public void removeGroupContacts(List<Long> groupNumbers) {
        for (int i = 0; i < chatContactList.size(); i++) {
            ChatContactBean contactBean = chatContactList.get(i);
            if (contactBean != null && contactBean.type == ContactType.GROUPTYPE && groupNumbers.contains(contactBean.sessionId)) {
                chatContactList.remove(i);
                i--;
            }
        }

        PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
            PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().queryBuilder().where(ChatContactRecordTableDao.Properties
                    .ContactType.eq(ContactType.GROUPTYPE), ChatContactRecordTableDao.Properties.SessionId.in(groupNumbers)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            getInstance().initChatContacts();
        });


    }


    /**
     * Clears memory and the whole table on the caller's thread, then requests a reload.
     */
    public void removeAllContact() {
        chatContactList.clear();
        DaoFactory.getInstance().getChatContactDao().deleteAllContact();
        getInstance().initChatContacts();
    }

    /**
     * Skips the write when the cached bean is newer (cached time 300, incoming 250). Otherwise it
     * copies the cached pin flag, then inserts or replaces the row in an async transaction and
     * requests a refresh. The time comparison reads memory before the transaction starts.
     */
    public void updateContact(ChatContactBean contactBean) {
        int i = chatContactList.indexOf(contactBean);
        if (i != -1) {
            ChatContactBean chatContactBean = chatContactList.get(i);
            if (chatContactBean != null) {
                if (chatContactBean.time > contactBean.time) {
                    return;
                }
                contactBean.isTop = chatContactBean.isTop;
            }
        }

        PersonDaoManager.getInstance().startAsyncSession().runInTx(() -> {
            PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().insertOrReplaceInTx(new ChatContactRecordTable[]{
                    ChatContactMapper.chatContactBean2ChatContactTable(contactBean)});
            getInstance().initChatContacts();
        });
    }

    /**
     * Sorts a snapshot with contactComparable and writes it back by clearing and refilling the
     * list.
     */
    private void sort() {
        List temp = Arrays.asList(chatContactList.toArray());
        Collections.sort(temp, contactComparable);
        chatContactList.clear();
        chatContactList.addAll(temp);
    }

}
