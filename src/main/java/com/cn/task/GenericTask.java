/*
 * Runs the subclass's _doInBackground on an AsyncTask worker and relays start, result and
 * cancellation to one TaskListener. cancelRuning can suppress both the work and the result.
 */
package com.cn.task;

import android.os.AsyncTask;

/**
 * 后台任务: 子类在 _doInBackground 里做事, 结果通过 TaskListener 回到主线程
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> {
	private TaskListener listener;
	/**
	 * volatile because it is written from the caller's thread and read on the worker.
	 */
	private volatile boolean cancelRuning = false;

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	protected abstract TaskResult _doInBackground(TaskParams... params);

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute(this);
		}
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		// If the task was marked before the worker started, the subclass work is skipped and
		// CANCELLED is returned.
		if (cancelRuning) {
			return TaskResult.CANCELLED;
		}
		return _doInBackground(params);
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		// Once the task is marked, its result is withheld from the listener even if the work
		// finished.
		if (listener != null && !cancelRuning) {
			listener.onPostExecute(this, result);
		}
	}

	@Override
	protected void onCancelled() {
		if (listener != null) {
			listener.onCancelled(this);
		}
	}

	/** 不再回调结果(任务本身仍可能跑完) */
	public void cancelRuning() {
		cancelRuning = true;
	}
}
