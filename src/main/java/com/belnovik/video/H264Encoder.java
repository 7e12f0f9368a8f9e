package com.belnovik.video;


public class H264Encoder {
}
