/*
 * Stores each user's common departments in SharePrefs as one comma-separated string, where each
 * entry has the form enterId_departId. Every read parses that string again, and every change
 * rebuilds the whole list and saves it back. add and remove are synchronized, so two changes
 * cannot interleave their read-modify-write cycles.
 */
package cn.calnotra.manager;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description : 用户设置的常用部门, 按用户保存为 "组织id_部门id" 的列表(逗号分隔), 最多 MAX_COUNT 个
 */
public class CommonDepartManager {
	/**
	 * addMakeCommon refuses a new entry once the list already holds this many.
	 */
	public static final int MAX_COUNT = 10;
	private static CommonDepartManager instance;

	private CommonDepartManager() {
	}

	public static synchronized CommonDepartManager getInstance() {
		if (instance == null) {
			instance = new CommonDepartManager();
		}
		return instance;
	}

	/**
	 * One preference key per user id. For example, user 42 uses 42_common_departs.
	 */
	private static String key(long userid) {
		return userid + "_common_departs";
	}

	/**
	 * The organisation id comes first. For example, depart "12" in organisation 5 gives "5_12".
	 */
	private static String entry(String departid, long enterid) {
		return enterid + "_" + departid;
	}

	/** 常用部门列表, 每项为 "组织id_部门id" */
	public String[] getDepartids(long userid) {
		String value = SharePrefs.get(SimbaApplication.mContext, key(userid), "");
		// The empty case returns an empty array, because splitting "" would yield one empty entry.
		return TextUtil.isEmpty(value) ? new String[0] : value.split(",");
	}

	/**
	 * Joins the entries with commas. An empty list saves "", which getDepartids reads back as no
	 * entries.
	 */
	private void save(long userid, List<String> entries) {
		StringBuilder sb = new StringBuilder();
		for (String e : entries) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(e);
		}
		SharePrefs.set(SimbaApplication.mContext, key(userid), sb.toString());
	}

	public long getCommonEnterId(String entry) {
		int index = entry == null ? -1 : entry.indexOf('_');
		// Parses the text before the first '_' as the organisation id. A null entry or an entry
		// without '_' gives 0. For example, "5_12" gives 5.
		return index < 0 ? 0 : RegexUtils.getLong(entry.substring(0, index));
	}

	public String getCommonDepartId(String entry) {
		int index = entry == null ? -1 : entry.indexOf('_');
		// Returns everything after the first '_', so a department id that contains '_' is kept
		// whole. For example, "5_a_b" gives "a_b".
		return index < 0 ? null : entry.substring(index + 1);
	}

	public boolean isCommonDepart(String departid, long userid, long enterid) {
		return Arrays.asList(getDepartids(userid)).contains(entry(departid, enterid));
	}

	/** 设为常用部门; 已满 MAX_COUNT 个时返回 false */
	public synchronized boolean addMakeCommon(String departid, long userid, long enterid) {
		// An empty department id is rejected before the list is read.
		if (TextUtil.isEmpty(departid)) {
			return false;
		}
		// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before add.
		List<String> entries = new ArrayList<String>(Arrays.asList(getDepartids(userid)));
		String entry = entry(departid, enterid);
		// An entry that is already present counts as success and is not saved again, so the list
		// never holds duplicates.
		if (entries.contains(entry)) {
			return true;
		}
		// With 10 entries stored, an 11th is refused even though the list is otherwise valid.
		if (entries.size() >= MAX_COUNT) {
			return false;
		}
		entries.add(entry);
		save(userid, entries);
		return true;
	}

	/** 取消常用部门; enterid 为 0 时取消所有组织里的这个部门 */
	public synchronized void removeMakeCommon(String departid, long userid, long enterid) {
		List<String> entries = new ArrayList<String>(Arrays.asList(getDepartids(userid)));
		List<String> kept = new ArrayList<String>();
		for (String e : entries) {
			boolean sameDepart = departid != null && departid.equals(getCommonDepartId(e));
			// An entry is dropped when its department matches and either enterid is 0 or its
			// organisation matches. For example, removing "12" with enterid 0 drops both "5_12"
			// and "7_12".
			if (!(sameDepart && (enterid == 0 || getCommonEnterId(e) == enterid))) {
				kept.add(e);
			}
		}
		save(userid, kept);
	}
}
