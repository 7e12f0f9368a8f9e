package cn.calnotra.trafficemergency.support;


public class TrafficOperation {
}
