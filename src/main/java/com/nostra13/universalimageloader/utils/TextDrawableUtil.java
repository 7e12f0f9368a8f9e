package com.nostra13.universalimageloader.utils;

public class TextDrawableUtil {
}
