/*
 * Backs a list of group members shown beside an alphabetic side bar. setList copies the given
 * relations, maps each index letter to the first position that carries it, and hands that map to
 * the bar so it can jump to a section. getItemViewType picks one of four row types from the
 * viewing user's identity and each member's identity. getView fills a reusable GroupMemberView
 * with the relation, the current filterStr, the whole list and the group. setList reads the bar
 * stored by setAlpha, so setAlpha has to be called first.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.view.GroupMemberView;
import cn.calnotra.view.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import pro.simba.imsdk.types.GroupMemberIdentity;

public class GroupMemberListAdapter extends BaseAdapter
{
	private static final String TAG = "GroupMemberListAdapter";
	private List<GroupRelationBean> mList;
	private Context mContext;
	private GroupBean groupBean = null;
	/**
	 * Maps each index letter to the first list position that carries it. Every setList call
	 * rebuilds it.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private QuickAlphabeticBar alpha;
	private GroupMemberIdentity myIdentity = null;

	public String filterStr = "";

	/**
	 * A null myIdentity falls back to the owner identity, and that identity decides the row types
	 * in getItemViewType.
	 */
	public GroupMemberListAdapter(Context context, boolean isChoose, GroupMemberIdentity myIdentity, GroupBean groupBean)
	{
		this.mContext = context;
		this.groupBean = groupBean;
		if (myIdentity == null)
		{
			this.myIdentity = GroupMemberIdentity.GROUP_MEMBER_IDENTITY_SUPER;
		}
		else
		{
			this.myIdentity = myIdentity;
		}
	}

	public void setAlpha(QuickAlphabeticBar alpha)
	{
		this.alpha = alpha;
		// Gives the bar whatever index map exists now, which is still null before the first
		// setList call.
		this.alpha.setAlphaIndexer(alphaIndexer);
	}

	public void setList(List<GroupRelationBean> oapGroups)
	{
		// The list object is cleared and reused rather than replaced, so a list returned earlier
		// by getList sees the new contents; null input leaves it empty.
		if (mList == null)
		{
			mList = new ArrayList<GroupRelationBean>();
		}
		else
		{
			mList.clear();
		}

		if (oapGroups != null)
		{
			mList.addAll(oapGroups);
		}

		/**
		 * 开始加组索引
		 * 
		 */
		if (alphaIndexer == null)
		{
			alphaIndexer = new HashMap<String, Integer>();
		}
		else
		{
			alphaIndexer.clear();
		}

		// Only the first occurrence of each letter is kept, so indexers A, A, B give A→0 and B→2;
		// a null indexer is filed under "#".
		for (int i = 0; i < mList.size(); i++)
		{

			String name = mList.get(i).indexer;
			if(mList.get(i).indexer == null)
			{
				name = "#";
			}
			if (!alphaIndexer.containsKey(name))
			{

				alphaIndexer.put(name, i);

			}

		}

		Set<String> sectionLetters = alphaIndexer.keySet();

		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

		Collections.sort(sectionList);

		String[] sections = new String[sectionList.size()];

		sectionList.toArray(sections);

		// Dereferences alpha, so calling setList before setAlpha fails here.
		alpha.setAlphaIndexer(alphaIndexer);

	}
	
	public List<GroupRelationBean> getList()
	{
		return this.mList;
	}

	@Override
	public int getCount()
	{
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		if (mList == null)
		{
			return null;
		}
		// Negative positions are clamped to 0, and positions past the end return null.
		if (position < 0)
		{
			position = 0;
		}
		return position < mList.size() ? mList.get(position) : null;
	}

	public void removeMemeber(int position)
	{
		mList.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public int getViewTypeCount()
	{
		return 4;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Types follow the viewer's rights: an owner sees normal members as 0 and admins as 1, an
		// admin sees normal members as 2, and every other pairing, including any normal viewer, is
		// 3. That fits the count of 4 from getViewTypeCount.
		if (mList == null || position >= mList.size())
			return 0;
		else
		{
			GroupRelationBean relation = mList.get(position);
			if (myIdentity == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_NORMAL)
			{
				// 登录用户是普通成员,则群里的所有人对于登录用户来说都是普通成员
				return 3;
			}

			if (myIdentity == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_SUPER)
			{
				// 登录用户是群主
				if (relation.getMemberType() == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_NORMAL)// 普通成员
				{
					return 0;
				}
				else if (relation.getMemberType() == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_ADMIN)// 管理员
				{
					return 1;
				}
				else if (relation.getMemberType() == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_SUPER)// 群主
				{
					return 3;
				}
			}

			if (myIdentity == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_ADMIN)
			{
				// 登录用户是管理员
				if (relation.getMemberType() == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_NORMAL)// 普通成员
				{
					return 2;
				}
				else if (relation.getMemberType() == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_ADMIN)// 管理员
				{
					return 3;
				}
				else if (relation.getMemberType() == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_SUPER)// 群主
				{
					return 3;
				}
			}

			return 3;
		}
	}

	public int getMemberType(GroupRelationBean relation)
	{
		// Looks up the cached group by gid and returns 0 when this member created it; otherwise it
		// returns 1 or 2 from the group's own isManager flag.
		GroupBean group = GroupCacheManager.getInstance().getGroup(relation.gid);
		if (group.createUserId == relation.userid)
		{
			return 0;
		}
		else if (group.isManager())
		{
			return 1;
		}
		else
		{
			return 2;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GroupRelationBean relation = mList.get(position);
		if (convertView == null)
		{
			// A recycled convertView is filled again by initComponentValue, which also gets the
			// filter text and the full list.
			convertView = new GroupMemberView(mContext);
		}
		GroupMemberView gmView = (GroupMemberView) convertView;
		gmView.initComponentValue(relation, filterStr, position, mList, groupBean);

		return convertView;
	}
}
