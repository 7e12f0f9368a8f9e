/*
 * Named arguments for a task, kept in a HashMap: a repeated key replaces the old value, and an
 * absent key reads as null.
 */
package com.cn.task;

import java.util.HashMap;

/**
 * 后台任务的参数
 */
public class TaskParams {
	private final HashMap<String, Object> params = new HashMap<String, Object>();

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public Object get(String key) {
		return params.get(key);
	}
}
