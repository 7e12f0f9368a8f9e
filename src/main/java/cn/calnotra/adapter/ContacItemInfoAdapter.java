/*
 * Adapter for a contact's detail rows, each row view built by ViewBuild. When isMySelf is set,
 * every row uses the unit-info builder; otherwise every row uses the contact-item builder, with
 * isLocal passed through. isMySelf is fixed at construction, so all rows of one adapter share a
 * single view type. The nested ContactItemInfo is the row data and compares equal by type and
 * content. The two holder classes keep the views of each row layout.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.calnotra.bean.DepartRelationBean;
import cn.calnotra.view.ViewBuild;

/**
 * 联系人详情里的号码、邮箱、单位等信息列表；自己的单位信息用另一种行样式
 */
public class ContacItemInfoAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ContactItemInfo> mList;
	/**
	 * Used only when building contact-item rows.
	 */
	private final boolean isLocal;
	private final boolean isMySelf;

	public ContacItemInfoAdapter(Context context, List<ContactItemInfo> list, boolean isLocal, boolean isMySelf) {
		mContext = context;
		// The caller's list is stored, not copied, so addItem changes that same list.
		mList = list;
		this.isLocal = isLocal;
		this.isMySelf = isMySelf;
	}

	public void addItem(ContactItemInfo info) {
		// Appends without notifyDataSetChanged; the caller has to notify for the new row to show.
		mList.add(info);
	}

	/**
	 * 列表里是否已有这个号码（按内容比较）
	 */
	public boolean havePhone(String content) {
		// Compares content only, whatever the type. Null entries and null contents are skipped,
		// and havePhone(null) is false because equals(null) returns false.
		for (ContactItemInfo info : mList) {
			if (info != null && info.getContent() != null && info.getContent().equals(content)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, though getItem and addItem would still fail on it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ContactItemInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep the unit-info and contact-item rows from being recycled into each other:
		// 1 for self, 0 otherwise.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isMySelf ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isMySelf) {
			return ViewBuild.buildItem_myUnitInfoView(convertView, getItem(position), mContext);
		}
		return ViewBuild.buildItem_ContactItemInfoView(convertView, getItem(position), mContext, isLocal);
	}

	/**
	 * 一条联系方式：type 2/6/7/9 电话，3 邮件，4 公司，5 职务，8 地址
	 */
	public static class ContactItemInfo {
		private int type;
		private String title;
		private String titleForPhoneContact;
		private String content;
		private long simbaid;
		/** 是否是部门名称行，点击可进入该部门 */
		public boolean isDepartName;
		public DepartRelationBean departRelationBean;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitleForPhoneContact() {
			return titleForPhoneContact;
		}

		public void setTitleForPhoneContact(String titleForPhoneContact) {
			this.titleForPhoneContact = titleForPhoneContact;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public long getSimbaid() {
			return simbaid;
		}

		public void setSimbaid(long simbaid) {
			this.simbaid = simbaid;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof ContactItemInfo)) {
				return false;
			}
			ContactItemInfo other = (ContactItemInfo) o;
			return type == other.type && (content == null ? other.content == null : content.equals(other.content));
		}

		@Override
		public int hashCode() {
			// Built from the same two fields as equals, which keeps equal items hashing the same;
			// type 2 with null content gives 62.
			return type * 31 + (content == null ? 0 : content.hashCode());
		}
	}

	/**
	 * Holds the views of one contact-item row: a company layout, four images and three texts.
	 */
	public static class ContactItemInfoViewHolder {
		private LinearLayout company;
		private ImageView iv_0, iv_1, iv_2, iv_3;
		private TextView tv_content, tv_title, tv_company;

		public LinearLayout getCompany() {
			return company;
		}

		public void setCompany(LinearLayout company) {
			this.company = company;
		}

		public ImageView getIv_0() {
			return iv_0;
		}

		public void setIv_0(ImageView iv_0) {
			this.iv_0 = iv_0;
		}

		public ImageView getIv_1() {
			return iv_1;
		}

		public void setIv_1(ImageView iv_1) {
			this.iv_1 = iv_1;
		}

		public ImageView getIv_2() {
			return iv_2;
		}

		public void setIv_2(ImageView iv_2) {
			this.iv_2 = iv_2;
		}

		public ImageView getIv_3() {
			return iv_3;
		}

		public void setIv_3(ImageView iv_3) {
			this.iv_3 = iv_3;
		}

		public TextView getTv_content() {
			return tv_content;
		}

		public void setTv_content(TextView tv_content) {
			this.tv_content = tv_content;
		}

		public TextView getTv_title() {
			return tv_title;
		}

		public void setTv_title(TextView tv_title) {
			this.tv_title = tv_title;
		}

		public TextView getTv_company() {
			return tv_company;
		}

		public void setTv_company(TextView tv_company) {
			this.tv_company = tv_company;
		}
	}

	/**
	 * Holds the views of one unit-info row: name and content texts, an arrow image and the row
	 * layout.
	 */
	public static class MyUnitInfoViewHolder {
		private TextView itemNameTv, itemContentTv;
		private ImageView itemArrowIv;
		private LinearLayout itemLayout;

		public TextView getItemNameTv() {
			return itemNameTv;
		}

		public void setItemNameTv(TextView itemNameTv) {
			this.itemNameTv = itemNameTv;
		}

		public TextView getItemContentTv() {
			return itemContentTv;
		}

		public void setItemContentTv(TextView itemContentTv) {
			this.itemContentTv = itemContentTv;
		}

		public ImageView getItemArrowIv() {
			return itemArrowIv;
		}

		public void setItemArrowIv(ImageView itemArrowIv) {
			this.itemArrowIv = itemArrowIv;
		}

		public LinearLayout getItemLayout() {
			return itemLayout;
		}

		public void setItemLayout(LinearLayout itemLayout) {
			this.itemLayout = itemLayout;
		}
	}
}
