package cn.calnotra.login;

public interface LoginAction {
}
