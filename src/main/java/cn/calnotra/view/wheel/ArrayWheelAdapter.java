package cn.calnotra.view.wheel;


public class ArrayWheelAdapter<T> {
}
