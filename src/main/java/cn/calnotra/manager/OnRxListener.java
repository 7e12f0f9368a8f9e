package cn.calnotra.manager;

public interface OnRxListener {
}
