/*
 * Row model for the Me page list. Display fields are public, and the badge count, red-point flag
 * and last time sit behind accessors.
 */
package cn.calnotra.bean;

/**
 * @description : "我的"页列表项。itemType 0 空行, 1 自己, 其他为菜单项
 */
public class MyFragmentItem {
	public int itemType;
	public int mImgResid;
	public int isShow;
	public String title;
	public String url;
	public String descript;
	private int count;
	private boolean showRedPoint;
	private long lastTime;

	public MyFragmentItem() {
	}

	public MyFragmentItem(int itemType) {
		this.itemType = itemType;
	}

	public MyFragmentItem(String title, int imgResid, int itemType) {
		this.title = title;
		this.mImgResid = imgResid;
		this.itemType = itemType;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isShowRedPoint() {
		return showRedPoint;
	}

	/**
	 * The setter takes a boxed Boolean, so a null from the caller maps to false instead of failing
	 * on unboxing.
	 */
	public void setShowRedPoint(Boolean showRedPoint) {
		this.showRedPoint = showRedPoint != null && showRedPoint;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
}
