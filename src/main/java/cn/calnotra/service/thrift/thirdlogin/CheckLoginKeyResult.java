package cn.calnotra.service.thrift.thirdlogin;

public class CheckLoginKeyResult {
}
