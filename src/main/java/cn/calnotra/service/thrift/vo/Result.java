package cn.calnotra.service.thrift.vo;

public class Result {
}
