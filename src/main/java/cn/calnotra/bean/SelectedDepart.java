package cn.calnotra.bean;

import java.io.Serializable;

/**
 * @description : 已选择的部门
 */
public class SelectedDepart implements Serializable {
	private String departId;
	private long enterId;
	private String departName;

	public String getDepartId() {
		return departId;
	}

	public void setDepartId(String departId) {
		this.departId = departId;
	}

	public long getEnterId() {
		return enterId;
	}

	public void setEnterId(long enterId) {
		this.enterId = enterId;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}
}
