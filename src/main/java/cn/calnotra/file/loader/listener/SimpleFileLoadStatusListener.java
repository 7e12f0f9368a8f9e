package cn.calnotra.file.loader.listener;

public class SimpleFileLoadStatusListener {
}
