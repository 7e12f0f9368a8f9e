package cn.calnotra.im.parser;

public abstract class AbstractImMessageParser {
}
