package com.quareto.sociax.thinksnsbase.bean;

import java.io.Serializable;

/**
 * 社区数据项的基类
 */
public abstract class SociaxItem implements Serializable {

	/**
	 * 数据是否完整可用
	 */
	public abstract boolean checkValid();

	/**
	 * 该项对应用户的头像地址
	 */
	public abstract String getUserface();
}
