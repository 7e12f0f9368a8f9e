package cn.calnotra.cache;

public class SendMessageMsgidCache {
}
