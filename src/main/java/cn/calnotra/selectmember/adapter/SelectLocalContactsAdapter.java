/*
 * Binds a list of phone contacts to selectable rows with alphabetical section headers, and keeps
 * each row's checkbox in step with a shared selection set. The constructor records the first row
 * for each index letter and hands that map to the alphabet bar. getView reuses rows through a
 * holder that carries the contact currently shown. The holder's click listener toggles that
 * contact in the set installed by setAdapterSelectSet, posts EventBus events and redraws the list.
 * Until a set is installed, rows show no selection and clicks do nothing.
 */
package cn.calnotra.selectmember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.manager.GetIdForHeadPhoto;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.selectmember.fragment.AllSelectedFragment;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.Contact;
import cn.calnotra.view.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectLocalContactsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context ctx;
	private List<Contact> list;
	/**
	 * Maps an index letter to the position of the first contact carrying it; built only when an
	 * alphabet bar is passed in.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private QuickAlphabeticBar alpha;

	private AdapterSelectSet<SelectMemberItem> mSelectSet;

	public SelectLocalContactsAdapter(Context c, List<Contact> list,
			QuickAlphabeticBar alpha) {
		this.ctx = c;
		inflater = LayoutInflater.from(ctx);
		this.list = list;
		// A null list becomes an empty one, so getCount and the index loop see zero rows.
		if (this.list == null)
			this.list = new ArrayList<Contact>();
		if (alpha != null) {
			alphaIndexer = new HashMap<String, Integer>();
			for (int i = 0; i < this.list.size(); i++) {
				String name = this.list.get(i).pingYinName.indexer;

				// Only the first occurrence is kept, so indexers A, A, B give A→0 and B→2.
				if (!alphaIndexer.containsKey(name)) {
					alphaIndexer.put(name, i);
				}
			}
			this.alpha = alpha;
			if (this.alpha != null)
				this.alpha.setAlphaIndexer(alphaIndexer);
		}
	}

	public void setAdapterSelectSet(AdapterSelectSet<SelectMemberItem> selectSet) {
		mSelectSet = selectSet;
	}

	public void setAlpha(QuickAlphabeticBar alpha) {
		this.alpha = alpha;
		this.alpha.setAlphaIndexer(this.alphaIndexer);
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Changes only the backing list; notifyDataSetChanged must follow for the view to show it.
	 */
	public void remove(int position) {
		list.remove(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_select_localcontacts_item, null);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView
					.findViewById(R.id.selectcontact_text_name);
			holder.iv_head = (ImageView) convertView
					.findViewById(R.id.itemLocalcontacts_iv_headimg);
			holder.tv_left = (CheckBox) convertView
					.findViewById(R.id.itemLocalcontacts_tv_left);
			holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.layout_root);
			holder.number = (TextView) convertView.findViewById(R.id.selectcontact_text_title);

			// The checkbox and the whole row share one listener, so a tap anywhere on the row
			// toggles the contact.
			holder.tv_left.setOnClickListener(holder.mOnClickListener);
			holder.rootLayout.setOnClickListener(holder.mOnClickListener);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置名字
		Contact contact = list.get(position);

		// The holder's contact is reset on every bind, so a recycled row's listener acts on the
		// contact now shown.
		holder.setBean(contact);
		String name = contact.getName();
		String number = contact.getPhoneNum();

		holder.bean = contact;

		holder.name.setText(name);
		holder.number.setText(number);

		if (contact.isSimbaNumber()) {
			setSimbaHeadImage(contact, holder);
		} else {
			SimbaImageLoader.displayPhoneContactHeadImage(holder.iv_head, contact);
		}

		//设置复选框
		showCheckBox(holder.tv_left, contact);

		String currentStr = contact.pingYinName.indexer;
		String previewStr;
		// The header shows when this row's indexer differs from the previous row's. With A, A, B
		// it appears on rows 0 and 2 only. Row 0 compares against a single space, so it shows its
		// letter.
		if (position - 1 >= 0) {
			previewStr = list.get(position - 1).pingYinName.indexer;
		} else {
			// 第一项总是显示字母标题
			previewStr = " ";
		}

		// 显示字母
		if (!previewStr.equals(currentStr)) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}

		return convertView;
	}
	/**
	 * 显示选中
	 * @param tv_left
	 * @param bean
	 */
	private void showCheckBox(CheckBox tv_left, Contact bean) {
		if (mSelectSet != null && bean != null) {
			long userId = GetIdForHeadPhoto.getUserIdFrom(bean.getPhoneNum());
			if (userId != 0) {
				bean.setUserid(userId);
			}

			int selected = mSelectSet.contains(SelectMemberItem
					.obtainContact(bean));
			AdapterSelectSet.setCheckBoxStatus(tv_left,
					selected);
		}
	}

	class ViewHolder{
		TextView alpha;
		TextView name;
		ImageView iv_head;
		CheckBox tv_left;
		LinearLayout rootLayout;
		TextView tv_headtag;
		TextView number;
		Contact bean;

		public void setBean(Contact bean) {
			this.bean = bean;
		}

		View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Case 0 adds and posts REMOVE_EVENT, case 1 removes and posts ADD_EVENT, both
				// followed by UpdateUI; any other result changes nothing.
				if (mSelectSet != null && bean != null) {
					long userId = GetIdForHeadPhoto.getUserIdFrom(bean.getPhoneNum());
					if (userId != 0) {
						bean.setUserid(userId);
					}
					SelectMemberItem mSelectMemberItem = SelectMemberItem.createContact(bean);
					int selected = mSelectSet.contains(mSelectMemberItem);
					// 0: not selected yet, 1: already selected
					switch (selected) {
						case 0:
							mSelectSet.add(mSelectMemberItem);
							EventBus.getDefault().post(
									SelectUserActivity.ToggleContactEvent.REMOVE_EVENT);
							EventBus.getDefault().post(
									new AllSelectedFragment.UpdateUI());
							break;
						case 1:
							mSelectSet.remove(mSelectMemberItem);
							EventBus.getDefault().post(
									SelectUserActivity.ToggleContactEvent.ADD_EVENT);
							EventBus.getDefault().post(
									new AllSelectedFragment.UpdateUI());
							break;
						default:
							break;
					}
					// Redrawing every row makes showCheckBox re-read the set, which settles the
					// tapped box's state.
					notifyDataSetChanged();

				}
			}
		};

	} 

	private void setSimbaHeadImage(Contact cb, ViewHolder holder) {
		if (holder.tv_headtag != null) {
			holder.tv_headtag.setVisibility(View.INVISIBLE);
		}
		SimbaImageLoader.displayUnGrayImage(holder.iv_head,cb.getUserid());
	}
}
