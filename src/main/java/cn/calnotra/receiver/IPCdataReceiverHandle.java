package cn.calnotra.receiver;

public class IPCdataReceiverHandle {
}
