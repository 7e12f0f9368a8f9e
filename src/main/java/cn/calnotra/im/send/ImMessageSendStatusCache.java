package cn.calnotra.im.send;

public interface ImMessageSendStatusCache {
}
