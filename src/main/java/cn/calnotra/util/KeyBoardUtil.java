package cn.calnotra.util;

public class KeyBoardUtil {
}
