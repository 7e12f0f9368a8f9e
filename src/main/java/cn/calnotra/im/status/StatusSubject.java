package cn.calnotra.im.status;

public class StatusSubject {
}
