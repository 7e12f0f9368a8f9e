package cn.calnotra.listener;

public interface SingleClickListener {
}
