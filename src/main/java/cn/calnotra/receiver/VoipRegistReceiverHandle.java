package cn.calnotra.receiver;

public class VoipRegistReceiverHandle {
}
