package cn.calnotra.manager;

public class GroupManager {
}
