/*
 * Holds one user's IM presence, with Status compared against ImStatusConstant values.
 */
package cn.calnotra;

import cn.calnotra.im.status.ImStatusConstant;

/**
 * @description : 用户在线状态, Status 取 ImStatusConstant 的值
 */
public class AotImUserStatusInfo {
	public long InnerID;
	public int LoginType;
	public int Status;

	public boolean isOnLine() {
		// Online means ONLINE, BUSY or LEAVE. Any other Status value counts as offline.
		return Status == ImStatusConstant.ONLINE || Status == ImStatusConstant.BUSY || Status == ImStatusConstant.LEAVE;
	}
}
