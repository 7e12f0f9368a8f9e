package cn.calnotra.util;

public class ACache {
}
