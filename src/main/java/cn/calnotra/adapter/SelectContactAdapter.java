/*
 * Backs a contact-picker list whose rows come from NewContactItem entries, with a search header
 * row always put first by setList. getItemViewType maps each item's type code to one of five
 * layouts, and getView either inflates a one-off row (empty, title, search header) or binds a
 * reusable HolderView through the show* helpers. Row clicks run through HolderView's listener,
 * which either toggles membership in the shared AdapterSelectSet or posts a navigation event on
 * the default EventBus. The check mode, single-click listener and select set are read inside
 * getView and the click handler, so set them before the list draws or the rows are rebound.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.ForwardActivity;
import cn.calnotra.activitys.newteleconference.manager.TmCommonCache;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.NewContactItem;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.listener.SingleClickListener;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.selectmember.fragment.AllSelectedFragment;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.Contact;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.UIUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectContactAdapter extends BaseAdapter
{
	/**
	 * Used for inflating layouts, reading strings and checking whether the host is
	 * ForwardActivity.
	 */
	private Context mContext;
	/**
	 * Stays null until setList runs, so getCount reports 0 until then; after that index 0 is
	 * always the search header item.
	 */
	private List<NewContactItem> mList = null;
	
	/**
	 * Shared selection state. It is read to draw checkbox status and changed by row clicks; rows
	 * of type 8 and 12 only render or toggle selection when it is set.
	 */
	private AdapterSelectSet<SelectMemberItem> mSelectSet;
	/**
	 * When true, rows and their checkboxes get the toggle listener and rows of type 8 and 12 show
	 * checkboxes.
	 */
	private boolean isCheckModule = false;
	private SingleClickListener mSingleClickListener;
	/**
	 * Minimum row heights in pixels, from 48dp and 52dp. The smaller one is used only for type 3
	 * rows without a subtitle.
	 */
	private int minHeight = 0;
	private int maxHeight = 0;
	
	public SelectContactAdapter(Context context)
	{
		mContext = context;
		minHeight = UIUtils.dp2px(context, 48);
		maxHeight = UIUtils.dp2px(context, 52);
	}

	
	public void setSingleClickListener(SingleClickListener singleClickListener) {
		this.mSingleClickListener = singleClickListener;
	}
	
	public void setAdpaterSelectSet(AdapterSelectSet<SelectMemberItem> selectSet)
	{
		this.mSelectSet = selectSet;
	}
	public void setIsCheckModule(boolean ischeck)
	{
		isCheckModule = ischeck;
	}
	
	/**
	 * Copies the given items into the adapter's own list rather than keeping the caller's list.
	 * Example: passing three contacts gives getCount 4, with the search header at position 0. A
	 * null list still yields the single header row.
	 */
	public void setList(List<NewContactItem> list)
	{
		if (mList != null)
			mList.clear();
		else
			mList = new ArrayList<NewContactItem>();
		if (list != null)
			mList.addAll(list);
		// search header row always comes first
		mList.add(0, new NewContactItem(33));
	}
	
	@Override
	public int getCount() { return mList == null ? 0 : mList.size(); }
	@Override
	public Object getItem(int position) { return mList.get(position); }
	/**
	 * Every row reports id 0, so stable ids are not available from this adapter.
	 */
	@Override
	public long getItemId(int position) { return 0; }

	@Override
	public int getItemViewType(int position)
	{
		int type = 0;
		NewContactItem item = mList.get(position);
		if (item != null)
		{
			switch (item.type)
			{
				case 1:
					break;
				case 3:
					type = 1;
					break;
				case 9:
					type = 3;
					break;
				case 33:
					type = 4;
					break;
				default:
					type = 2;
			}
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount()
	{
		// Must cover view types 0 to 4 returned by getItemViewType, otherwise ListView recycling
		// would mix layouts.
		return 5;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}


	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HolderView holderView = null;
		int currentItemType = getItemViewType(position);
		switch (currentItemType)
		{
		case 0:
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_contact_empty_item, parent, false);
			return convertView;
		case 1:
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_contact_subtitle_item, parent, false);
				holderView = new HolderView();
				holderView.mSubTitleText = (TextView) convertView.findViewById(R.id.text_subtitle);
				holderView.mTitleText = (TextView) convertView.findViewById(R.id.text_title);
				holderView.line = convertView.findViewById(R.id.line);
				holderView.mArrowImg = (ImageView) convertView.findViewById(R.id.icon_arrow);
				holderView.mBtn = (Button) convertView.findViewById(R.id.btn_right);
				holderView.mFaceImage = (ImageView) convertView.findViewById(pro.simba.imsdk.R.id.icon);
				holderView.checkBox = (CheckBox) convertView.findViewById(pro.simba.imsdk.R.id.checkbox);
				holderView.rootLayout = (ViewGroup) convertView.findViewById(R.id.root_layout);
				// Attached only when a view is first inflated; the checks after the switch attach
				// it again on every bind, so later changes to these settings still apply.
				if (isCheckModule || mSingleClickListener != null) {
					convertView.setOnClickListener(holderView.mOnClickListener);
				}
				
				convertView.setTag(holderView);
			}
			else
				holderView = (HolderView) convertView.getTag();
			break;
		case 2:
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_contact_item, parent, false);
				holderView = new HolderView();
				holderView.mSubTitleText = (TextView) convertView.findViewById(R.id.text_subtitle);
				holderView.mTitleText = (TextView) convertView.findViewById(R.id.text_title);
				holderView.line = convertView.findViewById(R.id.line);
				holderView.mArrowImg = (ImageView) convertView.findViewById(R.id.icon_arrow);
				// mBtn is typed as TextView, so both the Button in the subtitle layout and this
				// view fit the same field.
				holderView.mBtn = (TextView) convertView.findViewById(R.id.btn_right);
				holderView.mFaceImage = (ImageView) convertView.findViewById(pro.simba.imsdk.R.id.icon);
				holderView.checkBox = (CheckBox) convertView.findViewById(pro.simba.imsdk.R.id.checkbox);
				holderView.rootLayout = (ViewGroup) convertView.findViewById(R.id.root_layout);
				convertView.setTag(holderView);
			}
			else
				holderView = (HolderView) convertView.getTag();
			break;
		case 3:
			NewContactItem item = mList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_contact_title_item, parent, false);
			TextView tv = (TextView) convertView.findViewById(R.id.item_title_tv);
			tv.setText(item.title);
			return convertView;
		case 4:
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_hearder_search, parent, false);
            TextView searchBarTv = (TextView) convertView.findViewById(R.id.header_search_bar_tv);
            // The default search-bar text is replaced by header_search_tv unless the host context
            // is exactly ForwardActivity; a subclass of it would not match this name comparison.
            if(!mContext.getClass().getName().equals(ForwardActivity.class.getName())){
                searchBarTv.setText(mContext.getString(R.string.header_search_tv));
            }
			// The header posts a different search event depending on the host, so ForwardActivity
			// and SelectUserActivity can each handle their own search.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    if(mContext.getClass().getName().equals(ForwardActivity.class.getName())){
                        EventBus.getDefault().post(EventConstant.SelectContactEvent.SEARCH);
                    }else{
                        EventBus.getDefault().post(SelectUserActivity.SelectSearchEvent.CONTACT_SEARCH);
                    }

				}
			});
			return convertView;
		default:
			break;
		}
		
		// Needs holderView to be set, which only view types 1 and 2 reach.
		if (isCheckModule){
			convertView.setOnClickListener(holderView.mOnClickListener);
			holderView.checkBox.setOnClickListener(holderView.mOnClickListener);
		}
		
		if (mSingleClickListener != null) {
			convertView.setOnClickListener(holderView.mOnClickListener);
		}
		
		NewContactItem item = mList.get(position);
		if (item != null)
		{			
			holderView.mTitleText.setText(item.title);
			// Stores the item on the holder so its click listener acts on the row currently shown,
			// not on the one the recycled view first held.
			holderView.setContact(item);

			//subtitle
            if(TextUtil.isEmpty(item.subtitle) == false){
            	holderView.mSubTitleText.setText(item.subtitle);
                holderView.mSubTitleText.setVisibility(View.VISIBLE);
                
                if(holderView.rootLayout != null) holderView.rootLayout.setMinimumHeight(maxHeight);
            } else {
                holderView.mSubTitleText.setVisibility(View.GONE);
                
                if(holderView.rootLayout != null) {
                	if(item.type == 3) holderView.rootLayout.setMinimumHeight(minHeight);
                	else holderView.rootLayout.setMinimumHeight(maxHeight);
                }
            }
            
			//show image
			showImage(holderView, item);
			//show checkbox
			showCheckBox(holderView, item);
			//show divide line
			showLine(holderView, position);
			
			// Runs after the subtitle handling, so for user contacts it can overwrite or hide the
			// subtitle set above.
			showUserSign(holderView, item);
		}
		
		return convertView;
	}
	
	/**
	 * 展示个性签名
	 * @param holderView
	 * @param item
	 */
	private void showUserSign(HolderView holderView, NewContactItem item) {
		if(item.type != 8){
			return;
		}
				
		if(item.mChatContact != null){
			ChatContactBean contact = item.mChatContact;
			
			if(contact.type != ContactType.USERTYPE) return;
			
			UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(contact.sessionId);
			
			if(user != null && TextUtil.isEmpty(user.sign) == false && user.userid != GlobalVarData.getInstance().getCurrentUserId()){
				holderView.mSubTitleText.setText(user.sign);
				holderView.mSubTitleText.setVisibility(View.VISIBLE);
			} else {
				holderView.mSubTitleText.setVisibility(View.GONE);
			}
		}
	}
	
	private void showImage(HolderView holderView, NewContactItem item)
	{
		// Clearing the tag and cancelling any pending ImageLoader task keeps an earlier load from
		// landing on this recycled ImageView after it is rebound.
		holderView.mFaceImage.setTag(null);
		ImageLoader.getInstance().cancelDisplayTask(holderView.mFaceImage);  
		
		switch (item.type)
		{
		case 8:
			SimbaImageLoader.displayImage(holderView.mFaceImage, item.mChatContact);
			break;
		case 2:
			// The resource is set directly before the loader call, so the icon shows at once while
			// the loader handles it.
			holderView.mFaceImage.setImageResource(item.iconResid);
			SimbaImageLoader.displayLocalIcon(holderView.mFaceImage, item.iconResid);
			holderView.mBtn.setVisibility(View.GONE);
			holderView.mArrowImg.setVisibility(View.VISIBLE);
			break;
		// Types 1 and 3 leave the face image, button and arrow as they are.
		case 1:
		case 3:
			break;
		case 12:
			showConfenerceContactImage(holderView,item.mConferenceContact);
			break;
		default:
			holderView.mFaceImage.setImageResource(item.iconResid);
			holderView.mBtn.setVisibility(View.GONE);
			holderView.mArrowImg.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void showConfenerceContactImage(HolderView holderView, Contact contact)
	{
		if(contact.isSimbaNumber()){
			setSimbaHeadImage(contact, holderView.mFaceImage);
		}else if(TmCommonCache.isSimbaNumber(contact.getPhoneNum())){
			contact.setUserid(UserCacheManager.getInstance().getUserIdBySimbaId(Integer.valueOf(contact.getPhoneNum())));
			setSimbaHeadImage(contact, holderView.mFaceImage);
		}else{
			setColorHeadImage(contact, holderView.mFaceImage);
		}
	}
	
	private void setColorHeadImage(final Contact cb, final ImageView iv_head) {
		SimbaImageLoader.displayTextDrawable(iv_head, cb.getName(),ImageConfig.headerOptions);
    }
	
	private void setSimbaHeadImage(final Contact cb, final ImageView iv_head) {
		SimbaImageLoader.displayUnGrayImage(iv_head, cb.getUserid());
	}
	
	
	private void showCheckBox(HolderView holderView, NewContactItem item)
	{
		if (holderView.checkBox != null){
			//判断是否是多选模式
			if (isCheckModule)
			{
				switch (item.type)
				{
				case 8:
					holderView.checkBox.setVisibility(View.VISIBLE);
					holderView.mArrowImg.setVisibility(View.GONE);
					if (mSelectSet != null && item.mChatContact != null)
					{
						ChatContactBean user = item.mChatContact;
						int selectedStatus = mSelectSet.contains(SelectMemberItem.obtainUserMember(user.sessionId));
						AdapterSelectSet.setCheckBoxStatus(holderView.checkBox, selectedStatus);
					}
					break;
				case 12:
					holderView.checkBox.setVisibility(View.VISIBLE);
					if (mSelectSet != null && item.mConferenceContact != null)
					{
						int selectedStatus = mSelectSet.contains(SelectMemberItem.obtainContact(item.mConferenceContact));
						AdapterSelectSet.setCheckBoxStatus(holderView.checkBox, selectedStatus);
					}
					break;
				default:
					holderView.checkBox.setVisibility(View.GONE);
				}
			}
			else
			{
				holderView.checkBox.setVisibility(View.GONE);
			}
		}
	}
	@SuppressWarnings("deprecation")
	private void showLine(HolderView holderView, int position)
	{
		if (holderView == null || holderView.line == null) return;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holderView.line.getLayoutParams();
		if (position == getCount() - 1)
		{
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
		}
		else
		{
			int nextItemViewType = getItemViewType(position + 1);
			if (nextItemViewType != 0)
			{
				lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.layout_center);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				
				holderView.line.setLayoutParams(lp);
			}else{
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
			}
		}
	}
	
	
	class HolderView
	{
		NewContactItem item;
		/**
		 * Cached from item.mChatContact by setContact and used by the type 8 click path.
		 */
		ChatContactBean contact;
		TextView mTitleText, mSubTitleText, mBtn;
		ImageView mFaceImage, mArrowImg;
		View line;
		CheckBox checkBox;
		ViewGroup rootLayout;
		public void setContact(NewContactItem item) {
			this.item = item;
			this.contact = item.mChatContact;
		}
		
		View.OnClickListener mOnClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Branches on the bound item's type code. Selectable types (8 user contacts, 12
				// conference contacts) toggle selection; the other handled codes post a
				// SelectContactEvent for the host to navigate.
				switch (item.type)
				{
				case 8:
					// Toggling needs a user-type contact and a select set. Failing that, for
					// example a non-user contact or no select set, the click goes to the
					// single-click listener with the contact's type, session id and name.
					if(contact != null && mSelectSet != null && contact.type == ContactType.USERTYPE)
					{
						SelectMemberItem item = SelectMemberItem.createUserMember(contact.sessionId);
						
						int status = mSelectSet.contains(item);
						
						switch(status) {
							case AdapterSelectSet.UNSELECTED://未选择状态
								// add can refuse the member; in that case the checkbox is forced
								// back to unchecked, undoing the toggle a CheckBox click makes on
								// its own.
								boolean succee = mSelectSet.add(item);
								if(succee){
									checkBox.setChecked(true);
									checkBox.setEnabled(true);
									EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.REMOVE_EVENT_NO_NOTIFY);
									EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
								}else{
									checkBox.setChecked(false);
									checkBox.setEnabled(true);
								}
								
								break;
								
							case AdapterSelectSet.SELECTED:
								boolean bl = mSelectSet.remove(item);
								if(bl){
									checkBox.setEnabled(true);
									checkBox.setChecked(false);
									EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
									EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
								}
								break;

							default:
								break;
						}
					} else{
						if(mSingleClickListener != null && contact != null){
							mSingleClickListener.onSingleClick(contact.type, contact.sessionId, contact.getContactName());
						}
					}
					
					break;
				case 2:
					EventConstant.SelectContactEvent evnet = EventConstant.SelectContactEvent.UNIT;
					// The cached company's enterId is used when the company is in the cache,
					// otherwise the item's own enterid. Both are written onto the shared UNIT
					// event constant before it is posted.
					CompanyBean companyBean = CompanyCacheManager.getInstance().getCompany(item.enterid);
					if(companyBean != null){
						evnet.departid = companyBean.enterId+"";
						evnet.enterId = companyBean.enterId;
					}else{
						evnet.departid = item.enterid+"";
						evnet.enterId = item.enterid;
					}
					
					EventBus.getDefault().post(evnet);
					
					break;
				case 3:
					// Department rows reuse the UNIT event but carry the item's own departid
					// rather than one derived from enterid.
					EventConstant.SelectContactEvent evnet2 = EventConstant.SelectContactEvent.UNIT;
					evnet2.enterId = item.enterid;
					evnet2.departid = item.departid;
					
					EventBus.getDefault().post(evnet2);
					
					break;
				case 4:
					EventBus.getDefault().post(EventConstant.SelectContactEvent.FRIENDS);
					break;
				case 5:
					EventBus.getDefault().post(EventConstant.SelectContactEvent.GROUPS);
					break;
				case 7:
					EventBus.getDefault().post(EventConstant.SelectContactEvent.PHONECONTACT);
					break;
				case 10:
					EventBus.getDefault().post(EventConstant.SelectContactEvent.MANUAL_INPUT);
					break;
				case 11:
					EventBus.getDefault().post(EventConstant.SelectContactEvent.CONFERENCE_HISTORY);
					break;
				case 12:
					Contact contact = item.mConferenceContact;
					// Same toggle as type 8, keyed by a contact member built from the conference
					// contact, and posting REMOVE_EVENT on a successful add.
					if(contact != null && mSelectSet != null)
					{
						SelectMemberItem item = SelectMemberItem.createContact(contact);
						
						int status = mSelectSet.contains(item);
						
						switch( status ) {
						
							case AdapterSelectSet.UNSELECTED://未选择状态
								boolean succee = mSelectSet.add(item);
								if(succee){
									checkBox.setChecked(true);
									EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.REMOVE_EVENT);
									EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
								}else{
									checkBox.setChecked(false);
								}
								
								break;
								
							case AdapterSelectSet.SELECTED:
								boolean b = mSelectSet.remove(item);
								if(b){
									checkBox.setChecked(false);
									EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
									EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
								}
								break;

							default:
								break;
						}
					}
					
					break;
				default:
					break;
				}
			}
		};
	}

}
