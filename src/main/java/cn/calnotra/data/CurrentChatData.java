package cn.calnotra.data;

public class CurrentChatData {
}
