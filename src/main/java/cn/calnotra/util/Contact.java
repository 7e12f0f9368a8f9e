package cn.calnotra.util;

public class Contact {
}
