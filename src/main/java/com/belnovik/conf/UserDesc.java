package com.belnovik.conf;


public class UserDesc {
}
