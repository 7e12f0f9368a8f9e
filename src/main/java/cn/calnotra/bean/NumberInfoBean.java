package cn.calnotra.bean;

public class NumberInfoBean {
}
