package cn.calnotra.bean;

public class VideoMsgBean {
}
