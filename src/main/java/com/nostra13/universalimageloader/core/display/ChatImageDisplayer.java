/*
 * A GifDrawableDisplayer with no added behavior; fadeIn is passed straight through.
 */
package com.nostra13.universalimageloader.core.display;

/**
 * 聊天图片的显示: 普通图片直接显示, GIF 播放动图
 */
public class ChatImageDisplayer extends GifDrawableDisplayer {

	public ChatImageDisplayer(boolean fadeIn) {
		super(fadeIn);
	}
}
