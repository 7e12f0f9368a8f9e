package cn.calnotra.util;

import android.util.SparseArray;
import android.view.View;

/**
 * @description : 列表项里的控件缓存在 convertView 的 tag 里
 */
public class ViewHolder {
	/** 放缓存的 tag 键(应用的资源 id 段, 不与 setTag(Object) 冲突) */
	private static final int HOLDER_KEY = 0x7f0fffff;

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag(HOLDER_KEY);
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(HOLDER_KEY, holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
