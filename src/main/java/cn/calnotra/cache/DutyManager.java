package cn.calnotra.cache;

public class DutyManager {
}
