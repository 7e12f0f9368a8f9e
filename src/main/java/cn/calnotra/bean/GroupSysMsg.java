package cn.calnotra.bean;

public class GroupSysMsg {
}
