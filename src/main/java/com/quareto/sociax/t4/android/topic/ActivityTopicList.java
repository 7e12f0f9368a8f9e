package com.quareto.sociax.t4.android.topic;

import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.InitActivity;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;

/**
 * 社区话题列表
 */
public class ActivityTopicList extends ActivityHome {

	@Override
	protected int getEntryType() {
		return InitActivity.TOPIC;
	}

	@Override
	protected String getPageUrl() {
		return ApiHttpClient.PROTOCOL_FORMAT + ApiHttpClient.HOST + "/index.php?app=w3g&mod=Topic&oauth_token=" + ApiHttpClient.TOKEN;
	}
}
