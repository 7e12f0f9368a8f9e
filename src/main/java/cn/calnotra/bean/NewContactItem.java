package cn.calnotra.bean;

public class NewContactItem {
}
