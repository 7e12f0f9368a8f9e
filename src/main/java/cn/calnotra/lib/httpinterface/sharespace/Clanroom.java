/*
 * One file or folder from a share-space list, filled by Gson, so each field fills only from a JSON
 * key of the same name.
 */
package cn.calnotra.lib.httpinterface.sharespace;

import java.io.Serializable;

/**
 * @description : 共享空间里的一个文件或文件夹
 */
public class Clanroom implements Serializable {
	/** 所属群(空间) id */
	public long clan_id;
	/** 文件(夹) id */
	public long f_id;
	/** 空间类型(群类型) */
	public int grouptype;
	public String objRealName;
	public long objsize;
	/** 1 为文件夹 */
	public int isdir;
	public String showTime;
	public String downUrl;
	public String user_name;
	public String departName;

	/**
	 * Only isdir 1 is a folder; any other value, including 0 from a missing key, counts as a file.
	 */
	public boolean isDir() {
		return isdir == 1;
	}
}
