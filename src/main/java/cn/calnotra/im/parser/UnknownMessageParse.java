package cn.calnotra.im.parser;

public class UnknownMessageParse {
}
