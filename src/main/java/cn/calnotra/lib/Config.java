package cn.calnotra.lib;

public class Config {
}
