package cn.calnotra.util;

public class FileMd5Digest {
}
