package cn.calnotra.lib.ajax;

public class CancelException {
}
