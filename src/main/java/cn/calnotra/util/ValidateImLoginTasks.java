package cn.calnotra.util;

public class ValidateImLoginTasks {
}
