/*
 * Shows a video with a still preview image and a play overlay, either as a confirm step started
 * for a result or as an autoplaying viewer for a chat message. onCreate loads the clip paused at
 * its start and fills the preview image. In message mode it also schedules playback after one
 * second, requesting audio focus first. Clicks on the video, the overlay and the bottom buttons
 * pause, resume, cancel or confirm, and the end of playback brings the overlay back. When a recall
 * event for the shown message id arrives, a modal dialog closes the screen.
 */
package cn.calnotra.activitys.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.BaseActivity;
import cn.calnotra.activitys.event.RecallMessageEvent;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.util.TextUtil;

import com.malmstein.fenster.view.FensterVideoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NewApi")
public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    private FensterVideoView surfaceView;
    private ImageView imagePlay;
    private String path;
    private ImageView imagePre;
    private String msgid;
    private String imageUrl;

    /**
     * Started for a result with request code 0 and the bottom bar visible; play_next returns
     * RESULT_OK, while cancel or back finish without setting a result, which the caller sees as
     * RESULT_CANCELED.
     */
    public static void startVideoPreview(Activity context, String path) {
        Intent i = new Intent(context, VideoPreviewActivity.class);
        i.putExtra("path", path);
        context.startActivityForResult(i, 0);
    }

    /**
     * Message mode: autoplay and a hidden bottom bar, plus the message id matched against recall
     * events and an optional remote preview image.
     */
    public static void startVideoPreviewPlay(Context context, String path, String msgid, String imageUrl) {
        Intent i = new Intent(context, VideoPreviewActivity.class);
        i.putExtra("path", path);
        i.putExtra("anrFilePlay", true);
        i.putExtra("hideBottom", true);
        i.putExtra("msgid", msgid);
        i.putExtra("imageUrl", imageUrl);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        findViewById(R.id.play_cancel).setOnClickListener(this);
        findViewById(R.id.play_next).setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        surfaceView = (FensterVideoView) findViewById(R.id.preview_video);
        imagePre = (ImageView) findViewById(R.id.image_pre);
        surfaceView.setOnClickListener(this);
        surfaceView.setOnCompletionListener(videoPlayListener);
        path = getIntent().getStringExtra("path");
        msgid = getIntent().getStringExtra("msgid");
        imageUrl = getIntent().getStringExtra("imageUrl");
        // Loading, then seeking to position 1 and pausing, leaves the clip stopped at its opening
        // instead of playing on its own.
        surfaceView.setVideoFromBeginning(path);
        surfaceView.seekTo(1);
        surfaceView.pause();
        boolean play = getIntent().getBooleanExtra("anrFilePlay", false);
        imagePlay = (ImageView) findViewById(R.id.previre_play);
        imagePlay.setOnClickListener(this);
        // The preview image covers the video until the player reports it is prepared.
        surfaceView.setOnPreparedListener(mp -> {
            if (imagePre != null) {
                imagePre.setVisibility(View.GONE);
            }
        });

        if (getIntent().getBooleanExtra("hideBottom", false)) {
            findViewById(R.id.recorder_bottom).setVisibility(View.GONE);
        }
        imagePlay.setVisibility(View.VISIBLE);

        // A remote image URL takes precedence over a frame taken from the local path; when neither
        // yields an image, the preview keeps whatever the layout provides.
        if (!TextUtil.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, imagePre);
        } else if (!TextUtil.isEmpty(path)) {
            Bitmap bitmap = Utils.getFrameBitmap(path, 1);
            if(bitmap != null){
                imagePre.setImageBitmap(bitmap);
            }
        }

        if (play) {
            // Skips start when playback is already running, for example after the user tapped the
            // overlay within the one-second delay, but still hides the preview and the overlay.
            imagePre.postDelayed(() -> {

                if (surfaceView != null) {
                    if (!surfaceView.isPlaying()) {
                        AudioManager am = (AudioManager) SimbaApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
                        // Transient focus on the ring stream is requested before autoplay.
                        // videoPlayListener abandons it on completion, onDestroy otherwise.
                        am.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        surfaceView.start();
                    }

                    imagePre.setVisibility(View.GONE);
                    imagePlay.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_cancel:
                stop();
                break;
            case R.id.preview_video:
                // Tapping the video pauses it and brings back the overlay, which previre_play then
                // uses to resume from the same position.
                if (surfaceView.isPlaying()) {
                    surfaceView.pause();
                }
                imagePlay.setVisibility(View.VISIBLE);
                break;
            case R.id.play_next:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.previre_play:
                if (!surfaceView.isPlaying()) {
                    surfaceView.start();
                }
                imagePre.setVisibility(View.GONE);
                imagePlay.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (surfaceView != null) {
            surfaceView.stopPlayback();
        }
        AudioManager audioManager = (AudioManager) SimbaApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
    }

    /**
     * Shared by the cancel button and back, so neither path sets a result before finishing.
     */
    private void stop() {
        surfaceView.stopPlayback();
        finish();
    }

    @Override
    public void onBackPressed() {
        stop();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        imagePlay.setVisibility(View.VISIBLE);
    }

    /**
     * Reacts only when this screen was opened with a message id equal to the recalled one; the
     * dialog cannot be dismissed except by its button, which closes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecallMessageEvent e) {
        if (e != null && msgid != null && msgid.equals(e.getMsgid())) {
            TextDialogBuilder builder = new TextDialogBuilder(this);
            builder.withTitle("提示");
            builder.isCancelable(false).isCancelableOnTouchOutside(false);
            builder.withMessageText("消息已被撤回").withButton1Text("确定").setButton1Click(v -> {
                builder.dismiss();
                finish();
            }).setSystemBar(R.color.black).show();
        }
    }

    /**
     * Registered on the video view in onCreate; after each finished playback it shows the overlay
     * again so the clip can be replayed.
     */
    MediaPlayer.OnCompletionListener videoPlayListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            AudioManager audioManager = (AudioManager) SimbaApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
            imagePlay.setVisibility(View.VISIBLE);
        }
    };
}
