package cn.calnotra.util;

public class SimbaLog {
}
