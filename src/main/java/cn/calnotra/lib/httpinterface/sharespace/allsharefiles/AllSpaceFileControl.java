/*
 * Requests one page of files, starting at 1, either across all my spaces of one clan type or
 * inside one folder. create builds the shared request, with URL, id, token header, page, search,
 * parser and listeners, but does not send it. Each public method then adds its own parameter,
 * clan_type or fold_id, and only then sends.
 */
package cn.calnotra.lib.httpinterface.sharespace.allsharefiles;

import android.content.Context;

import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.lib.ajax.Ajax;
import cn.calnotra.lib.ajax.OnErrorListener;
import cn.calnotra.lib.ajax.OnSuccessListener;

import pro.simba.utils.ConfigManager;

/**
 * @description : 取我所有空间(按空间类型)或某个文件夹里的文件, 按页(从 1 开始)
 */
public class AllSpaceFileControl {
	private final Context context;

	public AllSpaceFileControl(Context context) {
		this.context = context;
	}

	public Ajax getRequestAllSpaceFile(int ajaxId, int page, int clanType, String search, OnSuccessListener success,
			OnErrorListener error, AllSpaceFileParser parser) {
		Ajax ajax = create(ajaxId, "/servlet/getallfiles4mobile", page, search, success, error, parser);
		ajax.setData("clan_type", clanType);
		// Sent only after clan_type is set, since send hands the request straight to the pool
		// thread.
		ajax.send();
		return ajax;
	}

	public Ajax getRequestAllFolderFiles(int ajaxId, int page, int foldId, String search, OnSuccessListener success,
			OnErrorListener error, AllSpaceFileParser parser) {
		Ajax ajax = create(ajaxId, "/servlet/getfolderfiles4mobile", page, search, success, error, parser);
		ajax.setData("fold_id", foldId);
		ajax.send();
		return ajax;
	}

	private Ajax create(int ajaxId, String path, int page, String search, OnSuccessListener success, OnErrorListener error,
			AllSpaceFileParser parser) {
		Ajax ajax = new Ajax(context, ConfigManager.getInstance().getConfigValue(AotImUrlConstant.SPACE_SERVER_URL) + path);
		ajax.setId(ajaxId);
		ajax.setRequestHeader("token", AotImCom.getInstance().getToken());
		// Here page and ajaxId are separate values, unlike the group list where the page is also
		// the id.
		ajax.setData("page", page);
		ajax.setData("search", search == null ? "" : search);
		ajax.setParser(parser);
		ajax.setOnSuccessListener(success);
		ajax.setOnErrorListener(error);
		return ajax;
	}
}
