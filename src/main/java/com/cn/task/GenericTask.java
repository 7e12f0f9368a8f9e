package com.cn.task;

public abstract class GenericTask {
}
