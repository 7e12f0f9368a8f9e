/*
 * Holds one page of the shared-space file listing as a list of Clanroom entries, which starts
 * empty rather than null.
 */
package cn.calnotra.lib.httpinterface.sharespace.allsharefiles;

import cn.calnotra.lib.httpinterface.sharespace.Clanroom;

import java.util.ArrayList;

/**
 * @description : 全部空间文件的一页
 */
public class AllSpaceFileResponeModel {
	public ArrayList<Clanroom> list_Clanroom = new ArrayList<Clanroom>();
}
