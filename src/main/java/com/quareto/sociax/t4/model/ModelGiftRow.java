package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

/**
 * 记住 这个size 一定要求数据固定每行格子数
 */

public class ModelGiftRow extends SociaxItem {


	/**
	 * childsize replaces the default size. childs starts empty, and the caller is expected to fill
	 * it.
	 */
	public ModelGiftRow(int childsize){
		size = childsize;
		childs = new ListData<ModelGift>();
	}

	int size = 1;

	ListData<ModelGift> childs;

	public ListData<ModelGift> getChilds() {
		return childs;
	}

	public void setChilds(ListData<ModelGift> childs) {
		this.childs = childs;
	}

	/**
	 * size is the fixed number of cells per row. A position of size or more returns null instead
	 * of reading childs.
	 */
	public ModelGift getChildAt(int position) {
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
