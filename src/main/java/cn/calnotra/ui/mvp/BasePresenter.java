package cn.calnotra.ui.mvp;

public abstract class BasePresenter {
}
