/*
 * Receives a GenericTask's start, result and cancellation, each together with the task itself.
 */
package com.cn.task;

/**
 * 后台任务的回调(主线程)
 */
public interface TaskListener {
	void onPreExecute(GenericTask task);

	void onPostExecute(GenericTask task, TaskResult result);

	void onCancelled(GenericTask task);
}
