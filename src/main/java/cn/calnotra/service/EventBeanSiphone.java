package cn.calnotra.service;

public class EventBeanSiphone {
}
