package cn.calnotra.login.yisheng;

public interface LoginListener {
}
