package cn.calnotra.bean;

public class MsgItem {
}
