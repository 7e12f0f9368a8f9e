package cn.calnotra.data;

public class FriendGroupData {
}
