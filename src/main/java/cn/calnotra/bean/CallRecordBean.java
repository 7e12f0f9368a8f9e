package cn.calnotra.bean;

public class CallRecordBean {
}
