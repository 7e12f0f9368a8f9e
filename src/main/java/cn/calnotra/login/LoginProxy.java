/*
 * Picks one login strategy from the login_mode resource when the single shared instance is first
 * created, and passes username/password logins, saved-account logins and password lookups to it.
 * Mode 1 selects the YiSheng strategy; any other value selects AotIm. Each login path and
 * getPassWord falls back to an AotIm action if the strategy is null. Saved-account login runs only
 * for the AotIm strategy, and only when a token, a private key and a current user with a nonzero
 * id all exist. reSet clears the static YiSheng auth flag so the next YiSheng login repeats the
 * external check.
 */
package cn.calnotra.login;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.login.aotim.AotImLoginAction;
import cn.calnotra.login.yisheng.YiShengLoginAction;
import cn.calnotra.util.TextUtil;

import com.apkfuns.logutils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import pro.simba.db.common.bean.AccountTable;

/**
 * 登录代理类
 */
public class LoginProxy {

    /**
     * Strategy that every call is passed to; set at construction and replaceable through
     * setLoginAction.
     */
    private   LoginAction loginAction;

    public static final int AOTIM_LOGIN_MODE = 0;
    public static final int YISHENG_LOGIN_MODE = 1;
    /**
     * Written through setLogin.
     */
    public AtomicBoolean loginSuccee = new AtomicBoolean(false);

    private static LoginProxy instance;

    private LoginProxy(){
        initLoginAction();
    }

    public static LoginProxy getInstance(){
        if (instance == null){
            instance = new LoginProxy();
        }
        return instance;
    }

    private void initLoginAction(){
        // For example, a resource value of 1 gives YiSheng, and 0 or 5 both give AotIm.
        int loginMode = SimbaApplication.mContext.getResources().getInteger(R.integer.login_mode);
        switch (loginMode){
          case YISHENG_LOGIN_MODE:
              loginAction =  new YiShengLoginAction();
              break;
          case AOTIM_LOGIN_MODE:
          default:
              loginAction = new AotImLoginAction();
              break;
        }
    }

    public void setLogin(boolean succee) {
        loginSuccee.set(succee);
    }

    /**
     * 选择登录方式
     */
    public void setLoginAction(LoginAction loginAction){
        this.loginAction = loginAction;
    }

    /**
     * 用户登录
     */
    public boolean login(String userName, String password) {
        if (loginAction == null){
            loginAction = new AotImLoginAction();
        }
        return loginAction.login(userName, password);
    }

    /**
     * 用户登录
     */
    public boolean login(AccountTable accountTable) {
        boolean res = false;
        if (accountTable != null){
            if (loginAction == null){
                loginAction = new AotImLoginAction();
            }
            UserInfoBean userInfoBean = GlobalVarData.getInstance().getCurrentUser();
            /*判断是否保存了token和私钥*/
            if (!TextUtil.isEmpty(accountTable.getToken()) && !TextUtil.isEmpty(accountTable.getPrivateKey()) && userInfoBean != null && userInfoBean.userid != 0 && loginAction instanceof AotImLoginAction){
                LogUtils.i("login accountTable");
                res =  loginAction.login(accountTable);
            }
        }
        return res;
    }

    /**
     * 获取密码
     */
    public String getPassWord(){
        if (loginAction == null){
            loginAction = new AotImLoginAction();
        }
        // Under YiSheng this is the fixed default password, not the one the user typed.
        return loginAction.getAotImPassWord();
    }

    /**
     * 清除登录鉴权状态
     */
    public void reSet(){
        if (loginAction != null){
            if (loginAction instanceof  YiShengLoginAction){
                // The flag is static, so this resets authentication for every YiSheng instance.
                YiShengLoginAction.isAuthPwd = false;
            }
        }
    }
}
