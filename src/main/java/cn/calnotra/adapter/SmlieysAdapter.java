/*
 * Pages a smiley set, one page per adapter item. Each page is a GridView backed by its own
 * SmileyAdapter, which is given that page number. setType loads the list for a type and finds the
 * page count by ceiling division by the per-page size. Taps inside a page reach
 * MyOnItemClickListener. It reports the last cell as a delete and any other cell holding a smiley
 * as a choice to the OnSmileyItemClickListener.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.Smiley;
import cn.calnotra.view.widget.emojitextview.Smileyhelper;

import java.util.List;

/**
 * 使用gridview 分页显示表情
 * 
 */
public class SmlieysAdapter extends BaseAdapter {

	private static final String TAG = "ImageAdapter";
	/**
	 * Number of pages. It is 1 when the type has no list; an empty list gives 0.
	 */
	private int pageSize = 1;
	private List<Smiley> smileyList = null;
	private OnSmileyItemClickListener mOnSmileyItemClickListener;
	private LayoutInflater mInflater;
	/**
	 * Static, so a change affects every instance; it is applied to each page's grid on every
	 * getView.
	 */
	public static int numColumns = 7;
	public int type;
	private Context mContext;

	public SmlieysAdapter(Context context, int type) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Runs before mContext is assigned, which is fine since setType doesn't use it.
		setType(type);
		mContext = context;
	}

	public void setType(int type) {
		this.type = type;
		smileyList = Smileyhelper.getInstance().getSmileyListByType(type);
		int childpageSize = 0;
		switch (type) {
		// The sizes for types 0 to 3 match SmileyAdapter.setType, so the page count here and the
		// cells per grid agree.
		case 0:
			childpageSize = 27;
			break;
		case 1:
			childpageSize = 20;
			break;
		case 2:
			childpageSize = 20;
			break;
		case 3:
			childpageSize = 20;
			break;
		default:
			childpageSize = 20;
			break;
		}

		// 设置表情包的页数
		if (smileyList != null) {
			// Ceiling division: 45 smileys at 20 per page give 2 + 1 = 3 pages, while 40 give
			// exactly 2.
			pageSize = (smileyList.size() / childpageSize) + ((smileyList.size() % childpageSize == 0) ? 0 : 1);
		} else
			pageSize = 1;
	}

	public void setOnSmileyItemClickListener(OnSmileyItemClickListener onSmileyItemClickListener) {
		mOnSmileyItemClickListener = onSmileyItemClickListener;
	}

	@Override
	public int getCount() {
		return pageSize;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 位置超出页数时取最后一页
		if (position >= pageSize) {
			// An out-of-range position falls back to the last page, or to page 0 when there is one
			// page or none.
			if (pageSize - 1 > 0)
				position = pageSize - 1;
			else
				position = 0;
		}
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_smiley_grid, null);

			holder = new Holder();
			holder.gridView = (GridView) convertView.findViewById(R.id.gridview);
			// Each page view owns one SmileyAdapter. A reused view re-reads the type so a change
			// of type reaches it.
			holder.adapter = new SmileyAdapter(mContext, type);
			holder.onItemClickListener = new MyOnItemClickListener();
			holder.gridView.setOnItemClickListener(holder.onItemClickListener);
			// 将GridView中的选项背景设置成透明色，去掉点击效果
			holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			holder.adapter.setType(type);
		}
		holder.gridView.setNumColumns(numColumns);
		// The page is set first, then the adapter is set on the grid again so the grid rebuilds
		// its cells for the new page.
		holder.adapter.setPageNo(position);
		holder.gridView.setAdapter(holder.adapter);
		return convertView;
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter is taken from the grid that was tapped, so one listener class serves
			// every page.
			SmileyAdapter simpleAdapter = (SmileyAdapter) parent.getAdapter();
			Smiley smiley = (Smiley) simpleAdapter.getItem(position);
			// 判断是否已经到了最后的一个
			if (position >= simpleAdapter.getCount() - 1) {
				if (mOnSmileyItemClickListener != null) {
					mOnSmileyItemClickListener.onDelete();
				}

			} else if (mOnSmileyItemClickListener != null && smiley != null) {
				mOnSmileyItemClickListener.onItemClick(smiley);
			}

		}

	}

	class Holder {

		GridView gridView;
		SmileyAdapter adapter;
		MyOnItemClickListener onItemClickListener;

	}

	public interface OnSmileyItemClickListener {
		public void onItemClick(Smiley smiley);

		public void onDelete();
	}

}
