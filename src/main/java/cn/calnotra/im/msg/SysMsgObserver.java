package cn.calnotra.im.msg;

public class SysMsgObserver {
}
