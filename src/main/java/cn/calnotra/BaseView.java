package cn.calnotra;

public abstract class BaseView {
}
