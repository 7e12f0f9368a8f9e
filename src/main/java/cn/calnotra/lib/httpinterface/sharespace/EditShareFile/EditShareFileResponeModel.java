/*
 * Delete result as sent; retcode 0 means success, as in Parser.
 */
package cn.calnotra.lib.httpinterface.sharespace.EditShareFile;

/**
 * @description : 删除空间文件的结果
 */
public class EditShareFileResponeModel {
	public int retcode;
	public String retmsg;
}
