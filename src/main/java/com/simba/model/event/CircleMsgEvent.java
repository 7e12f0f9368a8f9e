package com.simba.model.event;

public class CircleMsgEvent {
}
