package cn.calnotra.manager;

public class CommonDepartManager {
}
