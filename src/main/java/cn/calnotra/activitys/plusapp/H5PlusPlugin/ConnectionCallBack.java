package cn.calnotra.activitys.plusapp.H5PlusPlugin;

/**
 * 与 MessengerService 连接上之后要做的事
 */
public interface ConnectionCallBack {
    void run();
}
