/*
 * Holds the mutable state of the current call line, which callers read and flip through public
 * fields and setters. clearAllState resets the per-call fields before a new call, but cacheState
 * and isNeedCallfaseUI are kept apart and survive that reset until clearCache runs. setCacheState
 * derives isNeedCallfaseUI from isCallout and isTalking as they stand when it is called. If it
 * runs after clearAllState, isCallout is already false and the flag always comes out false.
 */
package com.mitatec;

import android.text.TextUtils;

/**
 * 当前通话线路的状态：呼出/呼入、振铃、通话中、对方号码和名称、通话开始时间等
 */
public class SIPhoneLineState {

	public boolean isCallout;
	/** 呼出后对方还未接听 */
	public boolean isCallouting;
	/** 来电振铃中 */
	public boolean isRing;
	public boolean isTalking;
	public boolean isSoundOutMute;
	public boolean isHadSavaRecord;
	/** 呼出失败，打开通话界面时要显示失败页 */
	public boolean isNeedCallfaseUI;
	/**
	 * Both start times stay 0 until a call sets them, and clearAllState puts them back to 0.
	 */
	public long talkStartTime;
	public long incomingStartTime;
	public String calloutFalseReason = "";
	public String ip_otherSide = "";
	/** 对方号码的归属地 */
	public String numberAddress = "";

	private String currentPhoneNum;
	private String currentPhoneUserName;
	private boolean isVideo;
	private boolean isLineReleasing;
	private boolean isLandscape;
	private int remoteResolu;
	private SIPhoneCacheState cacheState;

	/** 开始新的通话前清除上一路通话的状态 */
	public void clearAllState() {
		// cacheState and isNeedCallfaseUI are left untouched here, so the record of the closed
		// line still shows after the reset.
		isCallout = false;
		isCallouting = false;
		isRing = false;
		isTalking = false;
		isSoundOutMute = false;
		isHadSavaRecord = false;
		talkStartTime = 0;
		incomingStartTime = 0;
		calloutFalseReason = "";
		ip_otherSide = "";
		numberAddress = "";
		currentPhoneNum = null;
		currentPhoneUserName = null;
		isVideo = false;
		isLineReleasing = false;
		isLandscape = false;
		remoteResolu = 0;
	}

	/** 清除线路关闭时记录的信息 */
	public void clearCache() {
		cacheState = null;
		isNeedCallfaseUI = false;
	}

	public SIPhoneCacheState getCacheState() {
		return cacheState;
	}

	/**
	 * 记录线路关闭时的信息；呼出未接通且有失败原因时，通话界面需要显示失败页
	 */
	public void setCacheState(SIPhoneCacheState cacheState) {
		this.cacheState = cacheState;
		// Example: an outgoing call that was never answered has isCallout true and isTalking
		// false, so a cache whose falseReason is "busy" gives true. If the call was answered, the
		// cache is null, or the reason is null or empty (TextUtils.isEmpty covers both), the flag
		// is false.
		isNeedCallfaseUI = cacheState != null && isCallout && !isTalking
				&& !TextUtils.isEmpty(cacheState.getFalseReason());
	}

	public String getCurrentPhoneNum() {
		return currentPhoneNum;
	}

	public void setCurrentPhoneNum(String currentPhoneNum) {
		this.currentPhoneNum = currentPhoneNum;
	}

	public String getCurrentPhoneUserName() {
		return currentPhoneUserName;
	}

	public void setCurrentPhoneUserName(String currentPhoneUserName) {
		this.currentPhoneUserName = currentPhoneUserName;
	}

	public boolean isCallout() {
		return isCallout;
	}

	public void setCallout(boolean callout) {
		isCallout = callout;
	}

	public boolean isCallouting() {
		return isCallouting;
	}

	public void setIsCallouting(boolean callouting) {
		isCallouting = callouting;
	}

	public boolean isRing() {
		return isRing;
	}

	public boolean isTalking() {
		return isTalking;
	}

	public void setIsVideo(boolean video) {
		isVideo = video;
	}

	public void setLineReleasing(boolean lineReleasing) {
		isLineReleasing = lineReleasing;
	}

	public boolean isLandscape() {
		return isLandscape;
	}

	public void setIsLandscape(boolean landscape) {
		isLandscape = landscape;
	}

	public int getRemoteResolu() {
		return remoteResolu;
	}

	public void setRemoteResolu(int remoteResolu) {
		this.remoteResolu = remoteResolu;
	}
}
