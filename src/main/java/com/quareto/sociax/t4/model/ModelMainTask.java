/*
 * Declares package-private task fields with no accessors or constructor; checkValid always returns
 * false and getUserface returns null.
 */
package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

public class ModelMainTask extends SociaxItem {


	String id;
	String name;
	String desc;// 任务描述
	int exp;
	int score;
	String surplus;// 任务剩余
	boolean receive;// 是否接取任务
	boolean iscomplete;// 任务是否完成

	@Override
	public boolean checkValid() {

		return false;
	}

	@Override
	public String getUserface() {
		return null;
	}

}
