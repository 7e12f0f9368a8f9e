package cn.calnotra.cache;

public class OfflineMsgGetStatusCache {
}
