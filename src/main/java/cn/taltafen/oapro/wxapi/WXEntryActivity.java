package cn.taltafen.oapro.wxapi;

import cn.calnotra.activitys.sso.wechat.WXCallbackActivity;

/**
 * Adds nothing; the package path matches the application id cn.taltafen.oapro.
 */
public class WXEntryActivity extends WXCallbackActivity{

}
