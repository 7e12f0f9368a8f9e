/*
 * Orders conversations by larger isTop first, then by later time first.
 */
package cn.calnotra.data;

import cn.calnotra.bean.ChatContactBean;

import java.util.Comparator;

/**
 * @description : 会话列表排序: 置顶的在前(isTop 为置顶时间, 越晚越前), 其余按最后消息时间倒序
 */
public class ContactComparable implements Comparator<ChatContactBean> {

	@Override
	public int compare(ChatContactBean a, ChatContactBean b) {
		if (a.isTop != b.isTop) {
			// E.g. isTop 5 against 0 returns -1, which puts the first conversation earlier.
			return a.isTop > b.isTop ? -1 : 1;
		}
		// The arguments are swapped to get descending order: times 200 and 100 give
		// Long.compare(100, 200), which is negative.
		return Long.compare(b.time, a.time);
	}
}
