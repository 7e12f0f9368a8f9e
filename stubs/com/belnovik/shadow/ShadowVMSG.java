/*
 * Stand-in for the voice-message codec of the SIPhone2 native engine behind com.mitatec.VMSG
 * (Robolectric shadow). No sound is recorded or played: a recording writes a small .vmsg file
 * holding its length, and playing such a file lasts that long.
 */
package com.belnovik.shadow;

import com.mitatec.VMSG;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps the record and play state in static fields: begin_record writes a file holding 0,
 * end_record rewrites it with the elapsed milliseconds, and begin_play sets an end time from
 * get_length.
 */
@Implements(VMSG.class)
public class ShadowVMSG {

	private static final String MAGIC = "VMSG:";

	private static String recordPath;
	private static long recordStart;
	private static long playEnd;

	@Implementation
	protected static synchronized int begin_record(String out) {
		if (recordPath != null || out == null) {
			return -1;
		}
		File file = new File(out);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		recordPath = out;
		recordStart = System.currentTimeMillis();
		return write(file, 0) ? 0 : -1;
	}

	@Implementation
	protected static synchronized int end_record() {
		if (recordPath == null) {
			return -1;
		}
		boolean ok = write(new File(recordPath), (int) (System.currentTimeMillis() - recordStart));
		recordPath = null;
		return ok ? 0 : -1;
	}

	@Implementation
	protected static synchronized boolean is_recording() {
		return recordPath != null;
	}

	@Implementation
	protected static int get_record_volume() {
		return 0;
	}

	@Implementation
	protected static synchronized int begin_play(String fileName) {
		int length = get_length(fileName);
		if (length < 0) {
			return -1;
		}
		playEnd = System.currentTimeMillis() + length;
		return 0;
	}

	@Implementation
	protected static synchronized void end_play() {
		playEnd = 0;
	}

	@Implementation
	protected static synchronized boolean is_playing() {
		return System.currentTimeMillis() < playEnd;
	}

	@Implementation
	protected static int get_length(String path) {
		if (path == null) {
			return -1;
		}
		try {
			String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
			return text.startsWith(MAGIC) ? Integer.parseInt(text.substring(MAGIC.length()).trim()) : -1;
		} catch (IOException | NumberFormatException e) {
			return -1;
		}
	}

	private static boolean write(File file, int millis) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write((MAGIC + millis).getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
