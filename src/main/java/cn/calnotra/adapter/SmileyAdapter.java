/*
 * Supplies the cells of one page of a smiley grid. A page holds pageSize smileys from the list for
 * the current type, starting at index pageNo * pageSize. The grid always has pageSize + 1 cells,
 * the last being a delete button. Cells past the end of the list on the final page are blanked and
 * disabled. setType loads the list and page size, and setPageNo picks the page before the grid
 * binds.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.Smiley;
import cn.calnotra.view.widget.emojitextview.Smileyhelper;

import java.util.List;

public class SmileyAdapter extends BaseAdapter {

	public List<Smiley> smileyList = null;
	private int pageSize = 0;
	private int pageNo = 0;
	private int type = 0;
	private Smileyhelper smileyhelper;
	private Context mContext;

	public SmileyAdapter(Context context, int type) {
		mContext = context;
		smileyhelper = Smileyhelper.getInstance();
		setType(type);

	}

	/**
	 * Type 0 pages hold 27 smileys and types 1 to 3 hold 20; any other type keeps the previous
	 * pageSize, which is 0 on a new adapter.
	 */
	public void setType(int type) {
		this.type = type;
		smileyList = smileyhelper.getSmileyListByType(type);
		switch (type) {
		case 0:
			pageSize = 27;
			break;
		case 1:
			pageSize = 20;
			break;
		case 2:
			pageSize = 20;
			break;
		case 3:
			pageSize = 20;
			break;

		default:
			break;
		}

	}

	@Override
	public int getCount() {
		if (smileyList == null)
			return 0;
		// The count is the same on every page: with type 1, pageSize 20 gives 21 cells even on a
		// partly filled last page.
		return pageSize + 1;
	}

	@Override
	public Object getItem(int position) {

		// For example, pageNo 2, pageSize 20 and position 5 read list index 45; an index past the
		// list end gives null.
		return (smileyList != null && pageNo * pageSize + position < smileyList.size()) ? smileyList.get(pageNo * pageSize + position) : null;

	}

	@Override
	public long getItemId(int position) {

		return pageNo * pageSize + position;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_smiley_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.smiley_img);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.smiley_layout);
			convertView.setTag(holder);
		}
		holder = (Holder) convertView.getTag();
		// Position pageSize is always the delete cell, checked before the list lookup; type 0 uses
		// a different delete drawable.
		if (position == pageSize) {

			if (type == 0)
				holder.image.setImageResource(R.drawable.btn_del);
			else {
				holder.image.setImageResource(R.drawable.btn_smiley_del_bg);
			}
			holder.layout.setEnabled(true);
		} else if (smileyList != null && pageNo * pageSize + position < smileyList.size()) {
			Smiley smiley = smileyList.get(pageNo * pageSize + position);
			smileyhelper.setSmiley(mContext, holder.image, smiley.getName());
			holder.layout.setEnabled(true);
		}else {
			holder.image.setImageBitmap(null);
			holder.layout.setEnabled(false);
		}
		return convertView;
	}

	class Holder {
		ImageView image;
		LinearLayout layout;
	}

}
