package cn.calnotra.receiver;

public class BootBroadcastReceiver {
}
