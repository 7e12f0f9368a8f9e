package com.cn.task;

public interface TaskListener {
}
