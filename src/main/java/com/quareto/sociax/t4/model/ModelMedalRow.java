package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

/**
 * 记住 这个size 一定要求数据固定每行格子数
 */

public class ModelMedalRow extends SociaxItem {


	/**
	 * childsize replaces the default size of 1. childs starts empty, and the caller is expected to
	 * fill it.
	 */
	public ModelMedalRow(int childsize){
		size = childsize;
		childs = new ListData<ModelUserMedal>();
	}

	int size = 1;

	ListData<ModelUserMedal> childs;

	public ListData<ModelUserMedal> getChilds() {
		return childs;
	}

	public void setChilds(ListData<ModelUserMedal> childs) {
		this.childs = childs;
	}

	/**
	 * size is the fixed number of cells per row. A position of size or greater returns null and
	 * never touches childs.
	 */
	public ModelUserMedal getChildAt(int position) {
		if(position >= size){
			// 若大于等于size 证明这张图是假的
			return null;
		}
		return childs.get(position);
	}

	@Override
	public boolean checkValid() {

		return false;
	}

	@Override
	public String getUserface() {

		return null;
	}
}
