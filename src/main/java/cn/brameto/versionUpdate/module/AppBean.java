package cn.brameto.versionUpdate.module;


public class AppBean {
}
