package cn.calnotra.cache;

public class ATCacheManager {
}
