package com.simba.model.event;

public class SmallRedEvent {
}
