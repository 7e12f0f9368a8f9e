package cn.calnotra.util;

public class AtSelectMemberHelper {
}
