/*
 * Process-wide holder for the community module: the context, the current ModelUser, the draft
 * database, the server host in ApiHttpClient.HOST, and links into the main program. The static
 * state is filled by whichever process starts the module. getContext falls back to the main
 * program's context when setApplication was never called. HasLoginUser restores the user from
 * UserSqlHelper when none is in memory.
 */
package com.quareto.sociax.t4.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.db.UserSqlHelper;
import com.quareto.sociax.db.WeiboDraftSqlHelper;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.t4.service.SnsService;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;

import java.util.List;

import cn.calnotra.activitys.plusapp.messagerservice.MessengerService;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.util.brigeutil.ImageLoaderUtilImp;
import dataInterface.SimbaShareTool;

/**
 * 社区模块的全局对象：应用上下文、当前登录用户、服务器和与主程序的桥接
 */
public class Quareto {

	public static Context mContext;
	private static Quareto instance;
	private static ModelUser my;
	private static ImageLoaderUtilImp imageLoaderUtil;
	private static WeiboDraftSqlHelper weiboDraftSQL;

	public ImageLoader mImageLoader;
	/** 主程序提供的消息服务，社区进程通过它与主程序通信（sns进程初始化时设置；其他进程同样用它） */
	public Class<?> simbaMessengerService = MessengerService.class;
	public SimbaShareTool shareTool;
	public SimbaShareTool simbaShareTool;
	public String imToken;
	public String myLocalPicUrl;
	public String myLocalSign;
	public String myName;
	/** 当前用户所在的企业 */
	public long[] enterIds = new long[0];
	private Api.ApplicationApi applicationApi;

	public static synchronized Quareto getInstance() {
		if (instance == null) {
			instance = new Quareto();
		}
		// Resolving the context here means instance methods find one even if setApplication was
		// never called.
		getContext();
		return instance;
	}

	public static void setApplication(Application application) {
		mContext = application;
	}

	/**
	 * 社区进程由setApplication设置；其他进程（如主进程中的登录广播）使用主程序的应用上下文
	 */
	public static Context getContext() {
		if (mContext == null) {
			mContext = SimbaApplication.mContext;
		}
		return mContext;
	}

	public static void setImageLoaderUtil(ImageLoaderUtilImp util) {
		imageLoaderUtil = util;
	}

	public static ImageLoaderUtilImp getImageLoaderUtil() {
		return imageLoaderUtil;
	}

	public static ModelUser getMy() {
		return my;
	}

	public static void setMy(ModelUser user) {
		my = user;
	}

	public static synchronized WeiboDraftSqlHelper getWeiboDraftSQL() {
		if (weiboDraftSQL == null) {
			// The helper is created on first use with the resolved context and reused afterwards.
			weiboDraftSQL = new WeiboDraftSqlHelper(getContext());
		}
		return weiboDraftSQL;
	}

	/** 应用启动时调用 */
	public void onCreate() {
		// Reads the saved host from preferences; init overrides it directly.
		ApiHttpClient.HOST = com.quareto.sociax.thinksnsbase.utils.PrefUtils.getHostAddress(getContext());
	}

	/** 设置社区服务器地址（不含协议） */
	public void init(String hostUrl) {
		ApiHttpClient.HOST = hostUrl;
	}

	public synchronized Api.ApplicationApi getApplicationApi() {
		if (applicationApi == null) {
			applicationApi = new Api.ApplicationApi();
		}
		return applicationApi;
	}

	/**
	 * 没有网络时从本地取出上次登录的用户
	 */
	public boolean HasLoginUser() {
		if (my == null) {
			my = UserSqlHelper.getInstance(getContext()).getLoginUser();
		}
		// A stored user with uid 0 counts as no login.
		return my != null && my.getUid() != 0;
	}

	/** 从主程序取当前用户所在的企业 */
	public void updateEnterIdsFromSimba() {
		List<CompanyBean> companies = GlobalVarData.getInstance().getCompanyList();
		// A null company list gives an empty array instead of null.
		enterIds = companies == null ? new long[0] : GlobalVarData.getInstance().getEnterIdArray(companies);
	}

	/** 是否开启了社区 */
	public boolean isShowSNS() {
		// Returns false when no context can be found; otherwise it follows the tsq_is_online
		// boolean resource.
		return getContext() != null && getContext().getResources().getBoolean(cn.taltafen.oapro.R.bool.tsq_is_online);
	}

	public void startService(Context context) {
		context.startService(new Intent(context, SnsService.class));
	}

	public void stopService(Context context) {
		context.stopService(new Intent(context, SnsService.class));
	}
}
