package cn.calnotra;

public abstract class BasePresenter {
}
