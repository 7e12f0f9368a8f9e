/*
 * Pull header for loading older chat messages; it adds only constructors that pass through to
 * PullPtrUIHandler.
 */
package cn.calnotra.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天记录下拉加载更早消息时的头部，只显示加载动画
 */
public class ChatPtrClassicHeader extends PullPtrUIHandler {

	public ChatPtrClassicHeader(Context context) {
		super(context);
	}

	public ChatPtrClassicHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
