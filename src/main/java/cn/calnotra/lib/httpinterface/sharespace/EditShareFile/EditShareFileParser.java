/*
 * Maps the delete reply to a model holding its retcode and retmsg; a missing retcode becomes -1.
 */
package cn.calnotra.lib.httpinterface.sharespace.EditShareFile;

import cn.calnotra.lib.ajax.Parser;

import org.json.JSONObject;

/**
 * @description : 删除空间文件的应答 {"retcode":0,"retmsg":...}
 */
public class EditShareFileParser extends Parser<EditShareFileResponeModel> {

	@Override
	protected EditShareFileResponeModel parseJson(JSONObject json) {
		EditShareFileResponeModel model = new EditShareFileResponeModel();
		model.retcode = json.optInt("retcode", -1);
		// optString gives an empty string when retmsg is absent.
		model.retmsg = json.optString("retmsg");
		return model;
	}
}
