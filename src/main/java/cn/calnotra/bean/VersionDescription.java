/*
 * Device type paired with the minimum version string it must run.
 */
package cn.calnotra.bean;

/**
 * @description : 版本说明(强制升级判断)
 */
public class VersionDescription {
	public int deviceType;
	public String minimumVersion;
}
