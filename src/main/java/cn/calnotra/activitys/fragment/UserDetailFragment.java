/*
 * Shows a contact's details as a list inside a fragment. onViewCreated reads a user id and an
 * enterprise id from the arguments and resolves the user, either from the user cache or from the
 * enterprise user table with a cache fallback. It flattens that user into list items and appends a
 * friend entry if one exists and is not already listed. When nothing is found, it hides the
 * container and posts a UserInfoLoadEvent; a later GetEnterPhoneEvent can then add an item and
 * reveal the list.
 */
package cn.calnotra.activitys.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.GetEnterPhoneEvent;
import cn.calnotra.activitys.event.UserInfoLoadEvent;
import cn.calnotra.adapter.ContacItemInfoAdapter;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.UserDataConvertUtil;
import cn.calnotra.view.ListViewInScroll;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.db.person.bean.FriendTable;

public class UserDetailFragment extends SimbaBaseFragment
{
	public static final String SIMBAID = "simbaid";
	public static final String ENTERID = "enterid";
	
	@BindView(R.id.container)
	LinearLayout container;
	@BindView(R.id.listview)
	ListViewInScroll listview;
	
	private ContacItemInfoAdapter adapter;
	
	private List<ContacItemInfoAdapter.ContactItemInfo> phones = new ArrayList<>();
	private UserInfoBean user = null;
	/**
	 * Passed to the adapter so it can treat the current user's own details differently.
	 */
	private boolean isMySelf = false;//判断用户是否是自己

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_userdetail, container, false);
		// Must run before onViewCreated reads container and listview, which only this bind call
		// assigns.
		ButterKnife.bind(this, rootView);
		return rootView;

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		//获取用户基本信息
		long simbaid = getArguments().getLong(SIMBAID);
		long enderid = getArguments().getLong(ENTERID);
		isMySelf = simbaid == GlobalVarData.getInstance().getCurrentUserId();
		// Cleared so a recreated view does not keep the items of the previous one.
		phones.clear();
		if (enderid == 0){
			user = UserCacheManager.getInstance().getUserInfoByUserId(simbaid);
			//将user拆分为单个显示
			phones.addAll(UserDataConvertUtil.convertUserToItemList(user));
		}else{
			user = EnterDataMapper.enterUserTable2Userinfo(DaoFactory.getInstance().getEnterUserDao().searchByUserIdAndEnterId(simbaid, enderid));
			// Falls back to the cache when the enterprise table has no row or the mapped user has
			// a different id.
			if(user == null || user.userid != simbaid){
				user = UserCacheManager.getInstance().getUserInfoByUserId(simbaid);
			}
			phones.addAll(UserDataConvertUtil.convertUserToItemList(user));
		}
		//获取好友分机号码
		if(user != null){
			FriendTable tb = UserCacheManager.getInstance().getFriendByUserId(user.userid);
			ContacItemInfoAdapter.ContactItemInfo friendPhone = UserDataConvertUtil.convertUserToItem(tb, user.userid);
			if(friendPhone != null){
				// contains relies on ContactItemInfo's equals, so that method decides what counts
				// as a duplicate.
				if(!phones.contains(friendPhone)){
					phones.add(friendPhone);
				}
			}
		}
		// The list is hidden only when there are no items and no adapter yet; once an adapter
		// exists, a later recreation with zero items still builds a new, empty adapter.
		if(phones.size() == 0 && adapter == null){
			container.setVisibility(View.GONE);
			EventBus.getDefault().post(new UserInfoLoadEvent());
		}else{
			adapter = new ContacItemInfoAdapter(getActivity(), phones, false, isMySelf);
			listview.setAdapter(adapter);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetEnterPhoneEvent event){
		if(event != null){
			if(adapter != null){
				// Adds the event's phone only if the adapter does not already show that content,
				// so repeated events do not duplicate rows.
				if(!adapter.havePhone(event.getPhone().getContent())){
					adapter.addItem(event.getPhone());
					adapter.notifyDataSetChanged();
				}
			}else{
				// With no adapter yet, the container was hidden in onViewCreated; this path builds
				// the first adapter and makes the list visible.
				phones.add(event.getPhone());
				adapter = new ContacItemInfoAdapter(getActivity(), phones, false, isMySelf);
				listview.setAdapter(adapter);
				container.setVisibility(View.VISIBLE);
			}
		}
	}

	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

}
