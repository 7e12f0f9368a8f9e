package cn.calnotra.manager;

public class FriendNodeManager {
}
