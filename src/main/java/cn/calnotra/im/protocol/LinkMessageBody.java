package cn.calnotra.im.protocol;

public class LinkMessageBody {
}
