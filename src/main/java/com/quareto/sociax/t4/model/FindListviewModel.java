package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

/**
 * 发现页列表的一项：图片、中间文字、底部文字、id和类型
 */
public class FindListviewModel extends SociaxItem {

	private String url;
	private String center;
	private String bottom;
	private int id;
	private int type;
	private String detailUrl;
	private int space_privacy;

	/**
	 * @param type 0为中间显示文字，1为底部显示文字
	 */
	public FindListviewModel(String url, String center, String bottom, int id, int type) {
		this.url = url;
		this.center = center;
		this.bottom = bottom;
		this.id = id;
		this.type = type;
	}

	public String getCenter() {
		return center;
	}

	public String getBottom() {
		return bottom;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	/** 详情页地址 */
	public void setUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getUrl() {
		return detailUrl;
	}

	public void setSpace_privacy(int space_privacy) {
		this.space_privacy = space_privacy;
	}

	public int getSpace_privacy() {
		return space_privacy;
	}

	@Override
	public boolean checkValid() {
		return id > 0;
	}

	@Override
	public String getUserface() {
		return url;
	}
}
