package com.nostra13.universalimageloader.core.imageaware;

public class ChatImageAware {
}
