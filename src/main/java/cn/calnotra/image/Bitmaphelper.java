package cn.calnotra.image;

public class Bitmaphelper {
}
