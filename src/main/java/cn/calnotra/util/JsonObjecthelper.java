package cn.calnotra.util;

public class JsonObjecthelper {
}
