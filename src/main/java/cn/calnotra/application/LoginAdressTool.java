/*
 * Reads and writes server addresses in the voip preference store through SharePrefs, with one
 * string key for each kind of address.
 */
package cn.calnotra.application;

import cn.calnotra.util.CustomVersionUtil;
import cn.calnotra.util.SharePrefs;

public class LoginAdressTool
{
	public static final String LOGIN_ADDR = "login_addr";
	public static final String IM_LOGIN_ADDR = "im_addr";
	public static final String VOIP_LOGIN_ADDR = "voip_addr";
	public static final String STUN_LOGIN_ADDR = "stun_addr";

	public static String getLoginAddr()
	{

		// Falls back to the built-in server URL from CustomVersionUtil when nothing is stored;
		// trim drops surrounding whitespace from both stored and default values.
		return SharePrefs.voipGet(SimbaApplication.mContext, LOGIN_ADDR, CustomVersionUtil.str_imserverUrl()).trim();

	}

	public static void reSetLoginAddr()
	{

		// Stores the built-in URL explicitly, so later reads return it, including through
		// getImLoginAddr1.
		setLoginAddr(CustomVersionUtil.str_imserverUrl());

	}

	public static void setLoginAddr(String address)
	{
		SharePrefs.voipSet(SimbaApplication.mContext, LOGIN_ADDR, address);
	}

	public static void setImLoginAddr(String im_address)
	{
		SharePrefs.voipSet(SimbaApplication.mContext, IM_LOGIN_ADDR, im_address);
	}

	public static void setVoipLoginAddr(String voip_address)
	{
		SharePrefs.voipSet(SimbaApplication.mContext, VOIP_LOGIN_ADDR, voip_address);
	}

	public static void setStunAddr(String stun_address)
	{
		SharePrefs.voipSet(SimbaApplication.mContext, STUN_LOGIN_ADDR, stun_address);
	}

	public static String getVoipLoginAddr()
	{
		// Returns an empty string when the address was never set, so callers must handle that
		// case.
		return SharePrefs.voipGet(SimbaApplication.mContext, VOIP_LOGIN_ADDR, "").trim();

	}

	public static String getStunAddr()
	{
		return SharePrefs.voipGet(SimbaApplication.mContext, STUN_LOGIN_ADDR, "").trim();

	}

	public static String getImLoginAddr1()
	{
		// Reads the same key as getLoginAddr but falls back to an empty string instead of the
		// built-in URL.
		return SharePrefs.voipGet(SimbaApplication.mContext, LOGIN_ADDR, "").trim();

	}

}
