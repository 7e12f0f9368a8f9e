package cn.calnotra.util.share;

public class UrlBlacklistUtil {
}
