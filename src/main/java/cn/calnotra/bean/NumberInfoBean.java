/*
 * One phone number from the system address book, with its raw contact id and number type, exposed
 * through plain getters and setters.
 */
package cn.calnotra.bean;

/**
 * @description : 系统通讯录的一个号码
 */
public class NumberInfoBean {
	private String raw_contact_id;
	private int type;
	private String number;

	public String getRaw_contact_id() {
		return raw_contact_id;
	}

	public void setRaw_contact_id(String raw_contact_id) {
		this.raw_contact_id = raw_contact_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
