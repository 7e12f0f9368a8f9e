package cn.calnotra.file.loader.disc;

public class DiscUtil {
}
