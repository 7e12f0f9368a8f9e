package cn.calnotra.cache;

public class ChatContactNameCache {
}
