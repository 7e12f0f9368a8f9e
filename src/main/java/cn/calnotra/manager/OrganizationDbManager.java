/*
 * Clears the locally stored data of one organisation, which is its departments, the links between
 * departments and members, and its members.
 */
package cn.calnotra.manager;

import cn.calnotra.db.DaoFactory;

/**
 * @description : 组织数据的本地库维护
 */
public class OrganizationDbManager {

	/** 删掉一个组织的部门、成员关系和成员(重新下载该组织前) */
	public static void deleteOneEnterRelationDb(long enterId) {
		// All three tables are filtered by the same organisation id.
		DaoFactory.getInstance().getDepartDao().deleteOneEnter(enterId);
		DaoFactory.getInstance().getDeptMemberDao().deleteOneEnterRealtion(enterId);
		DaoFactory.getInstance().getEnterUserDao().deleteOneEnterAllUser(enterId);
	}
}
