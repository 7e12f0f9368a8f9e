package cn.calnotra.lib;

public interface ActivityProxy {
}
