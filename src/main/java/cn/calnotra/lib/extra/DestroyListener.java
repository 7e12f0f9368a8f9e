package cn.calnotra.lib.extra;

public interface DestroyListener {
}
