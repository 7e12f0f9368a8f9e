package cn.calnotra.file.loader;

public class FileLoader {
}
