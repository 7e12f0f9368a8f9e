package pro.simba.imsdk;

/**
 * IM SDK 的时间工具：返回与服务器校准后的当前时间（由 imsdk 本地库实现）
 */
public final class Util {
    public static native long getNowTimeSeconds();

    public static native long getNowTimeMilliseconds();

    public static native long getNowTimeMicroseconds();
}
