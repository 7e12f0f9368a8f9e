package cn.calnotra.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description : 通话记录。source 1 为系统通话记录, 0 为本程序的网络通话记录
 */
public class CallRecordBean implements Serializable {
	/** 网络通话记录表里的 id */
	public int id;
	/** 系统通话记录里的 _ID */
	public int _ID;
	public int raw_contact_id;
	public String phone_number;
	public String nickname;
	public String call_type;
	public long system_time;
	public long call_time;
	public int source;
	/** 合并显示时的条数 */
	public int callCount = 1;
	/** 已被前面的记录合并 */
	public boolean isHave;
	/** 合并进来的系统记录 _ID */
	public List<Integer> localRecord = new ArrayList<Integer>();
	/** 合并进来的网络通话记录 id */
	public List<Integer> simbaRecord = new ArrayList<Integer>();
}
