/*
 * One page of files plus the total page count; the list starts empty.
 */
package cn.calnotra.lib.httpinterface.sharespace;

import java.util.ArrayList;

/**
 * @description : 一个群空间(文件夹)里的一页文件
 */
public class ShareSpaceResponeModel {
	public int pageCount;
	public ArrayList<Clanroom> list_Clanroom = new ArrayList<Clanroom>();
}
