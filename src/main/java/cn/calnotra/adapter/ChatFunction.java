package cn.calnotra.adapter;


public class ChatFunction {
}
