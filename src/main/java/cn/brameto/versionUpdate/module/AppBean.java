package cn.brameto.versionUpdate.module;

/**
 * 新版本的信息，随UpdateListener.hasUpdate传出
 */
public class AppBean {
}
