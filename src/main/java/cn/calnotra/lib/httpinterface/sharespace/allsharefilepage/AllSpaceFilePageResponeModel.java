/*
 * Total page count; 0 when the reply left it out.
 */
package cn.calnotra.lib.httpinterface.sharespace.allsharefilepage;

/**
 * @description : 全部空间文件的总页数
 */
public class AllSpaceFilePageResponeModel {
	public int pages;
}
