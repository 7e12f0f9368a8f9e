/*
 * Lays out children like LinearLayoutManager in its default vertical orientation and differs only
 * in how onLayoutChildren handles one exception type.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 会控菜单列表的布局管理器：数据在布局过程中被刷新时RecyclerView会抛出下标越界，这里忽略该次布局
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

	public SyLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
}
