/*
 * Stand-in for the camera helpers of the SIPhone2 native engine behind com.belnovik.video.JNI
 * (Robolectric shadow). Frames are left as they are; video can be sent while a video call is
 * connected, at 640x480; encoded frames are only counted.
 */
package com.belnovik.shadow;

import com.belnovik.video.JNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNI.class)
public class ShadowVideoJNI {

	private static int sentFrames;

	@Implementation
	protected static void nv21_to_yuv420sp(byte[] buffer, int resolution) {
	}

	@Implementation
	protected static void nv21_to_yuv420p(byte[] buffer, int resolution) {
	}

	@Implementation
	protected static int rotation(byte[] buffer, int resolution, int degree) {
		if (degree == 90 || degree == 270) {
			return ((resolution & 0xFFFF) << 16) | (resolution >> 16);
		}
		return resolution;
	}

	@Implementation
	protected static void clean_memory() {
	}

	@Implementation
	protected static int preferred_resolution() {
		return sendable() ? (640 << 16) | 480 : 0;
	}

	@Implementation
	protected static boolean sendable() {
		ShadowPhone.Line line = ShadowPhone.connectedLine();
		return line != null && line.video;
	}

	@Implementation
	protected static synchronized void send_h264(byte[] frame, int size, boolean keyFrame) {
		sentFrames++;
	}

	public static synchronized int getSentFrames() {
		return sentFrames;
	}
}
