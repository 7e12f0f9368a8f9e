/*
 * Looks up a user's job titles: for one department from the department-member table, or across all
 * of the user's enterprises through the department cache.
 */
package cn.calnotra.cache;

import cn.calnotra.bean.CompanyBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.TextUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import pro.simba.db.enter.bean.DeptMemberTable;

/**
 * @description : 用户在组织里的职务
 */
public class DutyManager {

	/** 用户在某部门的职务, 没有时为 "" */
	public static String getUserDutys(long enterid, long userid, String departid) {
		DeptMemberTable member = DaoFactory.getInstance().getDeptMemberDao().searchDeptMember(enterid, departid, userid);
		// A missing membership and a missing position both give an empty string rather than null.
		return member == null || member.getPosition() == null ? "" : member.getPosition();
	}

	/** 用户在所有组织、部门的职务, 去重后用 "、" 连接 */
	public static String getUserDutys(long userid) {
		// The LinkedHashSet drops repeated titles while keeping the order in which they were first
		// found.
		Set<String> dutys = new LinkedHashSet<String>();
		List<CompanyBean> companies = GlobalVarData.getInstance().getCompanyList();
		if (companies != null) {
			for (CompanyBean company : companies) {
				List<DeptMemberTable> members = DepartCacheManager.getInstance().getDeptMember(company.enterId, userid);
				if (members == null) {
					continue;
				}
				for (DeptMemberTable member : members) {
					if (!TextUtil.isEmpty(member.getPosition())) {
						dutys.add(member.getPosition());
					}
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String duty : dutys) {
			// The separator goes before every title but the first; for example, titles A, B, A
			// give "A、B".
			if (sb.length() > 0) {
				sb.append("、");
			}
			sb.append(duty);
		}
		return sb.toString();
	}
}
