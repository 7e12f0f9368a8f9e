package cn.calnotra;

/**
 * @description : MVP 的 Presenter(搜索页)
 */
public interface BasePresenter {
}
