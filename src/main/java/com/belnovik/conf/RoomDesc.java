package com.belnovik.conf;


public class RoomDesc {
}
