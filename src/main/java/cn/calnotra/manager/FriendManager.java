package cn.calnotra.manager;

public class FriendManager {
}
