package com.mitatec;

import io.dcloud.common.adapter.util.Logger;

/**
 * Static wrappers that log each call and return what VMSG returns.
 */
public class VoiceTalkback {

	/*!
	 * \brief 启动录音
	 * \param out 录音保存的路径文件名
	 */

	public static int begin_record(String out) {

		Logger.i("begin_record:" + out);
		return VMSG.begin_record(out);
	}

	/*!
	 * \brief 结束录音
	 */
	public static int end_record() {

		Logger.i("end_record");
		return VMSG.end_record();
	}

	/*!
	 * \brief 是否正处于录音中
	 * \return ture正处于录音,false没有处于录音状态
	 */
	public static boolean is_recording() {

		// Logs on every call, including when polled repeatedly.
		Logger.i("is_recording");
		return VMSG.is_recording();
	}

	/*!
	 * \brief 取录音的音量
	 */
	public static int get_record_volume() {

		Logger.i("get_record_volume");
		return VMSG.get_record_volume();
	}

	/*!
	 * \brief 音频播放 \param fileName播放的音频文件路径
	 */
	public static int begin_play(String fileName) {

		Logger.i("begin_play:" + fileName);
		return VMSG.begin_play(fileName);
	}

	/*!
	 * \brief 结束播放声音
	 */
	public static void end_play() {

		Logger.i("end_play");
		VMSG.end_play();
	}

	/*!
	 * \brief 是否正在播放中
	 * \return true 播放中,false没有播放
	 */
	public static boolean is_playing() {

		// Logs on every call, including when polled repeatedly.
		Logger.i("is_playing");
		return VMSG.is_playing();
	}

	/*!
	 * \brief 录音文件的长度-时间
	 * \param path 录音文件的路径
	 * \return 返回文件的时间
	 */
	public static int get_length(String path) {

		Logger.i("get_length");
		return VMSG.get_length(path);
	}
}
