/*
 * Lists group members as selectable rows for the member picker. Each GroupRelationBean's user id
 * is resolved through the user cache to show a name, signature and avatar. Tapping the row or its
 * checkbox adds or removes that user in the shared AdapterSelectSet, then posts EventBus events so
 * the selection views refresh. setList and setAdapterSelectSet must be called first, because
 * getView reads both.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.selectmember.fragment.AllSelectedFragment;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectGroupMemberAdapter extends BaseAdapter
{
	private Context mContext;
	private List<GroupRelationBean> mList = null;
	
	private LayoutInflater inflater;
	private AdapterSelectSet<SelectMemberItem> mSelectSet;

	/**
	 * Left margins for the divider in pixels: 15dp on the last row, 45dp on all others.
	 */
	private int leftMargin1 = 0;
	private int leftMargin2 = 0;
	
	
	public SelectGroupMemberAdapter(Context context)
	{
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		leftMargin1 = UIUtils.dp2px(mContext, 15);
		leftMargin2 = UIUtils.dp2px(mContext, 45);
	}
	
	public void setAdapterSelectSet(AdapterSelectSet<SelectMemberItem> selectSet)
	{
		this.mSelectSet = selectSet;
	}
	
	@Override
	public int getCount() { return mList == null ? 0 : mList.size(); }
	@Override
	public Object getItem(int arg0) { return null; }
	@Override
	public long getItemId(int arg0) { return 0; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView == null){
			// Inflated without a parent, so the root layout params from the XML are not applied to
			// the row.
			convertView= inflater.inflate(R.layout.adapter_selectuser_item, null);
			holder = new ViewHolder();
			holder.line = convertView.findViewById(R.id.line);
			holder.nameText = (TextView) convertView.findViewById(R.id.selectcontact_text_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.selectcontact_check);
			holder.signText = (TextView) convertView.findViewById(R.id.selectcontact_text_title);
			holder.headerImg = (ImageView) convertView.findViewById(R.id.selectcontact_image_header);
			holder.layout = convertView.findViewById(R.id.layout);
			
			// The holder's listener is attached once per inflated view; it reads the holder's
			// current user, so reuse stays correct after setUser.
			holder.layout.setOnClickListener(holder.mOnClickListener);
			holder.checkBox.setOnClickListener(holder.mOnClickListener);
			
			// Set visible here, but each bind below shows or hides it again depending on the
			// signature.
			holder.signText.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A user missing from the cache gives an empty name and no signature, and setUser stores
		// null, so clicks on that row only undo the checkbox toggle.
		if(mList != null && position < mList.size()){
			
			GroupRelationBean groupRelation  =mList.get(position);
			
			UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(groupRelation.userid);
			
			if(user != null){
				holder.nameText.setText( TextUtil.getFliteStr(user.getNickName()) );
			}else{
				holder.nameText.setText("");
			}
			
			if(user != null && TextUtil.isEmpty(user.sign) == false){
				holder.signText.setText(user.sign);
				holder.signText.setVisibility(View.VISIBLE);
			}else{
				holder.signText.setVisibility(View.GONE);
			}
			
			holder.setUser(user);
			
			// Checked state is redrawn on every bind from the select set, so a recycled view never
			// keeps the previous row's tick.
			if( mSelectSet != null && mSelectSet.hasSelect(SelectMemberItem.obtainUserMember(groupRelation.userid)))
			{
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
			
			displayHeadImage(user, holder.headerImg);
			
			FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) holder.line.getLayoutParams();
			// Example: with 5 members, position 4 gets the 15dp margin and positions 0 to 3 get
			// 45dp.
			if(position == getCount() - 1){
				layoutParams.leftMargin=leftMargin1;
			}else{
				layoutParams.leftMargin=leftMargin2;
			}
		}
		
		return convertView;
	}
	
	private void displayHeadImage(UserInfoBean user, ImageView imageView) {
		SimbaImageLoader.displayUserImage(imageView, user ,ImageConfig.headerOptions);
	}
	
	/**
	 * Copies into the adapter's own list; a null argument leaves it empty. notifyDataSetChanged is
	 * not called here.
	 */
	public void setList(List<GroupRelationBean> list)
	{
		if(mList == null)
			mList = new ArrayList<GroupRelationBean>();
		else
			mList.clear();
		if(list  !=null){
			mList.addAll(list);
		}
	}
	
	private class ViewHolder
	{
		UserInfoBean user;
		View layout;
		View line;
		TextView nameText,signText;
		CheckBox checkBox;
		ImageView headerImg;
		public void setUser(UserInfoBean user) {
			this.user = user;
		}
		
		View.OnClickListener mOnClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// A CheckBox flips itself before onClick runs, so when nothing can be toggled a
				// checkbox click is flipped back to keep the box in line with the select set.
				if((user == null || mSelectSet == null) && arg0 == checkBox){
					checkBox.setChecked(!checkBox.isChecked());
				}
				if(user != null && mSelectSet != null)
				{
					SelectMemberItem item = SelectMemberItem.createUserMember(user.userid);
					
					// Removal or addition that fails leaves the checkbox showing the state the set
					// still holds. Only a successful change posts events, so the selected-members
					// view updates only when the set actually changed.
					if(mSelectSet.hasSelect(item)){
						
						boolean b = mSelectSet.remove(item);
						if(b){
							checkBox.setChecked(false);
							EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
							EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
						}else{
							checkBox.setChecked(true);
						}
						
					}else{
						
						boolean succee = mSelectSet.add(item);
						if(succee){
							checkBox.setChecked(true);
							EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
							EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
						}else{
							checkBox.setChecked(false);
						}
						
					}
					
					
				}
			}
		};
	}
}
