/*
 * Logs in in two stages. The first call checks the credentials against the YiSheng server
 * asynchronously and returns true at once, meaning only that the request was sent. On success the
 * listener sets the static isAuthPwd and calls back into LoginProxy with the same username and
 * DEFAULT_PWD. That call takes the second branch into LoginManager. On failure, a LoginEvent with
 * code -999 is posted on EventBus instead of a return value. logining makes a call that arrives
 * while a check is pending return false without sending anything.
 */
package cn.calnotra.login.yisheng;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.sso.model.LoginEvent;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.login.LoginAction;
import cn.calnotra.login.LoginProxy;

import com.apkfuns.logutils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import pro.simba.db.common.bean.AccountTable;
import pro.simba.domain.manager.login.LoginManager;

/**
 * Description:一圣的鉴权
 */
public class YiShengLoginAction implements LoginAction {
  public static final String DEFAULT_PWD = SimbaApplication.mContext.getString(R.string.yizheng_login_default_password);
  public static boolean isAuthPwd = false;
  public AtomicBoolean logining = new AtomicBoolean(false);

  public YiShengLoginAction() {

  }

  @Override
  public boolean login(final String userName, final String passWord) {
    // Stays true on the first stage, so a caller cannot tell server acceptance from the return
    // value.
    boolean res = true;
    if(!isAuthPwd){
      if (logining.get()){
        res = false;
      }else {
        logining.set(true);
          YiShengLoginApi.onLogin(userName, passWord, new LoginListener() {
              @Override
              public void loginSuccee() {
                  isAuthPwd = true;
                  logining.set(false);
                  // Re-entering through the proxy with isAuthPwd now true makes this login reach
                  // userLogin with DEFAULT_PWD.
                  LoginProxy.getInstance().login(userName, DEFAULT_PWD);
              }

              @Override
              public void loginFail() {
                  logining.set(false);
                  EventBus.getDefault().post(new LoginEvent("登录失败", -999));
              }
          });
      }
    }else{
        // Reached only after server authentication; from the callback above, passWord is
        // DEFAULT_PWD.
        res = LoginManager.getInstance().userLogin(userName, passWord);
    }

    return res;
  }

  @Override
  public String getAotImPassWord() {
    return DEFAULT_PWD;
  }

  @Override
  public boolean login(final AccountTable accountTable) {
      boolean res = true;
      if(!isAuthPwd){
          if (logining.get()){
              res = false;
          }else {
              logining.set(true);
              YiShengLoginApi.onLogin(accountTable.getUsername(), accountTable.getPassword(), new LoginListener() {
                  @Override
                  public void loginSuccee() {
                      isAuthPwd = true;
                      logining.set(false);
                     // Uses the username/password overload, so after the server check this path
                     // ends in userLogin rather than quickUserLogin.
                     LoginProxy.getInstance().login(accountTable.getUsername(), DEFAULT_PWD);
                  }

                  @Override
                  public void loginFail() {
                      logining.set(false);
                      EventBus.getDefault().post(new LoginEvent("登录失败", -999));
                  }
              });
          }
      }else{
          LogUtils.i("IM登录验证");
          // Second stage for saved accounts: the stored record is passed to quickUserLogin as it
          // is.
          res = LoginManager.getInstance().quickUserLogin(accountTable);
      }

      return res;
  }
}
