package cn.calnotra.listener;

public class ScreenShotListenManager {
}
