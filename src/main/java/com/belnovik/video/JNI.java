package com.belnovik.video;

/**
 * Native helpers of the SIPhone2 engine for the camera: frame format conversion, rotation, the
 * resolution the current call wants and whether video can be sent now.
 */
public class JNI {

	public static native void nv21_to_yuv420sp(byte[] buffer, int resolution);

	public static native void nv21_to_yuv420p(byte[] buffer, int resolution);

	/**
	 * Rotates the frame in place and returns the rotated resolution (width<<16|height).
	 */
	public static native int rotation(byte[] buffer, int resolution, int degree);

	public static native void clean_memory();

	public static native int preferred_resolution();

	public static native boolean sendable();

	/**
	 * Hands one encoded frame to the engine.
	 */
	public static native void send_h264(byte[] frame, int size, boolean keyFrame);
}
