package cn.calnotra.bean;

public class ImSdkLoginEvent {
}
