package com.nostra13.universalimageloader.core.download;

public class SimbaImageDownloader {
}
