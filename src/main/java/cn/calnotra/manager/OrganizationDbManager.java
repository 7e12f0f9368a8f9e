package cn.calnotra.manager;

public class OrganizationDbManager {
}
