package cn.calnotra.view.wheel;


public interface OnWheelScrollListener {
}
