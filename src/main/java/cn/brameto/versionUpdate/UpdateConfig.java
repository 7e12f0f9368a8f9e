package cn.brameto.versionUpdate;


public class UpdateConfig {
}
