/*
 * Reads one organization's structure file into three in-memory lists: departments,
 * department-member relations and members. It then writes them to the enterprise database.
 * parseOneEnterTree must run first, because the save methods only flush the lists it filled. The
 * lists are never cleared, so a second parse on the same instance adds rows to the first one's.
 * operateOneCompanyDB saves everything plus the organization info and version in one transaction,
 * then recounts members and clears the department cache.
 */
package cn.calnotra.util.parse;

import cn.calnotra.bean.DepartRelationBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.manager.OrganizationEditManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.db.enter.bean.DepartmentTable;
import pro.simba.db.enter.bean.DeptMemberTable;
import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.db.enter.bean.EnterVersionTable;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.imsdk.types.DepartmentInfo;
import pro.simba.imsdk.types.DepartmentUserTree;
import pro.simba.imsdk.types.EnterFileInfo;
import pro.simba.imsdk.types.EnterInfo;
import pro.simba.imsdk.types.EnterUserTree;
import pro.simba.utils.mapper.DepartmentMapper;
import pro.simba.utils.mapper.EnterMapper;

/**
 * @description : 解析一个组织的组织架构文件(部门、成员关系、成员), 转成本地表后存库
 */
public class OrgTreeStructureParse {
	private EnterInfo enterInfo;
	private long enterId;
	private int version;
	private final List<DepartmentTable> departs = new ArrayList<DepartmentTable>();
	private final List<DeptMemberTable> members = new ArrayList<DeptMemberTable>();
	private final List<EnterUserTable> users = new ArrayList<EnterUserTable>();

	/**
	 * Null sections of the file are skipped, so a file with no departments still saves its members
	 * and users.
	 */
	public void parseOneEnterTree(EnterFileInfo fileInfo, EnterInfo enterInfo) {
		this.enterInfo = enterInfo;
		this.enterId = fileInfo.getEnterId();
		this.version = fileInfo.getVersion();
		if (fileInfo.getDepartments() != null) {
			for (DepartmentInfo info : fileInfo.getDepartments()) {
				departs.add(DepartmentMapper.departBean2DepartmentTable(EnterDataMapper.transformDepartmentInfo(info)));
			}
		}
		if (fileInfo.getDepartmentUsers() != null) {
			for (Map.Entry<String, ArrayList<DepartmentUserTree>> entry : fileInfo.getDepartmentUsers().entrySet()) {
				// A department key whose list is null adds no relations.
				if (entry.getValue() == null) {
					continue;
				}
				for (DepartmentUserTree tree : entry.getValue()) {
					// Each relation is tagged with this organization's id and the map key it came
					// from.
					DepartRelationBean relation = EnterDataMapper.transformDepartmentUserTree(new DepartRelationBean(), tree, enterId, entry.getKey());
					members.add(EnterDataMapper.departRelation2DeptMemberTable(relation));
				}
			}
		}
		if (fileInfo.getUsers() != null) {
			for (EnterUserTree tree : fileInfo.getUsers()) {
				UserInfoBean user = new UserInfoBean();
				user.userid = tree.getUserNumber();
				user.enterId = enterId;
				user.realName = tree.getRealName();
				user.faceUrl = tree.getAvatar();
				// Pinyin is built after realName is set, since it is derived from the name.
				user.initPinYin();
				EnterUserTable table = EnterDataMapper.userinfo2EnterUserTable(user);
				// 身份(大于 0 为管理员)，EnterManager 从表里读
				table.setIdentity(tree.getIdentity());
				users.add(table);
			}
		}
	}

	/** 部门和成员关系存库 */
	public void saveDataToDb() {
		// insertOrReplace means re-parsing the same file overwrites rows instead of duplicating
		// them, as long as their keys are unchanged.
		EnterDaoManager.getInstance().getSession().getDepartmentTableDao().insertOrReplaceInTx(departs);
		EnterDaoManager.getInstance().getSession().getDeptMemberTableDao().insertOrReplaceInTx(members);
	}

	/** 成员存库 */
	public void saveUserInfos() {
		EnterDaoManager.getInstance().getSession().getEnterUserTableDao().insertOrReplaceInTx(users);
	}

	/** 单个组织: 部门、关系、成员、组织信息和版本一起存库, 清掉部门缓存 */
	public void operateOneCompanyDB() {
		// Departments, relations, users, organization info and version commit together or not at
		// all, so the stored version never runs ahead of the stored tree.
		EnterDaoManager.getInstance().getSession().runInTx(() -> {
			saveDataToDb();
			saveUserInfos();
			// Without an EnterInfo the organization row is left as it is, but the tree and version
			// are still written.
			if (enterInfo != null) {
				EnterDaoManager.getInstance().getSession().getEnterTableDao()
						.insertOrReplaceInTx(EnterMapper.transfromEnterTable(Collections.singletonList(enterInfo)));
			}
			EnterDaoManager.getInstance().getSession().getEnterVersionTableDao().insertOrReplace(new EnterVersionTable(enterId, version));
		});
		// 组织架构文件不带人数：按存下的成员关系统计组织和各部门的人数
		OrganizationEditManager.calculateEnterNumber(enterId);
		// Cleared last so later reads reload departments from the new rows.
		DepartCacheManager.clear();
	}
}
