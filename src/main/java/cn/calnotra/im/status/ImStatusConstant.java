/*
 * Integer codes for a user's presence state, from 0 for offline to 4 for hidden.
 */
package cn.calnotra.im.status;

public class ImStatusConstant {
    public static final int OFFLINE = 0; // 离线
    public static final int ONLINE = 1; // 在线
    public static final int BUSY = 2; // 忙碌
    public static final int LEAVE = 3; // 离开
    public static final int HIDE = 4; // 隐身
}
