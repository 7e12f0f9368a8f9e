package cn.calnotra.receiver;

public class ConnectivityReceiverHandle {
}
