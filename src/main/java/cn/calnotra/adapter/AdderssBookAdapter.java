/*
 * Lists phone contacts. A contact without a number shows only its name, in a single line with the
 * default avatar. Any other contact shows name and number, with the search keyword highlighted in
 * the name. setAlpha maps each first letter to the position where it first appears, for
 * QuickAlphabeticBar to jump to. It reads the list held at call time, so the index stays as built
 * until setAlpha is called again, for example after setList.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import cn.taltafen.oapro.R;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.Contact;
import cn.calnotra.view.QuickAlphabeticBar;
import cn.calnotra.view.widget.emojitextview.TextSpan;

/**
 * 手机通讯录列表：按名称首字母建立索引给右侧字母条，搜索时高亮匹配的名称
 */
public class AdderssBookAdapter extends BaseAdapter {

	private final Context mContext;
	private List<Contact> mList;
	/** 当前搜索的关键字，为空表示不搜索 */
	public String filterStr;

	public AdderssBookAdapter(Context context, List<Contact> list, QuickAlphabeticBar alpha) {
		mContext = context;
		// A null list becomes an empty one, so getCount, getView and setAlpha never see null.
		mList = list == null ? new ArrayList<Contact>() : list;
		setAlpha(alpha);
	}

	public void setList(List<Contact> list) {
		mList = list == null ? new ArrayList<Contact>() : list;
		notifyDataSetChanged();
	}

	/**
	 * 把每个首字母第一次出现的位置交给字母条
	 */
	public void setAlpha(QuickAlphabeticBar alpha) {
		if (alpha == null) {
			return;
		}
		HashMap<String, Integer> alphaIndexer = new HashMap<>();
		// Only the first position per letter is kept; for names "Bob", "Ann", "Ben" the map is
		// B→0, A→1. A jump lands on the whole group only when the list is grouped by letter.
		for (int i = 0; i < mList.size(); i++) {
			String letter = getAlpha(mList.get(i).getName());
			if (!alphaIndexer.containsKey(letter)) {
				alphaIndexer.put(letter, i);
			}
		}
		alpha.setAlphaIndexer(alphaIndexer);
	}

	private static String getAlpha(String name) {
		if (TextUtils.isEmpty(name)) {
			return "#";
		}
		// Only an initial A–Z, after trimming and upper-casing, gets its own letter; " alice"
		// gives "A", while digits, CJK names and blank names give "#".
		char c = name.trim().isEmpty() ? '#' : name.trim().toUpperCase(Locale.getDefault()).charAt(0);
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		return position >= 0 && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused, so every field below is reset, because a row may come from
			// a contact of the other kind.
			convertView = View.inflate(mContext, R.layout.adapter_dial_contacts, null);
		}
		Contact contact = mList.get(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
		TextView tvPinyin = (TextView) convertView.findViewById(R.id.tv_pinyin);
		TextView nullNum = (TextView) convertView.findViewById(R.id.null_num);
		ImageView ivHead = (ImageView) convertView.findViewById(R.id.iv_item_dial_adapter_head);
		tvPinyin.setText("");
		String name = contact.getName() == null ? "" : contact.getName();
		// A contact with no number takes the single-line layout and returns early.
		if (TextUtils.isEmpty(contact.getPhoneNum())) {
			nullNum.setVisibility(View.VISIBLE);
			nullNum.setText(name);
			tvName.setVisibility(View.GONE);
			tvNumber.setVisibility(View.GONE);
			SimbaImageLoader.displayImage(ivHead, R.drawable.calling_default_head);
			return convertView;
		}
		nullNum.setVisibility(View.GONE);
		tvName.setVisibility(View.VISIBLE);
		tvNumber.setVisibility(View.VISIBLE);
		SpannableString nameSpan = new SpannableString(name);
		// Case-sensitive first match; for name "Zhang Wei" and keyword "Wei", the span covers
		// characters 6 to 9.
		int start = TextUtils.isEmpty(filterStr) ? -1 : name.indexOf(filterStr);
		if (start >= 0) {
			nameSpan.setSpan(new TextSpan(filterStr), start, start + filterStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		tvName.setText(nameSpan);
		tvNumber.setText(contact.getPhoneNum());
		SimbaImageLoader.displayPhoneContactHeadImage(ivHead, contact);
		return convertView;
	}
}
