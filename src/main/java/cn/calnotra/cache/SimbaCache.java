package cn.calnotra.cache;

public class SimbaCache {
}
