package cn.calnotra.trafficemergency.service.model;


public class DeviceInfo {
}
