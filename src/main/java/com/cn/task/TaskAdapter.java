/*
 * Abstract only so that it must be subclassed; every callback is a no-op, so an unhandled stage is
 * silently ignored.
 */
package com.cn.task;

/**
 * TaskListener 的空实现, 只需覆盖关心的回调
 */
public abstract class TaskAdapter implements TaskListener {

	@Override
	public void onPreExecute(GenericTask task) {
	}

	@Override
	public void onPostExecute(GenericTask task, TaskResult result) {
	}

	@Override
	public void onCancelled(GenericTask task) {
	}
}
