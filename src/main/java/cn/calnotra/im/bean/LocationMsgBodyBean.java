package cn.calnotra.im.bean;

public class LocationMsgBodyBean {
}
