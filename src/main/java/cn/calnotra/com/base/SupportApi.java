package cn.calnotra.com.base;

public abstract class SupportApi {
}
