package cn.calnotra.cache.disk;

public class DiskCacheFactory {
}
