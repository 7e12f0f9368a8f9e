package cn.calnotra.lib.ajax;

public interface HttpRequest {
}
