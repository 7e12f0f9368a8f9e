package cn.calnotra.selectmember.event;


public class RightButtonEvent {
}
