package cn.calnotra.util;

public class FileHelper {
}
