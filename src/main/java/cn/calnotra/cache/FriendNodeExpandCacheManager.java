package cn.calnotra.cache;

public class FriendNodeExpandCacheManager {
}
