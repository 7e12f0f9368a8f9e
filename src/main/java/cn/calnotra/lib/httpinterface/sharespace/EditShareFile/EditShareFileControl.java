/*
 * Deletes one file from a group's share space. The URL is the configured space server plus the
 * delete servlet; the IM token goes in a header and clan_id and f_id as parameters. The request is
 * sent at once and the running Ajax returned so the caller can cancel it; the parser's model
 * reaches the success listener on the main thread.
 */
package cn.calnotra.lib.httpinterface.sharespace.EditShareFile;

import android.content.Context;

import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.lib.ajax.Ajax;
import cn.calnotra.lib.ajax.OnErrorListener;
import cn.calnotra.lib.ajax.OnSuccessListener;
import cn.calnotra.lib.ajax.Parser;

import pro.simba.utils.ConfigManager;

/**
 * @description : 删除群空间里的文件
 */
public class EditShareFileControl {
	private final Context context;

	public EditShareFileControl(Context context) {
		this.context = context;
	}

	public Ajax getDelShareSpaceFile(String clanId, String fileId, OnSuccessListener success, OnErrorListener error, Parser<?> parser) {
		Ajax ajax = new Ajax(context, ConfigManager.getInstance().getConfigValue(AotImUrlConstant.SPACE_SERVER_URL) + "/servlet/delfile4mobile");
		ajax.setRequestHeader("token", AotImCom.getInstance().getToken());
		ajax.setData("clan_id", clanId);
		ajax.setData("f_id", fileId);
		ajax.setParser(parser);
		ajax.setOnSuccessListener(success);
		ajax.setOnErrorListener(error);
		ajax.send();
		return ajax;
	}
}
