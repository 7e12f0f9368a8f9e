package cn.calnotra.manager;

public class OrganizationLoadManager {
}
