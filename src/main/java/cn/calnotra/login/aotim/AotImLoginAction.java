package cn.calnotra.login.aotim;

public class AotImLoginAction {
}
