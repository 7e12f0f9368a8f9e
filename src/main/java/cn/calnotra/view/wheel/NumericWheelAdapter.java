package cn.calnotra.view.wheel;


public class NumericWheelAdapter {
}
