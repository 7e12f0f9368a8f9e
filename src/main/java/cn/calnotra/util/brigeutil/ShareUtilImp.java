/*
 * Share bridge for the sns module; the sharing panel itself comes from SimbaShareToolImp.
 */
package cn.calnotra.util.brigeutil;

import android.content.Context;

import cn.calnotra.data.SimbaShareToolImp;

/**
 * @description : 给 sns 模块的分享桥接,分享面板由 SimbaShareToolImp 完成
 */
public class ShareUtilImp extends SimbaShareToolImp {
	private final Context context;

	public ShareUtilImp(Context context) {
		this.context = context;
	}
}
