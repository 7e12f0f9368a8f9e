package cn.calnotra.bean;

public class FriendGroupBean {
}
