/*
 * Keeps an in-memory list of groups read from the group table. Groups whose pinyin starts with a
 * letter come first, then those starting with a digit, then the rest. transGroupData buckets
 * groups into organisation, created and joined lists keyed by localized titles. validateGroup
 * checks whether a set of user ids is exactly a group's membership in the member table. clear
 * drops the lists so the next getGroups reloads them, and GlobalVarData.clearMoney calls it on
 * reset.
 */
package cn.calnotra.data;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.db.DaoFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.GroupMemberTableDao;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.manager.PersonDaoManager;

public class GroupData {

	private static GroupData instance = new GroupData();
	/**
	 * 群列表
	 */
	private List<GroupBean> groups;
	
	/**
	 * 我所在的讨论组
	 */
	private List<GroupBean> discussions;

	public static GroupData getInstance() {
		if (instance == null) {
			instance = new GroupData();
		}
		return instance;
	}

	public List<GroupBean> getGroups() {
		// Lazy load. If the group table returns null, groups stays null and is returned as null.
		if(groups == null)
			initGroupData();
		return groups;
	}

	/**
	 * Example: pinyins "zhang", "3ban", "#x" leave "#x" in place. Inserting the digit bucket and
	 * then the letter bucket at index 0 gives "zhang", "3ban", "#x", keeping the original order
	 * within each bucket.
	 */
	public void initGroupData() {
		List<GroupTable> groupTables = DaoFactory.getInstance().getGroupDao().searchAll();
		if(groupTables != null){
			//数字姓名缓存
			List<GroupBean> tempNumArray = new ArrayList<GroupBean>();
			//字母姓名缓存
			List<GroupBean> tempStrArray = new ArrayList<GroupBean>();
			List<GroupBean> groups = GroupDataMapper.transGroupsGroupBean(groupTables);
			for (int i = 0; i < groups.size(); i++) {
				GroupBean groupBean = groups.get(i);
				if(groupBean.pinyin != null && groupBean.pinyin.length() > 0){
					int int_ch  = (int)groupBean.pinyin.charAt(0);
	                // 48–57 are ASCII '0'–'9'. 65–90 and 97–122 are 'A'–'Z' and 'a'–'z'.
	                if(48<=int_ch && 57>=int_ch){
	                  	groups.remove(i);
						// Stepping the index back after remove keeps the element that shifted into
						// this slot from being skipped.
						i--;
	  					tempNumArray.add(groupBean);
	                }else if((65<=int_ch && 90>=int_ch)||(97<=int_ch && 122>=int_ch)){
	                	groups.remove(i);
						i--;
	  					tempStrArray.add(groupBean);
	                }	
				}
			}
			groups.addAll(0, tempNumArray);
			groups.addAll(0, tempStrArray);
			this.groups = groups;
		}
		// The group cache is cleared even when the table returned null.
		GroupCacheManager.getInstance().clear();
	}

	
	public Map<String, List<GroupBean>> transGroupData(List<GroupBean> groups){
		Map<String, List<GroupBean>> data = new HashMap<String, List<GroupBean>>();
		
		List<GroupBean> createList = new ArrayList<GroupBean>();
		List<GroupBean> deptList = new ArrayList<GroupBean>();
		List<GroupBean> addList = new ArrayList<GroupBean>();
		
		if(groups != null){
			// Types 2 and 3 win over admin status, so an organisation group the user administers
			// still lands in the organisation bucket. Null entries are skipped.
			for (GroupBean groupBean : groups) {
				// 类型2和3为组织群
				if(groupBean !=null && (groupBean.type == 3 || groupBean.type == 2))
				{
					deptList.add(groupBean);
				}
				else if(groupBean !=null && groupBean.isAdmin())
				{
					createList.add(groupBean);
				}
				else if(groupBean!= null)
				{
					addList.add(groupBean);
				}
			}
		}
		
		// Empty buckets get no key. HashMap gives the titles no defined iteration order.
		if(deptList.size() > 0)
			data.put(SimbaApplication.mContext.getString(R.string.org_group_type_name), deptList);
		
		if(createList.size() >0)
			data.put(SimbaApplication.mContext.getString(R.string.create_group_type_name), createList);
		
		if(addList.size() >0)
			data.put(SimbaApplication.mContext.getString(R.string.add_group_type_name), addList);
		
		return data;
	}
	


	public void clear() {
		this.groups = null;
		this.discussions = null;
		this.sendGetGroupMemberCache.clear();
	}

	/**
	 * A Vector, so single calls are synchronized; clear empties it.
	 */
	public Vector<Long> sendGetGroupMemberCache = new Vector<Long>();
	/**
	 * 判断用户是否存在该群
	 * @param memberIds
	 * @return 返回群号
	 */
	public long hasGroupMember(long[] memberIds){
	    
		long groupid = -1;
		List<GroupBean> list = null;
	    if(list != null) {
	        try {
	            for (GroupBean group: list) {
	                if (validateGroup(memberIds, group.gid)) {
	                    groupid = group.gid;
	                }
	            } 
	        }catch (Exception e) {
	        }
	    }
		return groupid;
	}

	/**
	 * 验证userid列表是否是群是一个群
	 * @param userids
	 * @param gid
	 * @return
	 */
	public boolean validateGroup(long[] userids,long gid) {
		// Example: userids {9, 4} and group 7 with members 4 and 9: the count of 2 equals the
		// input length, both arrays sort to [4, 9], and the result is true.
		if(gid == 0 )
			return false;
		
		if(userids == null || userids.length == 0)
			return false;
		
		int length = userids.length;
		for (int i = 0; i < length; i++) {
			int count = (int) PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().queryBuilder().where(GroupMemberTableDao.Properties.GroupNumber.eq(gid)).count();
			if (count == length) {
				List<GroupMemberTable> groupMemberTables = PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().queryBuilder().where(GroupMemberTableDao.Properties.GroupNumber.eq(gid)).list();
				if (groupMemberTables == null)
					return false;
				
				List<GroupRelationBean> mMember = GroupDataMapper.transformGroupRelationBean(groupMemberTables);

				if (mMember != null) {
					long[] _data = new long[mMember.size()];
					int _i = 0;
					for (GroupRelationBean m : mMember) {
						_data[_i] = m.userid;
						_i++;
					}

					Arrays.sort(_data);
					// Sorts the caller's array in place, so the caller sees its ids reordered
					// after the call.
					Arrays.sort(userids);

					if (_data.length == userids.length) {
						for (int k = 0; k < length; k++) {
							if (_data[k] != userids[k]) {
								return false;
							}
						}
						return true;
					}
				}
			}
		}
		return false;
	}
	
}
