package cn.calnotra.im.bean;

public class VideoMsgBodyBean {
}
