package cn.calnotra.file.loader.listener;

public interface FileLoadingProgressListener {
}
