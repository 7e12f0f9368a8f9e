package com.cn.task;

public class TaskResult {
}
