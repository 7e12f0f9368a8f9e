package com.cn.task;

public class TaskAdapter {
}
