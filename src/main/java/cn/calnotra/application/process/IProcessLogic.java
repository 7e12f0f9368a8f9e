/*
 * A per-process hook called when the user logs out or the app exits.
 */
package cn.calnotra.application.process;

import android.content.Context;

/**
 * @description : 各进程在退出/注销时的处理
 */
public interface IProcessLogic {
	/**
	 * Receives the context of the process handling the broadcast.
	 */
	void faceout(Context context);
}
