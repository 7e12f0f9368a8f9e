/*
 * Reads only the pages count from the reply; Parser.parse already handles retcode and retmsg. A
 * missing pages key yields 0.
 */
package cn.calnotra.lib.httpinterface.sharespace.allsharefilepage;

import cn.calnotra.lib.ajax.Parser;

import org.json.JSONObject;

/**
 * @description : 总页数的应答 {"retcode":0,"pages":总页数}
 */
public class AllSpaceFilePageParser extends Parser<AllSpaceFilePageResponeModel> {

	@Override
	protected AllSpaceFilePageResponeModel parseJson(JSONObject json) {
		AllSpaceFilePageResponeModel model = new AllSpaceFilePageResponeModel();
		model.pages = json.optInt("pages");
		return model;
	}
}
