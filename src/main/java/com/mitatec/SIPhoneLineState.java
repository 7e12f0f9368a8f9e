package com.mitatec;


public class SIPhoneLineState {
}
