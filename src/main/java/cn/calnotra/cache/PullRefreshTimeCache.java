package cn.calnotra.cache;

public class PullRefreshTimeCache {
}
