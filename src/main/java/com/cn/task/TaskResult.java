/*
 * Outcome of a task. GenericTask itself returns CANCELLED when the task is marked before its work
 * starts.
 */
package com.cn.task;

/**
 * 后台任务的结果
 */
public enum TaskResult {
	OK, FAILED, CANCELLED
}
