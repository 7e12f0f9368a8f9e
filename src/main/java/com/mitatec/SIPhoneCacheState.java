package com.mitatec;


public class SIPhoneCacheState {
}
