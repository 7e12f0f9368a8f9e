/*
 * Grid adapter that shows one centred text cell per province. setList and setSeletedProvince both
 * refresh the grid. The cell whose province id equals the selected id is drawn white on blue; all
 * others are dark grey on transparent.
 */
package cn.calnotra.trafficemergency.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.calnotra.trafficemergency.service.model.ProvinceInfo;

/**
 * 省份选择格子，选中的省份高亮
 */
public class TrafficProvinceAdapter extends BaseAdapter {

	private final Context mContext;
	private List<ProvinceInfo> mList = new ArrayList<>();
	/**
	 * -1 is the id of the "全部" entry that TrafficOperation puts first in the province list, so
	 * when that list is shown its first entry starts highlighted.
	 */
	private int mSelectedProvinceId = -1;

	public TrafficProvinceAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<ProvinceInfo> list) {
		// A null list becomes empty so getCount never fails; a non-null list is kept by reference.
		mList = list == null ? new ArrayList<ProvinceInfo>() : list;
		notifyDataSetChanged();
	}

	public void setSeletedProvince(int provinceId) {
		mSelectedProvinceId = provinceId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ProvinceInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are; only newly created cells get the layout settings
		// below.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			// Converts 10 dp to pixels: at density 2.0 the padding is 20 px on each side.
			int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(padding, padding, padding, padding);
			textView.setTextSize(14);
		}
		ProvinceInfo province = mList.get(position);
		// The highlight is decided on every bind, so a recycled cell never keeps an old selection
		// colour.
		boolean selected = province.getProvinceId() == mSelectedProvinceId;
		textView.setText(province.getProvinceName());
		textView.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
		textView.setBackgroundColor(selected ? Color.parseColor("#008ce9") : Color.TRANSPARENT);
		return textView;
	}
}
