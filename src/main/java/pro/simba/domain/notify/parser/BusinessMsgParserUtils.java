/*
 * Turns business-notice message items into stored rows and user-facing prompts. Each item's JSON
 * content becomes a BusinessMsgTable unless a row with the same message id already exists. New
 * rows are inserted first, then grouped by bizTypeCode so one lookup serves each type.
 * getBizTypeInfo and getBizGroupInfo reuse the locally stored type and group when their versions
 * match the message's version string, and otherwise fetch them asynchronously. Both paths end in
 * msgPrompt, which attaches the type and group to each bean, queues it, raises prompts for live
 * messages and posts the last bean on EventBus.
 */
package pro.simba.domain.notify.parser;

import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.bean.BusiMessageBean;
import cn.calnotra.bean.PushMessageBean;
import cn.calnotra.data.BusiMessageData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.BusinessMsgObserver;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.receiver.AotImCallReceiverHandle;
import cn.calnotra.util.MsgPromptUtil;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pro.simba.data.source.biznotify.mapper.BizNotifyDataMapper;
import pro.simba.db.person.bean.BizGroupTable;
import pro.simba.db.person.bean.BizTypeTable;
import pro.simba.db.person.bean.BusinessMsgTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.biznotify.GetBizGroup;
import pro.simba.domain.interactor.biznotify.GetBizType;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BizGroupResult;
import pro.simba.imsdk.handler.result.BizTypeResult;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.utils.mapper.BusinessMsgMapper;

import rx.Subscriber;

/**
 * 解析企业信息推送
 */

public class BusinessMsgParserUtils {

    /**
     * 解析企业信息
     *
     * @param messageItem
     * @param isSyncMsg
     * @return
     */
    private static BusinessMsgTable parserBusiMsgJson(MessageItem messageItem, boolean isSyncMsg) {
        // Any exception here, such as content that is not valid JSON, is printed and turns into a
        // null result, so callers skip that item just like a duplicate.
        try {
            // The message id is the primary key. Finding a stored row with the same id marks a
            // repeat delivery, and returning null keeps it from being inserted or prompted twice.
            BusinessMsgTable storedMsg = DaoFactory.getInstance().getBusinessMsgDao().load(messageItem.getMsgid());
            if (storedMsg != null && storedMsg.getMsgId() != null
                    && storedMsg.getMsgId().equals(messageItem.getMsgid())) {//存在
                return null;
            } else {
                JSONObject jsonObject = new JSONObject(messageItem.getContent());
                BusinessMsgTable businessMsgTable = new BusinessMsgTable();
                businessMsgTable.setMsgId(messageItem.getMsgid());
                // The opt getters return defaults for missing keys (0 for numbers, an empty string
                // for strings), so a sparse payload still yields a complete row instead of
                // throwing.
                businessMsgTable.setMsgType(jsonObject.optInt("msgType"));
                businessMsgTable.setNoticeType(jsonObject.optInt("noticeType"));
                businessMsgTable.setBizTypeCode(jsonObject.optString("bizTypeCode"));
                businessMsgTable.setTemplateCode(jsonObject.optString("templateCode"));
                businessMsgTable.setBusinessId(jsonObject.optString("businessId"));
                businessMsgTable.setSubject(jsonObject.optString("subject"));
                businessMsgTable.setSummary(jsonObject.optString("summary"));
                businessMsgTable.setContent(jsonObject.optString("content"));
                businessMsgTable.setEnterId(jsonObject.optInt("enterId"));
                businessMsgTable.setEnterName(jsonObject.optString("enterName"));
                businessMsgTable.setImageUrl(jsonObject.optString("imageUrl"));
                businessMsgTable.setAttachNum(jsonObject.optInt("attachNum"));
                businessMsgTable.setForm(jsonObject.optString("form"));
                businessMsgTable.setMultiContent(jsonObject.optString("multiContent"));
                businessMsgTable.setRich(jsonObject.optString("rich"));
                businessMsgTable.setLinkUrl(jsonObject.optString("linkUrl"));
                businessMsgTable.setPointLink(jsonObject.optString("pointLink"));
                businessMsgTable.setVersion(jsonObject.optString("version"));
                businessMsgTable.setSendTime(jsonObject.optLong("sendTime"));
                // isShow is 0 only when the message is live (not synced) and BusinessMsgObserver
                // reports delivery prompts open for its biz type. Every synced message gets 1
                // regardless of type.
                businessMsgTable.setIsShow(!isSyncMsg && BusinessMsgObserver.isOpenDeliveryPrompt(businessMsgTable.getBizTypeCode()) ? 0 : 1);

                return businessMsgTable;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析企业信息
     *
     * @param isSyncMsg
     */
    public static void parserBusinessMsg(MessageItem messageItem, boolean isSyncMsg) {
        // A null result means the message was a duplicate or could not be parsed, and nothing
        // further happens.
        BusinessMsgTable businessMsgTable = parserBusiMsgJson(messageItem, isSyncMsg);

        if (businessMsgTable != null) {
            // The row is inserted before the type and group lookup, so it stays stored even if
            // that lookup fails or never finishes.
            DaoFactory.getInstance().getBusinessMsgDao().insert(businessMsgTable);
            BusiMessageBean busiMessageBean = BusinessMsgMapper.busiMsgTable2BusiMsgBean(businessMsgTable);
            List<BusiMessageBean> busiMessageBeans = new ArrayList<>();
            // Wrapped in a one-element list because the lookup chain and msgPrompt work on lists
            // shared by one biz type.
            busiMessageBeans.add(busiMessageBean);

            getBizTypeInfo(businessMsgTable.getBizTypeCode(), businessMsgTable.getVersion(), busiMessageBeans, isSyncMsg);
        }
    }

    /**
     * 解析企业信息List
     *
     * @param items   消息item
     * @param isSync
     */
    public static void parserBusinessMsgs(List<MessageItem> items, boolean isSync) {

        // A null or empty list does nothing.
        if (items != null && items.size() > 0) {
            List<BusinessMsgTable> allBusiMsgTables = new ArrayList<>();
            Map<String, List<BusinessMsgTable>> map = new HashMap<>();
            for (MessageItem messageItem : items) {
                BusinessMsgTable businessMsgTable = parserBusiMsgJson(messageItem, isSync);
                if (businessMsgTable != null) {
                    allBusiMsgTables.add(businessMsgTable);
                    // Messages are bucketed by bizTypeCode, so, for example, three notices of one
                    // type and one of another lead to two lookups rather than four.
                    if (map.containsKey(businessMsgTable.getBizTypeCode())) {
                        List<BusinessMsgTable> tables = map.get(businessMsgTable.getBizTypeCode());
                        if (tables != null) {
                            tables.add(businessMsgTable);
                            map.put(businessMsgTable.getBizTypeCode(), tables);
                        }
                    } else {
                        List<BusinessMsgTable> msgTableList = new ArrayList<>();
                        msgTableList.add(businessMsgTable);
                        map.put(businessMsgTable.getBizTypeCode(), msgTableList);
                    }
                }
            }

            if (allBusiMsgTables.size() > 0) {
                // All new rows go in with one batch insert before any lookup starts.
                DaoFactory.getInstance().getBusinessMsgDao().inserts(allBusiMsgTables);
            }

            if (map.size() > 0) {
                for (Map.Entry<String, List<BusinessMsgTable>> entry : map.entrySet()) {
                    String bizType = entry.getKey();
                    List<BusinessMsgTable> msgTableList = entry.getValue();
                    // Buckets with an empty biz type code are skipped, so those messages are
                    // stored above but never reach msgPrompt.
                    if (!TextUtil.isEmpty(bizType) && msgTableList != null && msgTableList.size() > 0) {
                        // The first message's version stands for the whole bucket when choosing
                        // whether stored type and group data can be reused.
                        getBizTypeInfo(bizType, msgTableList.get(0).getVersion(), BusinessMsgMapper.busiMsgTable2BusiMsgBean(msgTableList), isSync);
                    }
                }
            }
        }
    }


    private static void getBizTypeInfo(final String bizTypeCode, String version, final List<BusiMessageBean> busiMessageBean, final boolean isSync) {
        // The version must split on "-" into exactly three parts, or the method returns and these
        // messages get no prompt. For "3-7-1" the group version is 3 and the type version is 7.
        final String[] vers = version.split("-");
        if (vers == null || vers.length != 3) {
            return;
        }

        final int bizGroupVersion = Integer.parseInt(vers[0]);
        int bizTypeVersion = Integer.parseInt(vers[1]);
        BizTypeTable bizTypeTable = PersonDaoManager.getInstance().getSession().getBizTypeTableDao().load(bizTypeCode);
        // Stored type data is reused only when its version equals the message's type version. A
        // missing row or any mismatch triggers a fetch.
        if (bizTypeTable != null && bizTypeTable.getVersion() == bizTypeVersion) {//存在
            getBizGroupInfo(bizTypeTable, bizGroupVersion, busiMessageBean, isSync);
        } else {
            Subscriber<BizTypeResult> subscriber = new Subscriber<BizTypeResult>() {
                @Override
                public void onCompleted() {

                }

                // A failed fetch ends the chain, so these messages are never prompted.
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(BizTypeResult bizTypeResult) {
                    if (bizTypeResult != null && bizTypeResult.getResultCode() == Constant.OK) {
                        // The fetched type is mapped to a table object and passed straight on to
                        // the group check.
                        getBizGroupInfo(BizNotifyDataMapper.bizType2Table(bizTypeResult.getBizType()), bizGroupVersion, busiMessageBean, isSync);
                    }
                }
            };
            new GetBizType().execute(subscriber, GetBizType.Params.toParams(bizTypeCode, (short) 0));
            // The subscriber is registered with RxManager's subscription collection.
            RxManager.getInstance().addAllSubscription(subscriber);
        }
    }

    private static void getBizGroupInfo(final BizTypeTable bizTypeTable, int bizGroupVer,
                                        final List<BusiMessageBean> busiMessageBean, final boolean isSync) {
        // The group is looked up by the code held on the type row, so the type must be resolved
        // first.
        BizGroupTable bizGroupTable = PersonDaoManager.getInstance().getSession().getBizGroupTableDao().load(bizTypeTable.getBizGroupCode());
        // As with the type, a stored group is reused only when its version matches. Otherwise it
        // is fetched, and the chain ends silently on error or a non-OK result.
        if (bizGroupTable != null && bizGroupTable.getVersion() == bizGroupVer) {//存在
            msgPrompt(busiMessageBean, bizTypeTable, bizGroupTable, isSync);
        } else {
            Subscriber<BizGroupResult> subscriber = new Subscriber<BizGroupResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(BizGroupResult bizGroupResult) {

                    if (bizGroupResult != null && bizGroupResult.getResultCode() == Constant.OK) {
                        msgPrompt(busiMessageBean, bizTypeTable, BizNotifyDataMapper.bizGroup2Table(bizGroupResult.getBizGroup()), isSync);
                    }
                }
            };
            new GetBizGroup().execute(subscriber, GetBizGroup.Params.toParams(bizTypeTable.getBizGroupCode(), (short) 0));
            RxManager.getInstance().addAllSubscription(subscriber);
        }
    }

    /**
     * 新消息提醒 控制
     */
    private static void msgPrompt(List<BusiMessageBean> busiMessageBean, BizTypeTable bizTypeTable, BizGroupTable bizGroupTable, boolean isSync) {
        // Type and group are optional here. A null one simply leaves the corresponding fields on
        // each bean unset.
        if (busiMessageBean != null) {
            BusiMessageBean notice = null;
            for (BusiMessageBean messageBean : busiMessageBean) {
                if (bizTypeTable != null) {
                    messageBean.setBizTypeTable(bizTypeTable);
                    messageBean.setMsgTypeName(bizTypeTable.getTypeName());
                }

                if (bizGroupTable != null) {
                    messageBean.setBizGroupTable(bizGroupTable);
                }

                messageBean.setSync(isSync);

                // Each bean is queued in MsgQueue and added to BusiMessageData for both synced and
                // live messages. Only live messages also get a sound or vibration prompt and a
                // notification-bar entry.
                PushMessageBean pushMessageBean = new PushMessageBean(messageBean);
                MsgQueue.getInstance().attach(pushMessageBean);
                BusiMessageData.getInstance().addNotices(messageBean);
                //是否离线消息
                if (!pushMessageBean.isSyncMsg()) {
                    // 新消息提醒 控制
                    MsgPromptUtil.prompt(pushMessageBean);

                    //通知栏提醒
                    NotificationMsg.getInstance().notificationPushMsg(pushMessageBean);
                }
                //主页的那个新消息标志
                AotImCallReceiverHandle.sendBroadcast(257);
                // Only the last bean of the list is kept, so each call posts at most one EventBus
                // event, and an empty list posts none.
                notice = messageBean;
            }

            if (notice != null) {
                EventBus.getDefault().post(notice);
            }
        }
    }

}
