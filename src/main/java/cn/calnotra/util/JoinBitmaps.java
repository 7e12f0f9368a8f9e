package cn.calnotra.util;

public class JoinBitmaps {
}
