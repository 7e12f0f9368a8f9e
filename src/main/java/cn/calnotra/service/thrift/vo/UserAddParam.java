/*
 * Parameters for adding an organization member: name, position and mobile. Each field starts as an
 * empty string, so an unset field reads as "", though a setter can still store null.
 */
package cn.calnotra.service.thrift.vo;

/**
 * @description : 添加组织成员的参数
 */
public class UserAddParam {
	private String userName = "";
	private String position = "";
	private String mobile = "";

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
