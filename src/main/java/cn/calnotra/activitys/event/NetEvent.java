/*
 * Only the nested enum carries state: network Aviable or Unaviable.
 */
package cn.calnotra.activitys.event;

/**
 * 网络状态
 */
public class NetEvent {
    public enum NetStateEvent {
        Aviable, Unaviable
    }
}
