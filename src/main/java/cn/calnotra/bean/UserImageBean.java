package cn.calnotra.bean;

public class UserImageBean {
}
