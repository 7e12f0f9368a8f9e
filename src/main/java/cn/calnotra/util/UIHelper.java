/*
 * Static helpers for leaving the app and for showing text. exit shuts everything down: it drops
 * the auth flag, the push subscription, VoIP, the IM service, activities, notifications and sticky
 * events, and broadcasts an "exit" value. It then clears caches, turns auto-login off, logs out
 * and kills its own process on the shared thread pool. logout sends the logout request, and when
 * offline it also feeds LogoutSubscriber a result built locally. autoLogin either restores the
 * most recently used account or quick-logs-in the current one.
 */
package cn.calnotra.util;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.manager.LocalAllContactsCache;
import cn.calnotra.activitys.newteleconference.manager.TmCurrnetStateNew;
import cn.calnotra.activitys.push.PushClient;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.cache.CallRecordCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.push.ImLoginStatusManager;
import cn.calnotra.login.LoginProxy;
import cn.calnotra.manager.AccountManager;
import cn.calnotra.notification.NotificationCall;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.service.AotImService;
import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.trafficemergency.support.ChatRoomOperation;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

import pro.simba.db.common.bean.AccountTable;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.auth.Logout;
import pro.simba.domain.interactor.auth.subscriber.LogoutSubscriber;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.domain.manager.userstatus.UserLoginStatusManager;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.authservice.AuthenticationRequest;
import pro.simba.imsdk.request.service.imservice.DisconnectLongRequest;

import rx.Observable;

public class UIHelper {

    public static void exit() {
        UserLoginStatusManager.getInstance().setAuth(false);
        PushClient.getInstance().unSubscribeMPS(GlobalVarData.getInstance().getCurrentSimbaIdStr());
        OptToMainServiceTool.voipExit();
        SimbaApplication.mContext.stopService(new Intent(SimbaApplication.mContext.getApplicationContext(), AotImService.class));
        StackManager.clear();
        NotificationCall.canelAll(SimbaApplication.mContext.getApplicationContext());
        EventBus.getDefault().removeAllStickyEvents();
        NotificationMsg.getInstance().cancelNotifyAll();
        Intent intent = new Intent();
        intent.setAction(SimbaConfiguration.SIMBA_BROAD_ACTION_MULTIPROCESS);
        intent.putExtra("param", "exit");
        SimbaApplication.mContext.sendBroadcast(intent);
        EventBus.getDefault().removeAllStickyEvents();
        // The rest of the cleanup runs off the calling thread. killProcess is the last step of
        // this runnable, so the cache clears, the auto-login reset and the logout request are all
        // issued before the process ends.
        SimbaApplication.simbaThreadpool.execute(new Runnable() {

            @Override
            public void run() {
                CallRecordCacheManager.clearCache();
                TmCurrnetStateNew.getInstance().stateClear();
                GlobalVarData.getInstance().clearMoney();
                LocalAllContactsCache.clearCache();
                ValidateImLoginTasks.getInstance().cancelTask(); //取消重连任务
                // autoLogin returns early when this preference is false, so turning it off here
                // stops it from logging back in.
                SharePrefs.setAutoLogin(SimbaApplication.mContext, false);
                new Logout().execute(new DefaultSubscriber<>(), null);
                ChatRoomOperation.getInstance().cleanup(); //清空群会话缓存
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * 用户注销
     *
     * @param context
     */
    public static void logout(Context context) {
        PushClient.getInstance().unSubscribeMPS(GlobalVarData.getInstance().getCurrentSimbaIdStr());
        OptToMainServiceTool.voipLogout();
        //是否在线
        if (AotImCom.getInstance().isOnLine() && ImLoginStatusManager.getInstance().isLoginIng()) {
            new Logout().execute(new LogoutSubscriber(context), null);
        } else {
            new Logout().execute(new DefaultSubscriber<>(), null);
            // In the offline branch the long connection is dropped. LogoutSubscriber then gets a
            // BaseResult with code 200, built locally and passed through Observable.just, so the
            // context-side logout handling still runs.
            new DisconnectLongRequest().disconnectLong().subscribe(new DefaultSubscriber<>());
            BaseResult baseResult = new BaseResult();
            baseResult.setResultCode(200);
            Observable.just(baseResult).subscribe(new LogoutSubscriber(context));
        }


    }

    public static void autoLogin() {
        SimbaApplication.simbaThreadpool.execute(new Runnable() {
            @Override
            public void run() {
                //先判断自动登录按钮是否开启和是否快速登录
                if (!(SharePrefs.getAutoLogin(SimbaApplication.mContext) && !AuthenticationRequest.isQuickLogining())) {
                    return;
                }

                // With no user in memory, the account with the latest login time is made current
                // and logged in through LoginProxy. If no account is stored, nothing happens. This
                // branch always returns before the network check.
                if (GlobalVarData.getInstance().isEmptyUser()
                        || GlobalVarData.getInstance().getAccount() == null) {
                    AccountTable mAccount = AccountManager.searchByLastLoginTime(); // 搜索最后一个
                    if (mAccount != null) {
                        ImLoginStatusManager.getInstance().reSetStatus();
                        GlobalVarData.getInstance().initCurrentUser(mAccount);
                        LoginProxy.getInstance().login(mAccount);
                    }
                    return;
                }

                // Quick login is tried only when the network is available and the IM link is
                // offline. The finally block runs initTimeLimit even if quickUserLogin throws, but
                // it is skipped when there is no network.
                if (NetWorkUtils.isAvailable(SimbaApplication.mContext)) {
                    try {
                        if (!AotImCom.getInstance().isOnLine()) {
                            LoginManager.getInstance().quickUserLogin(GlobalVarData.getInstance().getAccount());
                        }
                    } finally {
                        OptToMainServiceTool.initTimeLimit();
                    }
                }
            }
        });

    }

    /**
     * 是否显示应用
     *
     * @return
     */
    public static boolean hasShowAppFragment() {
        boolean hasApp = false;
        try {
            // split takes a regular expression, and "|" alone matches the empty string, so the
            // text splits into single characters. The result is true when any character is '4',
            // and false on any exception.
            String[] array = SimbaApplication.mContext.getResources().getString(R.string.main_bottom_tag_ordre).split("|");
            if (array != null && array.length > 0) {
                if (Arrays.asList(array).contains("4")) {
                    hasApp = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasApp;
    }

    /**
     * Colors the first match of filterStr in content. For example, content "13800138000" with
     * filter "800" gives indexOf 2, so characters 2 to 4 are colored. The match is case-sensitive.
     * A null or empty filter shows content unchanged, and null content with a filter shows an
     * empty string.
     */
    public static void setFilterStr(TextView textview, String filterStr, String content) {

        if (textview != null) {
            ForegroundColorSpan bcs = new ForegroundColorSpan(SimbaApplication.mContext.getResources().getColor(R.color.theme_text_color));

            if (filterStr != null && !"".equals(filterStr)) {

                String number = content;
                if(number != null){
                    SpannableStringBuilder style = new SpannableStringBuilder(number);
                    int start = number.indexOf(filterStr);
                    if (start != -1) {

                        style.setSpan(bcs, start, start + filterStr.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        textview.setText(style);

                    } else {

                        textview.setText(number);
                    }
                }else{
                    textview.setText("");
                }


            } else {
                textview.setText(content);
            }
        }

    }
}
