package cn.calnotra.data;

public interface Callback {
}
