package cn.calnotra.bean;

public class FriendNodeBean {
}
