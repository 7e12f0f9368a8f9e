/*
 * Wraps the platform H.264 encoder. open configures and starts it for a packed frame size, offer
 * feeds one raw frame and drains every finished frame to JNI.send_h264, and close stops and
 * releases it. The fields are shared between these calls with no locking.
 */
package com.belnovik.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Encodes camera frames to H.264 with the platform encoder and hands each encoded frame to the
 * engine (JNI.send_h264). resolution is width<<16|height.
 */
public class H264Encoder {

	static final String TAG = "H264Encoder";
	static final String MIME = "video/avc";

	private MediaCodec mCodec;
	private int mResolution = 0;
	private int mInputFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
	private long mFrameIndex = 0;
	private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();

	public int getResolution() {
		return mResolution;
	}

	/**
	 * Colour layout the encoder wants its input in (21 semi-planar, 19 planar).
	 */
	public int get_input_format() {
		return mInputFormat;
	}

	public boolean open(int resolution) {
		close();
		// The size is packed with the width in the high 16 bits and the height in the low 16, so
		// 0x028001E0 opens 640 x 480.
		int width = resolution >> 16;
		int height = resolution & 0xFFFF;
		try {
			MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mInputFormat);
			// The bit rate is three bits per pixel, so 640 x 480 asks for 921600 bits per second.
			format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 3);
			format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
			// Requests a key frame every 2 seconds at the declared 15 frames per second.
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
			mCodec = MediaCodec.createEncoderByType(MIME);
			mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			mCodec.start();
		} catch (Exception e) {
			Log.e(TAG, "open " + width + "x" + height + " failed", e);
			// Releases any partial setup so that mCodec is null and later offer calls do nothing.
			close();
			return false;
		}
		// Set only after a successful start, and close resets it to 0, so getResolution returns 0
		// whenever no encoder is running.
		mResolution = resolution;
		mFrameIndex = 0;
		return true;
	}

	public void close() {
		if (mCodec != null) {
			try {
				mCodec.stop();
				mCodec.release();
			} catch (Exception e) {
				Log.e(TAG, "close", e);
			}
			mCodec = null;
		}
		mResolution = 0;
	}

	/**
	 * Queues one raw frame and sends every encoded frame that is ready.
	 */
	public void offer(byte[] buffer) {
		if (mCodec == null) {
			return;
		}
		try {
			// A zero timeout never blocks. When no input buffer is free, this frame is dropped,
			// but ready output is still drained.
			int inIndex = mCodec.dequeueInputBuffer(0);
			if (inIndex >= 0) {
				ByteBuffer in = mCodec.getInputBuffer(inIndex);
				in.clear();
				// A frame larger than the buffer is cut to fit, and a smaller frame fills only its
				// own length.
				int len = Math.min(in.remaining(), buffer.length);
				in.put(buffer, 0, len);
				// Timestamps assume 15 frames per second whatever the real capture timing, so
				// frame index 3 gets 200000 microseconds.
				mCodec.queueInputBuffer(inIndex, 0, len, mFrameIndex++ * 1000000L / 15, 0);
			}
			int outIndex = mCodec.dequeueOutputBuffer(mInfo, 0);
			// Negative results, such as try-again or format-changed, end the loop, so each call
			// sends only the frames already finished.
			while (outIndex >= 0) {
				ByteBuffer out = mCodec.getOutputBuffer(outIndex);
				byte[] frame = new byte[mInfo.size];
				out.position(mInfo.offset);
				out.get(frame, 0, mInfo.size);
				// Each frame goes out as a fresh array. The key-frame flag is read before the
				// buffer is handed back to the codec.
				JNI.send_h264(frame, mInfo.size, (mInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
				mCodec.releaseOutputBuffer(outIndex, false);
				outIndex = mCodec.dequeueOutputBuffer(mInfo, 0);
			}
		} catch (Exception e) {
			Log.e(TAG, "offer", e);
		}
	}
}
