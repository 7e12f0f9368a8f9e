package com.mitatec;

/**
 * Helpers for video resolutions packed as width<<16|height.
 */
public class VideoUtil {

	public static boolean isLandscape(int resolution) {
		return (resolution >> 16) > (resolution & 0xFFFF);
	}
}
