package cn.calnotra.util;

public class Base64 {
}
