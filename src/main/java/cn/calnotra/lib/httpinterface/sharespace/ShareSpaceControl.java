/*
 * Requests one page of a group space folder's file list from the configured space server with the
 * IM token, and returns the running Ajax so the caller can cancel it. Page numbers start at 0 and
 * fold_id 0 means the space root.
 */
package cn.calnotra.lib.httpinterface.sharespace;

import android.content.Context;

import cn.calnotra.lib.ajax.Ajax;
import cn.calnotra.lib.ajax.OnErrorListener;
import cn.calnotra.lib.ajax.OnSuccessListener;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.constant.AotImUrlConstant;

import pro.simba.utils.ConfigManager;

/**
 * @description : 取群空间(文件夹)里的文件, 按页
 */
public class ShareSpaceControl {
	private final Context context;

	public ShareSpaceControl(Context context) {
		this.context = context;
	}

	/**
	 * @param page 页号, 从 0 开始
	 * @param foldId 文件夹 id, 0 为空间根目录
	 * @param search 搜索的文件名, 空为全部
	 */
	public Ajax getRequestShareSpaceFile(String clanId, int page, long foldId, String search, OnSuccessListener success,
			OnErrorListener error, ShareSpaceParser parser) {
		Ajax ajax = new Ajax(context, ConfigManager.getInstance().getConfigValue(AotImUrlConstant.SPACE_SERVER_URL) + "/servlet/getfilelist4mobile");
		// 请求的 id 即页号, 应答时据此知道是第几页
		ajax.setId(page);
		ajax.setRequestHeader("token", AotImCom.getInstance().getToken());
		ajax.setData("clan_id", clanId);
		// The same page value is also the Ajax id set above, e.g. page 2 replies with
		// Response.getId 2.
		ajax.setData("page", page);
		ajax.setData("fold_id", foldId);
		// A null search is sent as an empty string, which lists every file.
		ajax.setData("search", search == null ? "" : search);
		ajax.setParser(parser);
		ajax.setOnSuccessListener(success);
		ajax.setOnErrorListener(error);
		ajax.send();
		return ajax;
	}
}
