/*
 * Fills a page model with Clanroom entries mapped through Gson from the reply's list; unlike
 * ShareSpaceParser it reads no page count.
 */
package cn.calnotra.lib.httpinterface.sharespace.allsharefiles;

import cn.calnotra.lib.ajax.Parser;
import cn.calnotra.lib.httpinterface.sharespace.Clanroom;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description : 全部空间文件的一页 {"retcode":0,"list":[文件...]}
 */
public class AllSpaceFileParser extends Parser<AllSpaceFileResponeModel> {

	@Override
	protected AllSpaceFileResponeModel parseJson(JSONObject json) {
		AllSpaceFileResponeModel model = new AllSpaceFileResponeModel();
		JSONArray array = json.optJSONArray("list");
		// A missing list leaves the model's list empty; entries that are not objects are skipped.
		if (array != null) {
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					model.list_Clanroom.add(gson.fromJson(item.toString(), Clanroom.class));
				}
			}
		}
		return model;
	}
}
