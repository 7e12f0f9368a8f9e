package cn.calnotra.file.upload.listener;

public interface FileUploadListener {
}
