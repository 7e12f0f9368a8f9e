package cn.calnotra.bean;

public class MyFragmentItem {
}
