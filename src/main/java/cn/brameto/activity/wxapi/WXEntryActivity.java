package cn.brameto.activity.wxapi;

import cn.calnotra.activitys.sso.wechat.WXCallbackActivity;

/**
 * WeChat callback interface
 */
public class WXEntryActivity extends WXCallbackActivity {
}
