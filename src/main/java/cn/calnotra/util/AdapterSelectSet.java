package cn.calnotra.util;

public class AdapterSelectSet {
}
