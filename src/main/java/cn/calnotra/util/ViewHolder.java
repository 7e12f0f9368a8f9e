package cn.calnotra.util;

public class ViewHolder {
}
