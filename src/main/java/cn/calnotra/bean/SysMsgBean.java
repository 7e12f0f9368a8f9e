package cn.calnotra.bean;

public class SysMsgBean {
}
