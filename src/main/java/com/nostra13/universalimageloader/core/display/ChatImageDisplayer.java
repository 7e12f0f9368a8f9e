package com.nostra13.universalimageloader.core.display;

public class ChatImageDisplayer {
}
