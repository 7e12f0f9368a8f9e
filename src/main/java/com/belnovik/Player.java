/*
 * Keeps a 32 kHz mono 16-bit AudioTrack playing silence on its own urgent-audio thread, from
 * construction until destroy clears the flag and joins.
 */
package com.belnovik;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

class Player {

	Thread mThread = new Thread() {
		@Override
		public void run() {
			super.run();

			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

			loop();
		}
	};

	volatile boolean mRunning = true;

	public Player() {
		mThread.start();
	}

	public void destroy() {
		mRunning = false;
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	void loop() {
		int buffer_size = AudioTrack.getMinBufferSize(32000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		// Half the reported minimum, floored at 1600, is doubled back for the track. For example,
		// a minimum of 4096 gives 2048 and then 4096, while 2000 gives 1000, is raised to 1600,
		// and becomes 3200.
		buffer_size /= 2;

		if (buffer_size < 1600)
			buffer_size = 1600;

		int streamType = AudioManager.STREAM_VOICE_CALL;
		// The mode is read once here, so a later change needs a new Player.
		if (AudioSession.MODE_CALL == AudioSession.instance.get_sound_mode())
			streamType = AudioManager.STREAM_VOICE_CALL;
		else
			streamType = AudioManager.STREAM_MUSIC;
		AudioTrack track = new AudioTrack(
				streamType,
				32000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, buffer_size << 1,
				AudioTrack.MODE_STREAM);

		track.play();


		short[] buffer = new short[320];
		while (mRunning) {
			track.write(buffer, 0, 320);
		}

		track.release();
	};
}
