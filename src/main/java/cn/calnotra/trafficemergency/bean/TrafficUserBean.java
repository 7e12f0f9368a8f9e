package cn.calnotra.trafficemergency.bean;


public class TrafficUserBean {
}
