package cn.calnotra.bean;

public class SelectedDepart {
}
