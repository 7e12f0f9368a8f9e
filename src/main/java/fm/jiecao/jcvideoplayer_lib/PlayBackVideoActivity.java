/*
 * Fills the activity with one full-size JCVideoPlayerStandard, sets it up with the url from the
 * intent and starts playback at once.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * 播放录像回放: 地址由 extra "playBackUrl" 给出, 打开后全屏播放
 */
public class PlayBackVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JCVideoPlayerStandard player = new JCVideoPlayerStandard(this);
		setContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		String url = getIntent().getStringExtra("playBackUrl");
		player.setUp(url, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
		player.startVideo();
	}

	@Override
	public void onBackPressed() {
		// When JCVideoPlayer.backPress() reports the press as handled, the activity stays open.
		if (JCVideoPlayer.backPress()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing on pause stops every player once the activity leaves the foreground.
		JCVideoPlayer.releaseAllVideos();
	}
}
