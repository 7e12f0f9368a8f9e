/*
 * Mirrors Player for capture: a 32 kHz mono 16-bit microphone AudioRecord is read on an
 * urgent-audio thread until destroy clears the flag and joins.
 */
package com.belnovik;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

class Recorder {

	Thread mThread = new Thread() {
		@Override
		public void run() {
			super.run();

			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

			loop();
		}
	};

	volatile boolean mRunning = true;

	public Recorder() {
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
		int min_buffer_size = AudioRecord.getMinBufferSize(32000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		// Sized as in Player: half the minimum, at least 1600, then doubled.
		min_buffer_size /= 2;

		if (min_buffer_size < 1600)
			min_buffer_size = 1600;

		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
				32000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, min_buffer_size << 1);

		recorder.startRecording();

		short[] buffer = new short[320];
		while (mRunning) {
			// Each read overwrites the same 320-sample buffer, which is 10 ms at 32 kHz; destroy
			// waits for the current read to return.
			recorder.read(buffer, 0, buffer.length);
		}

		recorder.release();
	};
}
