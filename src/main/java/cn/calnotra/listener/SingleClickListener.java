package cn.calnotra.listener;

/**
 * @description : 单选联系人时的点击回调
 * @param type 1 用户, 2 群
 */
public interface SingleClickListener {
	void onSingleClick(int type, long id, String name);
}
