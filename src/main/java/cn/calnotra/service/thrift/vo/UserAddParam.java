package cn.calnotra.service.thrift.vo;

public class UserAddParam {
}
