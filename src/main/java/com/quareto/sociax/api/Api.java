/*
 * Client calls to the community server, grouped by area in nested classes. Each method builds a
 * parameter map and hands a module, an action, a Parser and a listener to ApiHttpClient.request.
 * Most parsers read the "data" object of the JSON body and fall back to the whole body when it is
 * absent. Oauth.authorize also stores the returned token in ApiHttpClient.TOKEN, which
 * ActivityHome's page url reads. Callers holding the older HttpResponseListener go through wrap.
 */
package com.quareto.sociax.api;

import com.quareto.sociax.modle.CashConfig;
import com.quareto.sociax.t4.model.ModelNotification;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.t4.model.ModelWeibo;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 社区服务器的接口
 */
public class Api {

	/** 把HttpRespListener的结果转给HttpResponseListener */
	static <T> ApiHttpClient.HttpRespListener<T> wrap(final ApiHttpClient.HttpResponseListener listener) {
		// Both failure paths end in onError with a String. A throwable passes its message, and
		// onFail drops the code and passes only msg.
		return new ApiHttpClient.HttpRespListener<T>() {
			@Override
			public void onSuccess(T result) {
				listener.onSuccess(result);
			}

			@Override
			public void onError(Throwable result) {
				listener.onError(result.getMessage());
			}

			@Override
			public void onFail(int code, String msg) {
				listener.onError(msg);
			}
		};
	}

	/**
	 * 授权登录
	 */
	public static class Oauth {

		/**
		 * 用IM的令牌换取社区用户，成功返回ModelUser（含社区令牌）
		 */
		public void authorize(String imToken, String extra, ApiHttpClient.HttpResponseListener listener) {
			Map<String, String> params = new HashMap<>();
			params.put("im_token", imToken);
			params.put("extra", extra);
			ApiHttpClient.request("Oauth", "authorize", params, new ApiHttpClient.Parser<ModelUser>() {
				@Override
				public ModelUser parse(String body) throws Exception {
					JSONObject json = new JSONObject(body);
					JSONObject data = json.optJSONObject("data");
					ModelUser user = new ModelUser(data != null ? data : json);
					// An empty or missing token leaves ApiHttpClient.TOKEN as it was.
					if (user.getToken() != null && !user.getToken().isEmpty()) {
						ApiHttpClient.TOKEN = user.getToken();
					}
					return user;
				}
			}, Api.<ModelUser>wrap(listener));
		}
	}

	/**
	 * 用户
	 */
	public static class Users {

		/**
		 * 用户的详细资料，成功返回只含该用户的ListData
		 */
		public void show(ModelUser user, ApiHttpClient.HttpResponseListener listener) {
			Map<String, String> params = new HashMap<>();
			params.put("user_id", String.valueOf(user.getUid()));
			ApiHttpClient.request("User", "show", params, new ApiHttpClient.Parser<ListData<SociaxItem>>() {
				@Override
				public ListData<SociaxItem> parse(String body) throws Exception {
					JSONObject json = new JSONObject(body);
					JSONObject data = json.optJSONObject("data");
					ListData<SociaxItem> list = new ListData<>();
					// The list holds exactly one user, built from this response rather than from
					// the user passed in.
					list.add(new ModelUser(data != null ? data : json));
					return list;
				}
			}, Api.<ListData<SociaxItem>>wrap(listener));
		}
	}

	/**
	 * 微博
	 */
	public static class Weibo {

		/** 发布成功返回新的微博 */
		public void post(String content, ApiHttpClient.HttpRespListener<ModelWeibo> listener) {
			Map<String, String> params = new HashMap<>();
			params.put("content", content);
			ApiHttpClient.request("Weibo", "post_weibo", params, new ApiHttpClient.Parser<ModelWeibo>() {
				@Override
				public ModelWeibo parse(String body) throws Exception {
					JSONObject json = new JSONObject(body);
					JSONObject data = json.optJSONObject("data");
					return new ModelWeibo(data != null ? data : json);
				}
			}, listener);
		}
	}

	/**
	 * 消息
	 */
	public static class Message {

		/** 未读的评论、@我、赞和私信数 */
		public void getUnreadCount(ApiHttpClient.HttpRespListener<ModelNotification> listener) {
			// This request carries no parameters.
			ApiHttpClient.request("Message", "get_unread_count", null, new ApiHttpClient.Parser<ModelNotification>() {
				@Override
				public ModelNotification parse(String body) throws Exception {
					JSONObject json = new JSONObject(body);
					JSONObject data = json.optJSONObject("data");
					return new ModelNotification(data != null ? data : json);
				}
			}, listener);
		}
	}

	/**
	 * 金币、提现账户
	 */
	public static class ApplicationApi {

		/** status 1绑定 2解绑，type 1支付宝 2微信 */
		public void setUserAccount(String status, String type, String accountNo,
				ApiHttpClient.HttpRespListener<String> listener) {
			Map<String, String> params = new HashMap<>();
			params.put("status", status);
			params.put("type", type);
			// accountNo is sent under the key "account".
			params.put("account", accountNo);
			ApiHttpClient.request("Credit", "setUserAccount", params, MESSAGE, listener);
		}

		/** 金币提现 */
		public void createOrder(String gold, String rmb, ApiHttpClient.HttpRespListener<String> listener) {
			Map<String, String> params = new HashMap<>();
			params.put("gold", gold);
			// The cash amount is sent under the key "amount".
			params.put("amount", rmb);
			ApiHttpClient.request("Credit", "createOrder", params, MESSAGE, listener);
		}

		/** 提现配置 */
		public void getZBConfig(Map<String, String> params, ApiHttpClient.HttpRespListener<CashConfig> listener) {
			// params comes straight from the caller and is passed on as is.
			ApiHttpClient.request("Credit", "getConfig", params, new ApiHttpClient.Parser<CashConfig>() {
				@Override
				public CashConfig parse(String body) throws Exception {
					JSONObject json = new JSONObject(body);
					JSONObject data = json.optJSONObject("data");
					return new CashConfig(data != null ? data : json);
				}
			}, listener);
		}
	}

	/** 结果中的msg */
	static final ApiHttpClient.Parser<String> MESSAGE = new ApiHttpClient.Parser<String>() {
		@Override
		public String parse(String body) throws Exception {
			String trimmed = body.trim();
			// Example: {"status":1,"msg":"ok"} yields "ok", and a JSON body without msg yields "".
			// A body that does not start with '{' after trimming is returned as the trimmed text.
			return trimmed.startsWith("{") ? new JSONObject(trimmed).optString("msg") : trimmed;
		}
	};
}
