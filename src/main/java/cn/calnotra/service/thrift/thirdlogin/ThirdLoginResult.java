package cn.calnotra.service.thrift.thirdlogin;

public class ThirdLoginResult {
}
