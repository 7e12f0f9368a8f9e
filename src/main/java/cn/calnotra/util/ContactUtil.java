package cn.calnotra.util;

public class ContactUtil {
}
