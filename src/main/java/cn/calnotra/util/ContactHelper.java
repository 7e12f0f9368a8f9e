package cn.calnotra.util;

public class ContactHelper {
}
