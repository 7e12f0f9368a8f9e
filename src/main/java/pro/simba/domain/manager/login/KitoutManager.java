/*
 * Logs the current user out. It marks the manager as kicked out, turns off auto-login, blanks the
 * stored password, token and private key, and shuts down VoIP, the floating view, notifications
 * and the balance. It then posts a background event and empties the account before opening the
 * login screen on a cleared activity stack. The screen launch sits in a finally block, so it still
 * runs when a cleanup step throws, and the exception propagates afterwards.
 */
package pro.simba.domain.manager.login;

import android.content.Intent;

import cn.calnotra.activitys.LoginActivity;
import cn.calnotra.activitys.event.AppBackRunningNotifiEvent;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.cache.OfflineMsgGetStatusCache;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.StackManager;
import cn.calnotra.view.MyFloatView;

import org.greenrobot.eventbus.EventBus;

import pro.simba.db.common.bean.AccountTable;

/**
 * @Description 注销类, 用于抽取登录注销相关逻辑
 */

public class KitoutManager {
    private static final KitoutManager ourInstance = new KitoutManager();
    /**
     * Set to true by kitout and not cleared anywhere in this class.
     */
    public boolean isKitout = false;

    public static KitoutManager getInstance() {
        return ourInstance;
    }

    private KitoutManager() {

    }

    /**
     * Same as kitout(remark, false), so the login screen is always started.
     */
    public void kitout(String remark) {
        kitout(remark, false);
    }

    public void kitout(String remark, boolean isLoginActivityInitialize) {
        isKitout = true;
        SharePrefs.setAutoLogin(SimbaApplication.mContext, false);
        // 将密码置为空并且设为不自动登录 刷新缓存
        AccountTable accountTable = GlobalVarData.getInstance().getAccount();
        // Only a stored account with a non-zero user id is rewritten; the insert persists the
        // blanked credentials and the disabled auto-login flag.
        if (accountTable != null && accountTable.getUserId() != 0) {
            accountTable.setPassword("");
            accountTable.setAutoLogin(0);
            accountTable.setToken("");
            accountTable.setPrivateKey("");      //清空密钥
            DaoFactory.getInstance().getAccountDao().insert(accountTable);
        }

        try {
            /**将是否发送推送标志位情空**/
            OfflineMsgGetStatusCache.clear();
            /**注销VoIP**/
            OptToMainServiceTool.voipLogout();
            /**销毁水晶体**/
            MyFloatView.destroyView();
            /**取消所有通知**/
            NotificationMsg.getInstance().cancelNotifyAll();
            /**清空当前用户余额**/
            GlobalVarData.getInstance().clearMoney();
            //1. 设置为非自动登录下次不再登录
            SharePrefs.setAutoLogin(SimbaApplication.mContext, false);
            // 发送 应用前后台切换事件
            EventBus.getDefault().post(new AppBackRunningNotifiEvent(false));
            // 用完设置为空帐号
            GlobalVarData.getInstance().setEmptyAccount();
        } finally {
            // Callers passing true get the cleanup, but no activity is started and the stack is
            // left alone.
            if (!isLoginActivityInitialize) {
                //启动登录页, 并且结束掉所有非登录页
                StackManager.clear();
                Intent intent = new Intent(SimbaApplication.mContext, LoginActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("param", 1);
                intent.putExtra("remark", remark);
                SimbaApplication.mContext.startActivity(intent);
            }
        }
    }


}
