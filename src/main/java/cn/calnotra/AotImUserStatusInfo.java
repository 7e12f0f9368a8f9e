package cn.calnotra;

public class AotImUserStatusInfo {
}
