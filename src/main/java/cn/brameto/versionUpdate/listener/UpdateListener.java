package cn.brameto.versionUpdate.listener;


public interface UpdateListener {
}
