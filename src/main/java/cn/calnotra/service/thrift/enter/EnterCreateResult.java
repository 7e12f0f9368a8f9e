package cn.calnotra.service.thrift.enter;

public class EnterCreateResult {
}
