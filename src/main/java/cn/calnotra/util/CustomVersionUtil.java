/*
 * Reads build-customisation flags and strings from string resources through the static
 * SimbaApplication.mContext. Each getter returns a default instead of throwing: an empty string
 * when there is no context or the resource is missing. The boolean flags go through boolean_value.
 */
package cn.calnotra.util;

import android.content.res.Resources;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;

public class CustomVersionUtil
{
	/**
	 * 是否需要引导页
	 */
	public static boolean boolean_isNeedGuide()
	{
		return boolean_value(R.string.customstr_isNeedGuide);
	}

	/**
	 * 是否需要注册界面
	 */
	public static boolean boolean_isNeedRegisterUI()
	{
		return boolean_value(R.string.customstr_isNeedRegisterUI);
	}

	/**
	 * 是否需要登录设置页面
	 */
	public static boolean boolean_isNeedLoginSet()
	{
		return boolean_value(R.string.customstr_isNeedLoginSet);
	}

	/**
	 * 获取微信key
	 */
	public static String getWxKey()
	{
		// Unlike the getters below, this one prints the stack trace when the resource is missing;
		// all of them return "" in that case.
		String result = "";
		if (SimbaApplication.mContext != null)
		{
			try
			{
				result = SimbaApplication.mContext.getResources().getString(R.string.customstr_wx_key);
			}
			catch (Resources.NotFoundException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取主标题颜色
	 */
	public static String str_maintitle_color()
	{
		String result = "";
		if (SimbaApplication.mContext != null)
		{
			try
			{
				result = SimbaApplication.mContext.getResources().getString(R.string.customstr_maintitle_color);
			}
			catch (Resources.NotFoundException e)
			{

			}
		}
		return result;
	}

	/**
	 * 获取推送平台的client sid
	 */
	public static String str_client_sid()
	{
		String result = "";
		if (SimbaApplication.mContext != null)
		{
			try
			{
				// This id comes from the com.simba.hwpush R class, not the app's own R, but it is
				// read through the same application context.
				result = SimbaApplication.mContext.getResources().getString(com.simba.hwpush.R.string.customstr_client_sid);
			}
			catch (Resources.NotFoundException e)
			{

			}
		}
		return result;
	}

	/**
	 * 获取消息服务地址
	 */
	public static String str_imserverUrl()
	{
		String result = "";
		if (SimbaApplication.mContext != null)
		{
			try
			{
				result = SimbaApplication.mContext.getResources().getString(R.string.customstr_lgs_serverUrl);
			}
			catch (Resources.NotFoundException e)
			{

			}
		}
		return result;
	}

	/**
	 * With no context the flag defaults to true. With a context, Boolean.valueOf gives true only
	 * for "true" ignoring case, so a missing resource (empty string) or any other text gives
	 * false.
	 */
	private static boolean boolean_value(int id)
	{
		String resultStr = "";
		if (SimbaApplication.mContext != null)
		{
			try
			{
				resultStr = SimbaApplication.mContext.getResources().getString(id);
			}
			catch (Resources.NotFoundException e)
			{

			}
			return Boolean.valueOf(resultStr);
		}
		return true;
	}

}
