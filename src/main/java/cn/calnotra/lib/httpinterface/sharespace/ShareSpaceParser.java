/*
 * Turns a list reply into the total page count and a list of Clanroom entries, each JSON object
 * mapped through Gson.
 */
package cn.calnotra.lib.httpinterface.sharespace;

import cn.calnotra.lib.ajax.Parser;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description : 群空间文件列表的应答 {"retcode":0,"pageCount":总页数,"list":[文件...]}
 */
public class ShareSpaceParser extends Parser<ShareSpaceResponeModel> {

	@Override
	protected ShareSpaceResponeModel parseJson(JSONObject json) {
		ShareSpaceResponeModel model = new ShareSpaceResponeModel();
		// A missing pageCount reads as 0.
		model.pageCount = json.optInt("pageCount");
		JSONArray array = json.optJSONArray("list");
		if (array != null) {
			// One Gson instance serves every item.
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Entries that are not objects are skipped; a missing list leaves the model's list
				// empty.
				if (item != null) {
					model.list_Clanroom.add(gson.fromJson(item.toString(), Clanroom.class));
				}
			}
		}
		return model;
	}
}
