// Stand-in for the EasyDarwin RTSP client (org.easydarwin.easyclient.activity): the live-video
// player. The client's own decoder is not available, so the stream in the "cam_url" extra is handed
// on to the platform's VideoView (which plays what the host's media player supports); the screen
// closes when the stream ends or cannot be played.
package org.easydarwin.easyclient.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;
import android.widget.VideoView;

public class EasyPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        String url = getIntent().getStringExtra("cam_url");
        if (url == null) {
            finish();
            return;
        }
        videoView.setOnCompletionListener(mp -> finish());
        videoView.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(this, "视频无法播放", Toast.LENGTH_SHORT).show();
            finish();
            return true;
        });
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }
}
