package com.cn.task;

public class TaskParams {
}
