package cn.calnotra.cache;

public class LastMsgCacheManager {
}
