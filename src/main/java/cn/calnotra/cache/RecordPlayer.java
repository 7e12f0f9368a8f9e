/*
 * Wraps one MediaPlayer, which setData replaces for each recording URL and prepares
 * asynchronously. Calling play() before preparation only sets a flag, and the prepared listener
 * acts on it. A main-thread Runnable reports progress to the listener while playback runs. stop()
 * and clearMp() both release the player and reset all flags, but only stop() calls playStop.
 */
package cn.calnotra.cache;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * @description : 会议录音的播放器(一次只放一条)。播放中每 500 毫秒报告进度, 放完或停止时回调 playStop
 */
public class RecordPlayer {
	private static RecordPlayer instance;
	private MediaPlayer mediaPlayer;
	private String url = "";
	private boolean pause = false;
	private boolean prepared = false;
	private boolean startWhenPrepared = false;
	private ProgressState progressListener;
	/**
	 * Bound to the main looper, so progress callbacks arrive on the UI thread whichever thread
	 * called play().
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				if (progressListener != null) {
					progressListener.setProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
				}
				// Reschedules itself only while playing, so a pause or the end of playback ends
				// the loop with no further cleanup.
				handler.postDelayed(this, 500);
			}
		}
	};

	private RecordPlayer() {
	}

	public static synchronized RecordPlayer getInstance() {
		if (instance == null) {
			instance = new RecordPlayer();
		}
		return instance;
	}

	public void setProgressListener(ProgressState listener) {
		this.progressListener = listener;
	}

	public String getUrl() {
		return url;
	}

	/** 换一条录音: 停掉当前的, 异步准备 */
	public void setData(String url) {
		// clearMp resets url to "", so the new URL must be assigned after it.
		clearMp();
		this.url = url == null ? "" : url;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(mp -> {
			prepared = true;
			if (startWhenPrepared) {
				play();
			}
		});
		// Completion and errors both release the player and call playStop. Returning true marks
		// the error as handled, so MediaPlayer does not also call the completion listener.
		mediaPlayer.setOnCompletionListener(mp -> stop());
		mediaPlayer.setOnErrorListener((mp, what, extra) -> {
			stop();
			return true;
		});
		try {
			mediaPlayer.setDataSource(this.url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
	}

	/** 开始/继续播放; 还没准备好时准备好后开始 */
	public void play() {
		if (mediaPlayer != null && !prepared) {
			// The prepared listener sees this flag and calls play() again, which then takes the
			// start branch.
			startWhenPrepared = true;
		} else if (mediaPlayer != null) {
			mediaPlayer.start();
			pause = false;
			// Removing the task first keeps a repeated play() from running two progress loops.
			handler.removeCallbacks(progressTask);
			handler.post(progressTask);
		}
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			pause = true;
			handler.removeCallbacks(progressTask);
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public boolean isPause() {
		return mediaPlayer != null && pause;
	}

	/** 停止播放并通知 */
	public void stop() {
		releasePlayer();
		if (progressListener != null) {
			progressListener.playStop();
		}
	}

	/** 释放播放器(离开页面时), 不回调 */
	public void clearMp() {
		releasePlayer();
	}

	private void releasePlayer() {
		handler.removeCallbacks(progressTask);
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException ignored) {
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		pause = false;
		prepared = false;
		startWhenPrepared = false;
		url = "";
	}

	public interface ProgressState {
		void setProgress(int position, int duration);

		void playStop();
	}
}
