package cn.calnotra.bean;

public class GroupRelationBean {
}
