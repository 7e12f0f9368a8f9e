package cn.calnotra.bean;

public class VersionDescription {
}
