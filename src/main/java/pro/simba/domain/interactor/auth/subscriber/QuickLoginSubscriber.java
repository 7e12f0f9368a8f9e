/*
 * Handles a login started from a stored AccountTable. It copies that account's credentials so the
 * inherited success and failure handling, saveAccount included, can work, and flushes queued
 * messages when the attempt starts. It routes result codes differently from LoginSubscriber:
 * several codes are deliberately ignored. On error it only clears the in-progress flag, without
 * the parent's unlock or failure event.
 */
package pro.simba.domain.interactor.auth.subscriber;

import cn.calnotra.AotImUserStatusInfo;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.im.push.ImLoginStatusManager;
import cn.calnotra.im.status.ImStatusCacheManager;
import cn.calnotra.login.LoginProxy;
import cn.calnotra.manager.AccountManager;
import cn.calnotra.util.NetWorkUtils;

import com.apkfuns.logutils.LogUtils;

import pro.simba.AotImClient;
import pro.simba.db.common.bean.AccountTable;
import pro.simba.domain.manager.login.KitoutManager;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.imsdk.Constant;

public class QuickLoginSubscriber extends LoginSubscriber {
    AccountTable accountTable;

    public QuickLoginSubscriber(AccountTable accountTable) {
        super();
        this.accountTable = accountTable;
        // A null account leaves the credentials null, so saveAccount will skip persisting
        // anything.
        if(accountTable!=null){
            userName = accountTable.getUsername();
            passWord = accountTable.getPassword();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MsgQueue.getInstance().displayNoShowMsg();
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.i("登录失败");
        // Only the in-progress flag is cleared here; the parent's notify-handler unlock and sticky
        // failure event are not run.
        ImLoginStatusManager.getInstance().setIsLogining(false);
    }

    @Override
    public void onNext(LoginManager.UserLoginResult userLoginResult) {
        if (userLoginResult != null) {
            if (userLoginResult.resultCode == Constant.OK && AotImClient.getInstance().isLoginSuccee()) {
                onLoginSuccee(userLoginResult);
            } else if (userLoginResult.resultCode == 2503) {
                //多设备登录
                AotImUserStatusInfo userStatus = new AotImUserStatusInfo();
                userStatus.InnerID = GlobalVarData.getInstance().getCurrentSimbaId();
                userStatus.LoginType = 4;
                userStatus.Status = 1;
                ImStatusCacheManager.getInstance().put(userStatus);
            } else if (userLoginResult.resultCode == 2010 || userLoginResult.resultCode == 2002 || userLoginResult.resultCode == 2510) {
                //这些结果码不做处理
            }
            else if (userLoginResult.resultCode == 514 && NetWorkUtils.isAvailable(SimbaApplication.mContext)) {
                KitoutManager.getInstance().kitout(userLoginResult.resultMessage);
            } else if (userLoginResult.resultCode == 206) {//修改密码
                AccountTable account = AccountManager.searchByLastLoginTime();
                if (account != null) {
                    ImLoginStatusManager.getInstance().reSetStatus();
                    GlobalVarData.getInstance().initCurrentUser(account);
                    LoginProxy.getInstance().login(account.getUsername(), account.getPassword());
                } else {
                    onLoginFail(userLoginResult);
                }
            } else {
                // Every other code, including OK without the client's success flag, goes through
                // the parent's failure handling.
                onLoginFail(userLoginResult);
            }
        }
    }
}
