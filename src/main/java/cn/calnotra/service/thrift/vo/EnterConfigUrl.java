/*
 * Config entry with a public type and organization id and a URL that can only be read.
 */
package cn.calnotra.service.thrift.vo;

/**
 * @description : 组织的地址配置项
 */
public class EnterConfigUrl {
	public String urlType;
	public long enterId;
	private String url;

	public String getUrl() {
		return url;
	}
}
