/*
 * Converts friend records between three shapes: the IM SDK's FriendInfo, the local FriendTable
 * database row, and the UI beans FriendRelationBean, UserInfoBean and FriendGroupBean. Each list
 * method loops over its input and hands every element to the matching single-item method, so order
 * and size are kept. A null element comes back as a null entry in the result, except in the
 * group-table list method, whose single-item method has no null check.
 */
package pro.simba.data.source.friendgroup.mapper;

import cn.calnotra.bean.FriendGroupBean;
import cn.calnotra.bean.FriendRelationBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.util.PinYinHelper;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.person.bean.FriendGroupTable;
import pro.simba.db.person.bean.FriendTable;
import pro.simba.imsdk.types.FriendInfo;

public class FriendGroupDataMapper
{
	
	/**
	 * Builds the friend-to-group link from a FriendInfo. The memo is filled from the nickname, not
	 * from the friend alias. Null input gives null.
	 */
	public static FriendRelationBean transform(FriendInfo friendInfo)
	{
		if(null == friendInfo)
			return null;
		
		FriendRelationBean friendRelationBean = new FriendRelationBean();
		friendRelationBean.fgid = friendInfo.getFgroupId();
		friendRelationBean.userid = friendInfo.getFriendNumber();
		friendRelationBean.memo = friendInfo.getNickName();
		
		return friendRelationBean;
	}
	
	/**
	 * A null list gives null, not an empty list. The result is presized to the input size.
	 */
	public static List<FriendRelationBean> transform(List<FriendInfo> friendInfos)
	{
		if(null == friendInfos) return null;
		
		List<FriendRelationBean> friendRelations = new ArrayList<FriendRelationBean>(friendInfos.size());
		for(FriendInfo friendInfo: friendInfos)
		{
			FriendRelationBean friendRelationBean = FriendGroupDataMapper.transform(friendInfo);
			friendRelations.add(friendRelationBean);
		}
		
		return friendRelations;
	}
	
	/**
	 * Copies only profile fields and no group id. initPinYin runs last so that the nickname is
	 * already assigned when it is called.
	 */
	public static UserInfoBean transUserInfo(FriendInfo friendInfo)
	{
		if(null == friendInfo)
			return null;
		
		UserInfoBean userInfoBean = new UserInfoBean();
		userInfoBean.userid = friendInfo.getFriendNumber();
		userInfoBean.nickname = friendInfo.getNickName();
		userInfoBean.mobile = friendInfo.getMobile();
		userInfoBean.faceUrl = friendInfo.getAvatar();
		userInfoBean.sign = friendInfo.getPersonalSignature();
		userInfoBean.initPinYin();
		
		return userInfoBean;
	}
	
	/**
	 * A null list gives null. Each element goes through transUserInfo.
	 */
	public static List<UserInfoBean> transUserInfos(List<FriendInfo> friendInfos)
	{
		if(null == friendInfos)
			return null;
		
		List<UserInfoBean> userInfos = new ArrayList<UserInfoBean>(friendInfos.size());
		for(FriendInfo friendInfo: friendInfos)
		{
			UserInfoBean userInfo = FriendGroupDataMapper.transUserInfo(friendInfo);
			userInfos.add(userInfo);
		}
		
		return userInfos;
	}
	
	/**
	 * Builds a database row from a FriendInfo, copying contact, group, sex, state and extend
	 * fields one setter at a time. Null input gives null.
	 */
	public static FriendTable transFriendTable(FriendInfo friendInfo)
	{
		if(null == friendInfo) return null;
		
		FriendTable friendTable = new FriendTable();
		friendTable.setMobile(friendInfo.getMobile());
		friendTable.setAvatar(friendInfo.getAvatar());
		friendTable.setFgroupId(friendInfo.getFgroupId());
		friendTable.setFriendAlias(friendInfo.getFriendAlias());
		friendTable.setFriendNumber(friendInfo.getFriendNumber());
		friendTable.setNickName(friendInfo.getNickName());
		friendTable.setPersonalSignature(friendInfo.getPersonalSignature());
		friendTable.setSex(friendInfo.getSex());
		friendTable.setState(friendInfo.getState());
		friendTable.setExtend(friendInfo.getExtend());
        friendTable.setHomeTelephone(friendInfo.getHomeTelephone());
        friendInfo.setEmail(friendInfo.getEmail());
		// 设置拼音
		friendTable.setPinyin(PinYinHelper.getPinYinFirst(friendInfo.getNickName()));
		// Both pinyin columns are derived from the nickname, not the alias, so for example a
		// friend with alias "Boss" and nickname "Wang" is indexed by "Wang".
		friendTable.setPinyin2(PinYinHelper.getPinYin(friendInfo.getNickName()));
		return friendTable;
	}
	
	/**
	 * Unlike the other list methods, a null list yields an empty list rather than null.
	 */
	public static List<FriendTable> transFriendTable(List<FriendInfo> data)
	{
		List<FriendTable> tables = new ArrayList<>();
		if(data != null)
		{
			for(FriendInfo info : data)
			{
				tables.add(transFriendTable(info));
			}
		}
		return tables;
	}
	
	/**
	 * Uses the same field mapping as transform(FriendInfo) but reads from a stored row. A friend
	 * therefore gets the same relation bean whether it came from the server or from the local
	 * table.
	 */
	public static FriendRelationBean transformFriendTable(FriendTable friendTable)
	{
		if(null == friendTable)
			return null;
		
		FriendRelationBean friendRelationBean = new FriendRelationBean();
		friendRelationBean.fgid = friendTable.getFgroupId();
		friendRelationBean.userid = friendTable.getFriendNumber();
		friendRelationBean.memo = friendTable.getNickName();
		
		return friendRelationBean;
	}
	
	public static List<FriendRelationBean> transformFriendTable(List<FriendTable> friendTables)
	{
		if(null == friendTables) return null;
		
		List<FriendRelationBean> friendRelations = new ArrayList<FriendRelationBean>(friendTables.size());
		for(FriendTable friendTable: friendTables)
		{
			FriendRelationBean friendRelationBean = FriendGroupDataMapper.transformFriendTable(friendTable);
			friendRelations.add(friendRelationBean);
		}
		
		return friendRelations;
	}
	
	/**
	 * Has no null check, so the argument must be non-null. The group id is cast to int to fit the
	 * bean's fgId.
	 */
	public static FriendGroupBean transformFriendGroupTable(FriendGroupTable friendGroupTable)
	{
		FriendGroupBean friendGroupBean = new FriendGroupBean();
		friendGroupBean.fgId = (int)friendGroupTable.getGroupId();
		friendGroupBean.groupName = friendGroupTable.getGroupName();
		
		return friendGroupBean;
	}
	
	/**
	 * A null list gives null. Elements must be non-null because the single-item method
	 * dereferences each one.
	 */
	public static List<FriendGroupBean> transformFriendGroupTable(List<FriendGroupTable> friendGroupTables)
	{
		if(null == friendGroupTables) return null;
		
		List<FriendGroupBean> friendGroups = new ArrayList<FriendGroupBean>(friendGroupTables.size());
		for(FriendGroupTable friendGroupTable: friendGroupTables)
		{
			FriendGroupBean friendGroupBean = FriendGroupDataMapper.transformFriendGroupTable(friendGroupTable);
			friendGroups.add(friendGroupBean);
		}
		
		return friendGroups;
	}
}
