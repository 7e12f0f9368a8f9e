/*
 * Result of creating an organization: the new organization id, a result code and a message,
 * exposed through plain getters and setters with no checks.
 */
package cn.calnotra.service.thrift.enter;

/**
 * @description : 创建组织的结果
 */
public class EnterCreateResult {
	private long enterId;
	private int resultcode;
	private String resultmsg;

	public long getEnterId() {
		return enterId;
	}

	public void setEnterId(long enterId) {
		this.enterId = enterId;
	}

	public int getResultcode() {
		return resultcode;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	public String getResultmsg() {
		return resultmsg;
	}

	public void setResultmsg(String resultmsg) {
		this.resultmsg = resultmsg;
	}
}
