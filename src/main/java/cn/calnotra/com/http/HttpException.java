package cn.calnotra.com.http;

public class HttpException {
}
