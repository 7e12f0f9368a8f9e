/*
 * Asks the space server for a page count, either across all my spaces of one clan type or within
 * one folder. Both public methods fill the private send with a servlet path and one int parameter,
 * clan_type or fold_id, which adds the token header, search, parser and listeners, sends at once
 * and returns the running Ajax.
 */
package cn.calnotra.lib.httpinterface.sharespace.allsharefilepage;

import android.content.Context;

import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.lib.ajax.Ajax;
import cn.calnotra.lib.ajax.OnErrorListener;
import cn.calnotra.lib.ajax.OnSuccessListener;

import pro.simba.utils.ConfigManager;

/**
 * @description : 取我所有空间(按空间类型)或某个文件夹里文件的总页数
 */
public class AllSpaceFilePageControl {
	private final Context context;

	public AllSpaceFilePageControl(Context context) {
		this.context = context;
	}

	public Ajax getRequestAllSpaceFilePage(int ajaxId, int clanType, String search, OnSuccessListener success,
			OnErrorListener error, AllSpaceFilePageParser parser) {
		return send(ajaxId, "/servlet/getallfilepages4mobile", "clan_type", clanType, search, success, error, parser);
	}

	public Ajax getRequestAllSpaceFolderPage(int ajaxId, int foldId, String search, OnSuccessListener success,
			OnErrorListener error, AllSpaceFilePageParser parser) {
		return send(ajaxId, "/servlet/getfolderpages4mobile", "fold_id", foldId, search, success, error, parser);
	}

	private Ajax send(int ajaxId, String path, String key, int value, String search, OnSuccessListener success,
			OnErrorListener error, AllSpaceFilePageParser parser) {
		Ajax ajax = new Ajax(context, ConfigManager.getInstance().getConfigValue(AotImUrlConstant.SPACE_SERVER_URL) + path);
		// The caller's ajaxId comes back as Response.getId on the reply.
		ajax.setId(ajaxId);
		ajax.setRequestHeader("token", AotImCom.getInstance().getToken());
		ajax.setData(key, value);
		// A null search is sent as an empty string.
		ajax.setData("search", search == null ? "" : search);
		ajax.setParser(parser);
		ajax.setOnSuccessListener(success);
		ajax.setOnErrorListener(error);
		ajax.send();
		return ajax;
	}
}
