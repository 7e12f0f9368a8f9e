package cn.calnotra.cache;

public class PurviewInfoCache {
}
