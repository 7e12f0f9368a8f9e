/*
 * Receives WeChat Pay requests and responses, forwards each one unchanged to
 * FeatureMessageDispatcher, then calls finish so the activity closes right after relaying the
 * message.
 */
package cn.brameto.activity.wxapi;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;

import io.dcloud.common.DHInterface.FeatureMessageDispatcher;
import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 *
 * WechatPay support interface
 *
 */
public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
	
	@Override
	public void onReq(BaseReq req) {
		FeatureMessageDispatcher.dispatchMessage(req);
		finish();
	}

	
	@Override
	public void onResp(BaseResp resp) {
		FeatureMessageDispatcher.dispatchMessage(resp);
		finish();
	}
	
}
