package com.mitatec;

/**
 * Native voice-message codec of the SIPhone2 engine: records the microphone into a .vmsg file and
 * plays one back. Results are 0 on success.
 */
public class VMSG {

	public static native int begin_record(String out);

	public static native int end_record();

	public static native boolean is_recording();

	public static native int get_record_volume();

	public static native int begin_play(String fileName);

	public static native void end_play();

	public static native boolean is_playing();

	/**
	 * Length in milliseconds of a .vmsg file, -1 when the file is not one.
	 */
	public static native int get_length(String path);
}
