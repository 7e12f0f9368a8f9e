/*
 * Adapter for a contact-selection list that turns a list of NewContactItem into rows and turns row
 * taps into selection changes or navigation events. getItemViewType maps each item's type code to
 * one of four row kinds. getView builds or reuses the row and fills in its title, subtitle, image,
 * checkbox and divider line. Empty and title rows return before any binding. Other rows get a
 * HolderView whose click listener either posts an EventBus event or adds or removes the contact in
 * the shared AdapterSelectSet. Flags and the selection set are read on every bind and click, so
 * later changes affect rows the next time they are shown or tapped.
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
import cn.calnotra.activitys.newteleconference.manager.TmCommonCache;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.NewContactItem;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.UserCacheManager;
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

public class NewSelectContactAdapter extends BaseAdapter
{
	// 底层列表
	private List<NewContactItem> mList = null;
	/**
	 * When set, this makes rows clickable, and a tap on a type-8 row that is not toggled is
	 * reported to it.
	 */
	private SingleClickListener mSingleClickListener;
	/**
	 * Shows checkboxes on type-8 and type-12 rows and lets taps on those rows add or remove the
	 * contact in mSelectSet.
	 */
	private boolean isCheckModule = false;
	// 上下文环境
	private Context mContext;
	/**
	 * Selection shared with the caller; contains returns an int status (SELECTED, UNSELECTED or
	 * another value). While this is null, no checkbox state is set and no toggling happens.
	 */
	private AdapterSelectSet<SelectMemberItem> mSelectSet;
	/**
	 * Row heights in pixels: 48dp is used only for type-3 rows without a subtitle; all other bound
	 * rows use 52dp.
	 */
	private int minHeight = 0;
	private int maxHeight = 0;

	public NewSelectContactAdapter(Context context)
	{
		super();

		this.mContext = context;
		minHeight = UIUtils.dp2px(context, 48);
		maxHeight = UIUtils.dp2px(context, 52);
	}

	public void setSingleClickListener(SingleClickListener singleClickListener)
	{
		this.mSingleClickListener = singleClickListener;
	}

	/**
	 * 设置已经选择列表
	 * 
	 * @param selectSet
	 */
	public void setAdpaterSelectSet(AdapterSelectSet<SelectMemberItem> selectSet)
	{
		this.mSelectSet = selectSet;
	}

	/**
	 * 是否启动check模式
	 * 
	 * @param isCheckModule
	 */
	public void setIsCheckModule(boolean isCheckModule)
	{
		this.isCheckModule = isCheckModule;
	}

	/**
	 * 设置列表值
	 * 
	 * @param list
	 *            列表值
	 */
	public void setList(List<NewContactItem> list)
	{
		// Items are copied into the adapter's own list, so later changes to the caller's list do
		// not show. A null argument leaves the list empty. No refresh is triggered here, so the
		// caller must notify the list view itself.
		if (mList != null)
			mList.clear();
		else
			mList = new ArrayList<NewContactItem>();
		if (list != null)
			mList.addAll(list);
	}

	/**
	 * 返回项数
	 */
	@Override
	public int getCount()
	{
		// Reports zero rows until setList has been called.
		return mList == null ? 0 : mList.size();
	}

	/**
	 * 返回对应项
	 * 
	 * @param position
	 *            对应项
	 */
	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	/**
	 * 返回对应项ID
	 * 
	 * @param position
	 *            对应项
	 */
	@Override
	public long getItemId(int position)
	{
		// Every position returns id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Type code 1 maps to 0 (empty spacer), 3 to 1 (subtitle row), 9 to 3 (section title), and
		// any other code to 2 (normal row). For example, a type-8 chat contact maps to 2, and a
		// null item maps to 0.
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
			default:
				type = 2;
				break;
			}

		}
		return type;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must cover the view types 0 to 3 returned above, so the list only recycles rows between
		// items of the same kind.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HolderView holderView = null;
		int currentItemType = getItemViewType(position);
		switch (currentItemType)
		{
		// Spacer and title rows are inflated fresh on each call and convertView is ignored. They
		// return before the shared binding below, so they never get a holder, data or click
		// listener.
		case 0:
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_contact_empty_item, parent, false);
			return convertView;
		}
		case 1:
		{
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
				// Subtitle rows get the listener when inflated. The block below attaches it again
				// on every bind, whatever the row kind.
				if (isCheckModule || mSingleClickListener != null)
					convertView.setOnClickListener(holderView.mOnClickListener);
				convertView.setTag(holderView);
			}
			else
			{
				holderView = (HolderView) convertView.getTag();
			}
			break;
		}
		case 2:
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_contact_item, parent, false);
				holderView = new HolderView();
				holderView.mSubTitleText = (TextView) convertView.findViewById(R.id.text_subtitle);
				holderView.mTitleText = (TextView) convertView.findViewById(R.id.text_title);
				holderView.line = convertView.findViewById(R.id.line);
				holderView.mArrowImg = (ImageView) convertView.findViewById(R.id.icon_arrow);
				holderView.mBtn = (Button) convertView.findViewById(R.id.btn_right);
				holderView.mFaceImage = (ImageView) convertView.findViewById(pro.simba.imsdk.R.id.icon);
				holderView.checkBox = (CheckBox) convertView.findViewById(pro.simba.imsdk.R.id.checkbox);
				holderView.rootLayout = (ViewGroup) convertView.findViewById(R.id.root_layout);
				convertView.setTag(holderView);
			}
			else
			{
				holderView = (HolderView) convertView.getTag();
			}
			break;
		}
		case 3:
		{

			NewContactItem item = mList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_contact_title_item, parent, false);
			TextView tv = (TextView) convertView.findViewById(R.id.item_title_tv);
			tv.setText(item.title);
			return convertView;
		}

		}
		// The listener belongs to the holder and reads holder.item at tap time. Because setContact
		// runs on each bind, a recycled row acts on the item it currently shows.
		if (isCheckModule)
		{
			convertView.setOnClickListener(holderView.mOnClickListener);
			holderView.checkBox.setOnClickListener(holderView.mOnClickListener);
		}

		if (mSingleClickListener != null)
		{
			convertView.setOnClickListener(holderView.mOnClickListener);
		}

		NewContactItem item = mList.get(position);
		if (item != null)
		{
			holderView.mTitleText.setText(item.title);
			holderView.setContact(item);
			// With a subtitle the row is at least 52dp high. Without one, type-3 rows drop to 48dp
			// and the rest stay at 52dp. rootLayout is null-checked because the layout may lack
			// it.
			if (!TextUtil.isEmpty(item.subtitle))
			{
				holderView.mSubTitleText.setText(item.subtitle);
				holderView.mSubTitleText.setVisibility(View.VISIBLE);
				if (holderView.rootLayout != null)
				{
					holderView.rootLayout.setMinimumHeight(maxHeight);
				}
			}
			else
			{
				holderView.mSubTitleText.setVisibility(View.GONE);
				if (holderView.rootLayout != null)
				{
					if (item.type == 3)
					{
						holderView.rootLayout.setMinimumHeight(minHeight);
					}
					else
					{
						holderView.rootLayout.setMinimumHeight(maxHeight);
					}
				}
			}
			showImage(holderView, item);
			showCheckBox(holderView, item);
			showLine(holderView, position);
		}

		return convertView;
	}

	private void showImage(HolderView holderView, NewContactItem item)
	{
		// Clearing the tag and cancelling the pending load keeps a recycled ImageView from getting
		// a late image meant for its previous item.
		holderView.mFaceImage.setTag(null);
		ImageLoader.getInstance().cancelDisplayTask(holderView.mFaceImage);
		// Type 1 has an empty body and falls into type 3's break, so neither changes the image,
		// button or arrow.
		switch (item.type)
		{
		case 1:
		{
		}
		case 3:
		{
			break;
		}
		// Type 2 sets the resource directly and also passes it to displayLocalIcon.
		case 2:
		{
			holderView.mFaceImage.setImageResource(item.iconResid);
			SimbaImageLoader.displayLocalIcon(holderView.mFaceImage, item.iconResid);
			holderView.mBtn.setVisibility(View.GONE);
			holderView.mArrowImg.setVisibility(View.VISIBLE);
			break;
		}
		// Types 8 and 12 leave mBtn and mArrowImg as they are, so these keep whatever the layout
		// or an earlier bind of the recycled row set.
		case 8:
		{
			SimbaImageLoader.displayImage(holderView.mFaceImage, item.mChatContact);
			break;
		}
		case 12:
		{
			showConfenerceContactImage(holderView, item.mConferenceContact);
			break;
		}
		default:
		{
			holderView.mFaceImage.setImageResource(item.iconResid);
			holderView.mBtn.setVisibility(View.GONE);
			holderView.mArrowImg.setVisibility(View.VISIBLE);
			break;
		}

		}
	}

	private void showConfenerceContactImage(HolderView holderView, Contact contact)
	{
		// Contacts with a Simba number show their user head image. A phone number that
		// TmCommonCache recognises is first resolved to a user id, which is written back onto the
		// Contact itself, and then shown the same way. Anything else gets a text image drawn from
		// the name.
		if (contact.isSimbaNumber()) // 是司马单位
		{
			setSimbaHeadImage(contact, holderView.mFaceImage);
		}
		else
		{
			// 有可能是自己企业内的用户
			if (TmCommonCache.isSimbaNumber(contact.getPhoneNum()))
			{
				contact.setUserid(UserCacheManager.getInstance().getUserIdBySimbaId(Integer.valueOf(contact.getPhoneNum())));
				setSimbaHeadImage(contact, holderView.mFaceImage);
			}
			else
				setColorHeadImage(contact, holderView.mFaceImage);
		}
	}

	/**
	 * 设置彩色文字头像
	 * 
	 * @param cb
	 * @param iv_head
	 */
	private void setColorHeadImage(Contact cb, ImageView iv_head)
	{
		// Draws the contact's name as a coloured text avatar with the shared header options.
		SimbaImageLoader.displayTextDrawable(iv_head, cb.getName(), ImageConfig.headerOptions);
	}

	/**
	 * 设置自己单位头像
	 * 
	 * @param cb
	 * @param iv_head
	 */
	private void setSimbaHeadImage(Contact cb, ImageView iv_head)
	{
		// Loads the head image by user id.
		SimbaImageLoader.displayUnGrayImage(iv_head, cb.getUserid());
	}

	/**
	 * In check mode only types 8 and 12 show a checkbox, with its state read from mSelectSet. If
	 * the set or the contact is missing, the box is shown but keeps its previous state.
	 */
	private void showCheckBox(HolderView holderView, NewContactItem item)
	{
		if (holderView.checkBox != null)
		{
			if (isCheckModule)
			{
				switch (item.type)
				{
				case 8:
				{
					holderView.checkBox.setVisibility(View.VISIBLE);
					if (mSelectSet != null && item.mChatContact != null)
					{

						ChatContactBean user = item.mChatContact;
						// The selection key is built from the session id, the same way the click
						// handler builds it, so the shown state matches what a tap toggles.
						int isSelected = mSelectSet.contains(SelectMemberItem.createUserMember(user.sessionId));
						AdapterSelectSet.setCheckBoxStatus(holderView.checkBox, isSelected);
					}

					break;
				}
				case 12:
				{
					holderView.checkBox.setVisibility(View.VISIBLE);
					if (mSelectSet != null && item.mConferenceContact != null)
					{
						int isSelected = mSelectSet.contains(SelectMemberItem.obtainContact(item.mConferenceContact));
						AdapterSelectSet.setCheckBoxStatus(holderView.checkBox, isSelected);
					}
					break;
				}

				default:
				{
					holderView.checkBox.setVisibility(View.GONE);
					break;
				}
				}
			}
			else
			{
				holderView.checkBox.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示位置处理线
	 * 
	 * @param holderView
	 *            视图容器
	 * @param position
	 *            位置
	 */
	private void showLine(HolderView holderView, int position)
	{
		// The divider runs from the parent's left edge under the last row and above a spacer row.
		// Otherwise it is indented to line up with layout_center. For example, with 5 rows,
		// position 4 gets the full-width line.
		if (holderView != null)
		{
			if (holderView.line != null)
			{
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holderView.line.getLayoutParams();
				if (position == getCount() - 1)
				{
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
				}
				else
				{
					// Safe to look ahead because this branch only runs when position is below
					// getCount() - 1.
					int nextItemViewType = getItemViewType(position + 1);
					if (nextItemViewType != 0)
					{
						lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.layout_center);
						lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
						holderView.line.setLayoutParams(lp);
					}
					else
					{
						lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
					}
				}
			}
		}
	}

	/**
	 * Every row, spacers and titles included, counts as enabled and can receive taps.
	 */
	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return true;
	}

	/**
	 * 视图容器
	 * 
	 */
	class HolderView
	{
		TextView mSubTitleText;

		TextView mTitleText;
		ImageView mFaceImage;
		CheckBox checkBox;
		View line;

		ImageView mArrowImg;
		Button mBtn;
		ViewGroup rootLayout;
		/**
		 * Chat contact of the bound item, cached by setContact for type-8 taps.
		 */
		ChatContactBean contact;
		NewContactItem item;

		public HolderView()
		{

		}

		/**
		 * One listener per holder. It branches on the item bound at tap time, not the item bound
		 * when the listener was made.
		 */
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				switch (item.type)
				{
				case 2:
				{
					// UNIT is one shared static object. When no company is found, its fields are
					// set from the item's enterprise id.
					EventConstant.SelectContactEvent evnet = EventConstant.SelectContactEvent.UNIT;
					// UNIT is a single shared event object whose fields are overwritten before
					// each post. If the company is found, both fields come from the company's
					// enterId. Otherwise they come from the item's enterid, with departid set to
					// its text.
					CompanyBean companyBean = CompanyCacheManager.getInstance().getCompany(item.enterid);
					if (companyBean != null)
					{
						evnet.departid = companyBean.enterId + "";
						evnet.enterId = companyBean.enterId;
					}
					else
					{
						evnet.departid = item.enterid + "";
						evnet.enterId = item.enterid;
					}
					EventBus.getDefault().post(evnet);
					break;
				}
				case 3:
				{
					// Subtitle rows reuse the same UNIT object but take the department id from the
					// item.
					EventConstant.SelectContactEvent evnet = EventConstant.SelectContactEvent.UNIT;
					evnet.enterId = item.enterid;
					evnet.departid = item.departid;
					EventBus.getDefault().post(evnet);
					break;
				}
				case 4:
				{
					EventBus.getDefault().post(EventConstant.SelectContactEvent.FRIENDS);
					break;
				}
				case 5:
				{
					EventBus.getDefault().post(EventConstant.SelectContactEvent.GROUPS);
					break;
				}
				case 7:
				{
					EventBus.getDefault().post(EventConstant.SelectContactEvent.PHONECONTACT);
					break;
				}
				case 8:
				{
					// Toggling only happens for user-type contacts when a selection set exists.
					// Otherwise the tap goes to the single-click listener with the contact's type,
					// session id and name.
					if (contact != null && mSelectSet != null && contact.type == ContactType.USERTYPE)
					{
						SelectMemberItem fromItem = SelectMemberItem.createUserMember(contact.sessionId);
						int isSelected = mSelectSet.contains(fromItem);
						switch (isSelected)
						{
						// Deselecting posts ADD_EVENT and UpdateUI only when remove succeeds. The
						// checkbox is updated directly here because the list is not rebound.
						case AdapterSelectSet.SELECTED:
						{
							// 已经被选中设置为非选中
							boolean succee = mSelectSet.remove(fromItem);
							if (succee)
							{
								checkBox.setEnabled(true);
								checkBox.setChecked(false);
								EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
								EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
							}
							break;
						}
						case AdapterSelectSet.UNSELECTED:
						{
							// 未选中
							checkBox.setEnabled(true);
							boolean succee = mSelectSet.add(fromItem);
							// The checkbox shows whether add succeeded, so a rejected add leaves
							// it unchecked and posts nothing.
							checkBox.setChecked(succee);
							if (succee)
							{
								EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.REMOVE_EVENT_NO_NOTIFY);
								EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
							}
							break;
						}
						// Any other status from contains leaves the selection and checkbox
						// unchanged.
						default:
						{
							break;
						}

						}
					}
					else
					{
						if (mSingleClickListener != null)
						{
							mSingleClickListener.onSingleClick(contact.type, contact.sessionId, contact.getContactName());
						}
					}
					break;
				}
				case 10:
				{
					EventBus.getDefault().post(EventConstant.SelectContactEvent.MANUAL_INPUT);
					break;
				}
				case 11:
				{
					EventBus.getDefault().post(EventConstant.SelectContactEvent.CONFERENCE_HISTORY);
					break;
				}
				case 12:
				{

					// Conference contacts toggle like chat contacts, but adding posts
					// REMOVE_EVENT. Without a contact or selection set the tap does nothing,
					// because no single-click fallback exists for this type.
					Contact contact = item.mConferenceContact;
					if (contact != null && mSelectSet != null)
					{
						SelectMemberItem fromItem = SelectMemberItem.createContact(contact);
						int isSelected = mSelectSet.contains(fromItem);
						switch (isSelected)
						{
						case AdapterSelectSet.SELECTED:
						{
							// 已经被选中设置为非选中
							boolean b = mSelectSet.remove(fromItem);
							if (b)
							{
								checkBox.setChecked(false);
								EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
								EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
							}
							break;
						}
						case AdapterSelectSet.UNSELECTED:
						{
							// 未选中
							boolean succee = mSelectSet.add(fromItem);
							checkBox.setChecked(succee);
							if (succee)
							{
								EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.REMOVE_EVENT);
								EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
							}
							break;
						}
						default:
						{
							break;
						}
						}
					}
					break;

				}

				}

			}
		};

		/**
		 * Called from getView on every bind so the click listener and the type-8 contact follow
		 * the row's current item.
		 */
		public void setContact(NewContactItem contactItem)
		{
			this.item = contactItem;
			this.contact = contactItem.mChatContact;
		}
	}

}
