package cn.calnotra.bean;

public class Smiley {
}
