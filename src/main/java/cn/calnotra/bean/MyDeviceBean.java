package cn.calnotra.bean;

public class MyDeviceBean {
}
