/*
 * A menu entry holding a label, an image resource id and the listener to run on click.
 */
package cn.calnotra.bean;

import android.view.View;

/**
 * @description : 添加功能菜单项
 */
public class AddMenuItem {
	public int mImgResid;
	public String mName;
	public View.OnClickListener onClickListener;

	public AddMenuItem(String name, int imgResid, View.OnClickListener onClickListener) {
		this.mImgResid = imgResid;
		this.mName = name;
		this.onClickListener = onClickListener;
	}
}
