package cn.calnotra.trafficemergency.support;


public class TrafficUserEvent {
}
