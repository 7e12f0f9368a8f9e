package cn.calnotra.file.upload;

public class FileUploaderEngine {
}
