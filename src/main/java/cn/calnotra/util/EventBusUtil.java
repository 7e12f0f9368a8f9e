package cn.calnotra.util;

public class EventBusUtil {
}
