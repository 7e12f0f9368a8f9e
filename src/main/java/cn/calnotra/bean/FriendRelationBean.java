package cn.calnotra.bean;

public class FriendRelationBean {
}
