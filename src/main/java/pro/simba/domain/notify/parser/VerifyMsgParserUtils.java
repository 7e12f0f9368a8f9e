/*
 * Stores and dispatches system verification notices about users, friends, groups, enterprises and
 * netdisk events. parserSystemVerifyMsg ignores message ids already in the verify table and builds
 * a VerifyInfoTable from the JSON content. It then routes the notice: "version" notices go to the
 * client update check, synced batch items are parsed directly, and single live items first refresh
 * their biz type and group. getBizTypeInfo and getBizGroupInfo end in parseVerifyMsgByType on
 * every outcome, including failed fetches, which passes the notice to a per-type parser. Three
 * static fields keep the newest displayable notice, and the summary is posted as ShowSysMsgContact
 * when the last item of a sync batch is handled.
 */
package pro.simba.domain.notify.parser;

import cn.calnotra.activitys.event.AppBackRunningNotifiEvent;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.VersionDescription;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.push.ImLoginStatusManager;
import cn.calnotra.util.PackUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ValidateImLoginTasks;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pro.simba.data.source.biznotify.mapper.BizNotifyDataMapper;
import pro.simba.db.person.bean.BizGroupTable;
import pro.simba.db.person.bean.BizTypeTable;
import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.event.ShowSysMsgContact;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.auth.Logout;
import pro.simba.domain.interactor.biznotify.GetBizGroup;
import pro.simba.domain.interactor.biznotify.GetBizType;
import pro.simba.domain.interactor.config.subscriber.GetLatestSubscriber;
import pro.simba.domain.notify.parser.enter.EnterMsgParser;
import pro.simba.domain.notify.parser.friend.FriendMsgParser;
import pro.simba.domain.notify.parser.group.GroupMsgParser;
import pro.simba.domain.notify.parser.netdisk.NetdiskParser;
import pro.simba.domain.notify.parser.user.UserMsgParser;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BizGroupResult;
import pro.simba.imsdk.handler.result.BizTypeResult;
import pro.simba.imsdk.request.service.configservice.GetLatestVersionRequest;
import pro.simba.imsdk.types.MessageItem;

import rx.Subscriber;

public class VerifyMsgParserUtils {

    /**
     * Text of the newest displayable notice recorded by parseVerifyMsgByType. These three fields
     * are only ever overwritten, never cleared, so they carry over from one batch to the next.
     */
    static String content = "";
    /**
     * Biz type code of the recorded notice.
     */
    static String type;
    /**
     * Millisecond-scaled send time of the recorded notice, starting at 0. A newer or equal time
     * replaces the record.
     */
    static long sendTime;

    /**
     * <长连接>
     * 系统通知
     * 好友相关：加好友
     * 企业相关：加入新/删除原企业
     * 群组相关：加入制定群/删除制定群
     * <p>
     * 提取指定字段存到数据库
     * msgId
     * msgType
     * noticeType
     * eventCode
     * version
     * messageSource
     * data
     * sendTime
     * bizTypeCode
     * content
     * businessId
     * countFlag
     * result(是否处理，此处为0)
     *
     * @param message
     */
    public static void parserSystemVerifyMsg(MessageItem message, boolean isSync, int index, int syncmsgcount) {

        try {
            // A repeated message id is not stored or dispatched again.
            VerifyInfoTable verifyInfoTable = DaoFactory.getInstance().getVerifyMsgDao().search(message.getMsgid());
            if (verifyInfoTable != null && verifyInfoTable.getMsgId() != null
                    && verifyInfoTable.getMsgId().equals(message.getMsgid())) {//存在
                // Even a duplicate posts the summary when it is the last item of a sync batch, so
                // a batch ending in a repeat still shows the latest notice. For syncmsgcount 5 the
                // last index is 4.
                if (syncmsgcount != 0 && syncmsgcount - 1 == index && isSync && !TextUtil.isEmpty(content)) {
                    EventBus.getDefault().post(new ShowSysMsgContact(sendTime, type, content));
                }
            } else {
                JSONObject jsonObject = new JSONObject(message.getContent());
                VerifyInfoTable table = new VerifyInfoTable();
                table.setMsgId(message.getMsgid());
                table.setMsgType(jsonObject.optInt("msgType"));
                table.setNoticeType(jsonObject.optInt("noticeType"));
                table.setEventCode(jsonObject.optString("eventCode"));
                table.setVersion(jsonObject.optString("version"));
                table.setMessageSource(jsonObject.optString("messageSource"));
                table.setData(jsonObject.optString("data"));
                // Seconds are scaled to milliseconds and the batch index is added, so notices sent
                // in the same second keep their batch order. For sendTime 5 and index 2 the stored
                // value is 5002.
                table.setSendTime(jsonObject.optLong("sendTime") * 1000 + index);
                table.setBizTypeCode(jsonObject.optString("bizTypeCode"));
                table.setContent(jsonObject.optString("content"));
                table.setBusinessId(jsonObject.optString("businessId"));
                table.setCountFlag(jsonObject.optInt("countFlag"));
                // Result starts at 0, meaning not yet handled.
                table.setResult(0);

                // "version" messages drive the update check, and as the last item of a sync batch
                // they still post the summary. Inside a sync batch
                // (syncmsgcount not 0) the message is parsed directly; a single live message first
                // resolves its type and group.
                if ("version".equals(table.getBizTypeCode())) {
                    if (syncmsgcount != 0 && syncmsgcount - 1 == index && isSync && !TextUtil.isEmpty(content)) {
                        EventBus.getDefault().post(new ShowSysMsgContact(sendTime, type, content));
                    }
                    // Version notices do not go through parseVerifyMsgByType and never update the
                    // summary fields.
                    parseClientVersionUpdate(table.getData());
                } else if (syncmsgcount != 0) {
                    parseVerifyMsgByType(table, isSync, index, syncmsgcount);
                } else {
                    // This path runs only for a single live message, because syncmsgcount 0 means
                    // no batch.
                    getBizTypeInfo(table.getBizTypeCode(), table.getVersion(), table, isSync, index, syncmsgcount);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void parseClientVersionUpdate(String data) {
        // Gson returns null for null or empty input, in which case nothing happens.
        VersionDescription versionDescription = new Gson().fromJson(data, VersionDescription.class);
        if (versionDescription != null) {
            // Only descriptions with deviceType equal to 4 are acted on. All others are ignored.
            if (versionDescription.deviceType == 4) {
                String currentVersion = PackUtils.getVersionName(SimbaApplication.mContext);
                boolean compareResult = TextUtil.compareVersion(versionDescription.minimumVersion, currentVersion);
                // When compareVersion returns false for the minimum version against the installed
                // one, the forced-update path runs. Otherwise the latest version is requested and
                // handled by GetLatestSubscriber.
                if (!compareResult) {
                    //需要强制升级
                    // 设置强制升级标志位
                    GlobalVarData.getInstance().setFoceUpdate(true);
                    // 通知界面显示强制升级对话框，并退出登录
                    EventBus.getDefault().post(new EventConstant.FouceUpdateEvent());
                    // After the forced-update event, local state is cleared and a logout is
                    // started with a default subscriber. The IM login check is then stopped and
                    // auto-login turned off, so no new session is opened on the old version.
                    GlobalVarData.getInstance().clearMoney();
                    new Logout().execute(new DefaultSubscriber<>(), null);
                    //停止IM登录验证线程
                    ImLoginStatusManager.getInstance().setIsLogining(false);
                    ValidateImLoginTasks.getInstance().cancelTask();
                    //重置自动登录开关
                    SharePrefs.setAutoLogin(SimbaApplication.mContext, false);

                    EventBus.getDefault().post(new AppBackRunningNotifiEvent(false));
                } else {
                    new GetLatestVersionRequest().getLatestVersion(currentVersion)
                            .subscribe(new GetLatestSubscriber(currentVersion));
                }

            }
        }
    }

    /**
     * 根据业务类型的不同，解析不同的<长连接>验证信息
     *
     * @param table
     */
    public static void parseVerifyMsgByType(VerifyInfoTable table, boolean isSync, int index, int syncmsgcount) {
        // Netdisk and user notices, and group events matched by these codes, are still dispatched
        // below but never become the summary. The contains checks match substrings, so any event
        // code containing "sync" is excluded.
        if (!(table.getBizTypeCode().equals("netdisk") || table.getBizTypeCode().equals("user") //解析网盘、群已读未读消息不显示在策信息里
                || table.getEventCode().equals("forbidtalk-group")
                || table.getEventCode().equals("unforbidtalk-group")
                || table.getEventCode().contains("join-group") || table.getEventCode().contains("quit-group")
                || table.getEventCode().equals("group-name-change") || table.getEventCode().contains("sync")
        )) {
            // Only non-blank content with a send time at least the recorded one replaces the
            // summary. On equal times the later-processed notice wins.
            if (table.getContent() != null && table.getContent().trim().length() > 0 && sendTime <= table.getSendTime()) {
                content = table.getContent();
                sendTime = table.getSendTime();
                type = table.getBizTypeCode();
            }
        }
        // The summary is checked after recording, so the last batch item can post itself.
        if (syncmsgcount != 0 && syncmsgcount - 1 == index && isSync && !TextUtil.isEmpty(content)) {
            EventBus.getDefault().post(new ShowSysMsgContact(sendTime, type, content));
        }
        // Biz type codes other than these five reach no parser.
        switch (table.getBizTypeCode()) {
            case "user": {
                //解析用户
                UserMsgParser.parseUserMsg(table, isSync);

            }
            break;
            case "friend": {
                //解析好友
                FriendMsgParser.parseFriendMsg(table, isSync);

            }
            break;
            case "group": {
                //解析群
                GroupMsgParser.parseGroupMsg(table, isSync);

            }
            break;
            case "enter": {
                //解析企业
                EnterMsgParser.parseEnterMsg(table, isSync);

            }
            break;
            case "netdisk": {
                //解析网盘
                NetdiskParser.parseEnterMsg(table, isSync);

            }
            break;
        }
    }

    private static void getBizTypeInfo(final String bizTypeCode, String version, final VerifyInfoTable table, final boolean isSync, final int index, final int syncmsgcount) {
        // There is no part-count check. A version with fewer than two numeric parts throws here,
        // the exception is printed by the catch in parserSystemVerifyMsg, and the notice is not
        // dispatched.
        String[] vers = version.split("-");
        final int bizGroupVersion = Integer.parseInt(vers[0]);
        int bizTypeVersion = Integer.parseInt(vers[1]);
        BizTypeTable bizTypeTable = PersonDaoManager.getInstance().getSession().getBizTypeTableDao().load(bizTypeCode);
        // Stored type data is reused only when its version matches the message's type version.
        if (bizTypeTable != null && bizTypeTable.getVersion() == bizTypeVersion) {//存在
            getBizGroupInfo(bizTypeTable.getBizGroupCode(), bizGroupVersion, table, isSync, index, syncmsgcount);
        } else {
            LogUtils.i("VerifyMsgParserUtils getBizTypeInfo");
            new GetBizType().execute(new Subscriber<BizTypeResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A failed type fetch still dispatches the notice, only without refreshed type
                    // data.
                    parseVerifyMsgByType(table, isSync, index, syncmsgcount);
                }

                @Override
                public void onNext(BizTypeResult bizTypeResult) {
                    if (bizTypeResult != null && bizTypeResult.getResultCode() == Constant.OK) {
                        // The fetched type is saved with insertOrReplace, so a later notice with
                        // the same type version finds it locally.
                        PersonDaoManager.getInstance().getSession().getBizTypeTableDao().insertOrReplace(BizNotifyDataMapper.bizType2Table(bizTypeResult.getBizType()));
                        getBizGroupInfo(bizTypeResult.getBizType().getBizGroupCode(), bizGroupVersion, table, isSync, index, syncmsgcount);
                    } else {
                        parseVerifyMsgByType(table, isSync, index, syncmsgcount);
                    }
                }
            }, GetBizType.Params.toParams(bizTypeCode, (short) 0));
        }
    }

    private static void getBizGroupInfo(final String groupCode, int bizGroupVer, final VerifyInfoTable table, final boolean isSync, final int index, final int syncmsgcount) {
        BizGroupTable bizGroupTable = PersonDaoManager.getInstance().getSession().getBizGroupTableDao().load(groupCode);
        if (bizGroupTable != null && bizGroupTable.getVersion() == bizGroupVer) {//存在
            parseVerifyMsgByType(table, isSync, index, syncmsgcount);
        } else {
            new GetBizGroup().execute(new Subscriber<BizGroupResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    parseVerifyMsgByType(table, isSync, index, syncmsgcount);
                }

                @Override
                public void onNext(BizGroupResult bizGroupResult) {
                    if (bizGroupResult != null && bizGroupResult.getResultCode() == Constant.OK) {
                        // A fetched group is saved only on an OK result, but the notice is
                        // dispatched whatever the result.
                        PersonDaoManager.getInstance().getSession().getBizGroupTableDao().insertOrReplace(BizNotifyDataMapper.bizGroup2Table(bizGroupResult.getBizGroup()));
                    }
                    parseVerifyMsgByType(table, isSync, index, syncmsgcount);
                }
            }, GetBizGroup.Params.toParams(groupCode, (short) 0));
        }

    }
}
