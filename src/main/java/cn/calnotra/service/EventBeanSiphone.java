/*
 * Plain data holder for one requested call operation, the callee's name, number and id, and
 * whether the call is video.
 */
package cn.calnotra.service;

/**
 * @description : 主进程发给网络电话进程(VoipService)的操作, what_willToSiphone 取 IPCsiphoneTool.WHAT_*
 */
public class EventBeanSiphone {
	public int what_willToSiphone;
	public String name;
	public String phoneNumber;
	public long simbaid;
	public boolean isVideoCall;
}
