/*
 * Plain holder of one line's details, filled through setters and read through getters, with no
 * checks or side effects.
 */
package com.mitatec;

/**
 * 线路事件发生时记录的线路信息（号码、名称、是否视频、线路类型、失败原因），
 * 线路关闭后界面仍可读取
 */
public class SIPhoneCacheState {

	/**
	 * The strings start empty rather than null, so reading them before any set gives "". A setter
	 * can still store null.
	 */
	private String param = "";
	private String number = "";
	private String name = "";
	private String falseReason = "";
	/**
	 * The flag starts false and lineType starts at 0 until they are set.
	 */
	private boolean isVideocall;
	/** Phone.LINE_IS_NULL、LINE_IS_REGISTER、LINE_IS_CALLOUT、LINE_IS_CALLIN */
	private int lineType;

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFalseReason() {
		return falseReason;
	}

	public void setFalseReason(String falseReason) {
		this.falseReason = falseReason;
	}

	public boolean isVideocall() {
		return isVideocall;
	}

	public void setIsVideocall(boolean isVideocall) {
		this.isVideocall = isVideocall;
	}

	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}
}
