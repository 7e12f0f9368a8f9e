/*
 * Serializable record placing one user in one department of an enterprise, with a sort order and
 * the user's duty there.
 */
package cn.calnotra.bean;

import java.io.Serializable;

/**
 * @description : 部门成员关系
 */
public class DepartRelationBean implements Serializable {
	public long enterid;
	public String departId;
	public long userid;
	public int order;
	/** 在该部门的职务 */
	public String duty;
}
