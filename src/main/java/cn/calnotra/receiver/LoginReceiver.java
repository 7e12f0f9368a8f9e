/*
 * Reacts to a login broadcast by taking the host, IM token, head image URL and sign from the
 * Intent. The host is normalised and stored, and the SNS client is set up with the host and the
 * current account's display name. Then an OAuth authorize call starts with the token. The shared
 * listener handles both stages of the reply: the authorize result leads to a user lookup, and the
 * lookup result sets the logged-in user.
 */
package cn.calnotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.calnotra.data.GlobalVarData;
import cn.calnotra.data.SimbaShareToolImp;
import cn.calnotra.util.brigeutil.ShareUtilImp;

import com.apkfuns.logutils.LogUtils;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;
import com.quareto.sociax.thinksnsbase.utils.PrefUtils;

import io.dcloud.common.util.ReflectUtils;

/**
 * 接收智能企业端登录信息
 */
public class LoginReceiver extends  BroadcastReceiver{

	/**
	 * Filled anew from each received Intent; headurl and sign are read later by initSNS.
	 */
	String hostUrl;
	String im_token;
	String headurl;
	String sign;
	@Override
	public void onReceive(Context context, Intent intent) {
		hostUrl=intent.getStringExtra("hostUrl");
		im_token=intent.getStringExtra("im_token");
		headurl=intent.getStringExtra("HeadUrl");		
		sign=intent.getStringExtra("sign");
		
		LogUtils.i(String.format("hostUrl=%s,headurl=%s", hostUrl,headurl));
		
		// 兼容新的hostUrl格式
		if (hostUrl.contains("https://")) 
		{
			hostUrl = hostUrl.substring(8);
			ApiHttpClient.PROTOCOL = "https";
			ApiHttpClient.PROTOCOL_FORMAT = "https://";
		} 
		else if (hostUrl.contains("http://")) 
		{
			hostUrl = hostUrl.substring(7);
			ApiHttpClient.PROTOCOL = "http";
			ApiHttpClient.PROTOCOL_FORMAT = "http://";
		}
		
		
		
		// The host is saved without its scheme, because the prefix has already been removed above.
		PrefUtils.saveHostAddress(Quareto.getContext(), hostUrl);
		
		initSNS(hostUrl);
		
		onLoginSNS(im_token);
		
	}
	
	private void initSNS(String hostUrl){
		Quareto.getInstance().init(hostUrl);
		Quareto.getInstance().shareTool = new ShareUtilImp(ReflectUtils.getApplicationContext());
		Quareto.getInstance().simbaShareTool = new SimbaShareToolImp();
		Quareto.getInstance().myLocalPicUrl = headurl;
		Quareto.getInstance().myLocalSign = sign;
		
		// The account's real name is used when it is not empty; otherwise the username is used.
		if(!TextUtils.isEmpty(GlobalVarData.getInstance().getAccount().getRealName())){
			Quareto.getInstance().myName = GlobalVarData.getInstance().getAccount().getRealName();
		}else{
			Quareto.getInstance().myName = GlobalVarData.getInstance().getAccount().getUsername();
		}
	}
	
	private void onLoginSNS(String im_token){
		Quareto.getInstance().imToken = im_token;
		ApiHttpClient.TOKEN = im_token;
		// mListener receives the authorize result asynchronously.
		new Api.Oauth().authorize(im_token,"", mListener);
	}
	
	ApiHttpClient.HttpResponseListener mListener = new ApiHttpClient.HttpResponseListener() {

		@Override
		public void onSuccess(Object result) {
			// This runs on every success, so it runs once for the authorize reply and again for
			// the user lookup reply.
			Quareto.getInstance().startService(Quareto.getContext());

			/* IM授权的返回 */
			if (result instanceof ModelUser) {
				ModelUser authorizeResult = (ModelUser) result;
				// The same listener is passed on, so the lookup result comes back into this method
				// as ListData.
				new Api.Users().show(authorizeResult, this);
			}
			/* Sociax 授权时返回 */
			else if (result instanceof ListData) {
				@SuppressWarnings("unchecked")
				ListData<SociaxItem> list = (ListData<SociaxItem>) result;
				// Only a list of exactly one item is taken as the logged-in user; any other size
				// is ignored.
				if (list != null && list.size() == 1) {
					ModelUser loginedUser = (ModelUser) list.get(0);
					Quareto.setMy(loginedUser);
					Quareto.getInstance().updateEnterIdsFromSimba();
					Quareto.getWeiboDraftSQL().clearWeiboDraft();

				}
			}

		}

		@Override
		public void onError(Object result) {
			LogUtils.e(String.format("SNS login failed: %s", result));
		}
	};

}
