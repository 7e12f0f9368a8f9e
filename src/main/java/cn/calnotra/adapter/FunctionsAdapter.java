/*
 * Splits the chat bottom panel's function buttons into pages of 8 (2 rows of 4 columns). Each
 * outer item is one page: getView places a GridView backed by ChatBottomFunctionAdapter and gives
 * it the page number, page size, the full function list and the click listener. getCount gives the
 * number of pages, not the number of functions.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import cn.taltafen.oapro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息聊天时底部可绘制的功能
 * @Description 发送照片、消息拍照、打开摄像头、发送位置，供聊天页面使用
 */
public class FunctionsAdapter extends BaseAdapter
{
	private static final String TAG = "FunctionsAdapter";

	private LayoutInflater mInflater;
	private Context mContext;
	
	//每页数量
	private int pageSize;
	private static int numColumns = 4;
	private final int maxRow = 2; 
	/**
	 * Passed to every page's grid adapter on each bind.
	 */
	public ChatBottomFunctionAdapter.OnItemOnClickListener onItemOnClickListener;
	
	public FunctionsAdapter(Context context)
	{
		this.pageSize = maxRow * numColumns;
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
	}
	
	public void setList(List<ChatFunction> list)
	{
		// Keeps the caller's list object, which later addItem calls then extend.
		this.mList = list;
	}
	
	public void addItem(int type, int iconResId, String icon)
	{
		if(mList == null)
			mList = new ArrayList<ChatFunction>();
		
		mList.add(new ChatFunction(type, iconResId, icon));
	}
	
	public void setOnItemOnClickListener(ChatBottomFunctionAdapter.OnItemOnClickListener onItemOnClickListener)
	{
		this.onItemOnClickListener = onItemOnClickListener;
	}
	
	public void addItem(ChatFunction bean){
		if(mList == null)
			mList = new ArrayList<ChatFunction>();
		
		mList.add(bean);
	}
	
	//所有数据列表
	private List<ChatFunction> mList = null;
	

	@Override
	public int getCount()
	{
		// Rounds up: 9 functions give 9/8 = 1 page plus 1 for the remainder, so 2 pages; 16 give
		// exactly 2.
		return null == mList ? 0 : (mList.size()/pageSize + ((mList.size()%pageSize==0) ? 0 : 1));
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the page position itself, since no single item stands behind a page.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		
		// 页码不超过 pageSize - 1
		if(position >= pageSize)
		{
			if(pageSize - 1 > 0)
				position = pageSize - 1;
			else
				position = 0;
		}
		
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.adapter_function_grid, null);
			
			holder = new Holder();
			holder.gridView = (GridView)convertView.findViewById(R.id.gridview);
			holder.adapter = new ChatBottomFunctionAdapter(mContext);
			
			convertView.setTag(holder);
		}
		else{
			holder = (Holder)convertView.getTag();
		}
		// Set again on every bind because a recycled page view may have shown a different page.
		holder.adapter.setOnItemOnClickListener(onItemOnClickListener);
		holder.adapter.setPageNo(position);
		holder.adapter.setPageSize(pageSize);
		holder.adapter.setList(mList);
		holder.gridView.setNumColumns(numColumns);
		holder.gridView.setAdapter(holder.adapter);
		
		
		return convertView;
	}
	
	class Holder
	{
		GridView gridView;
		ChatBottomFunctionAdapter adapter;
	}
	
	/**
	 * Type codes stored in each ChatFunction through addItem's type argument.
	 */
	public static final int SEND_PHOTO = 1;
	public static final int SEND_CAMERA = 3;
	public static final int SEND_SHORTVIDEO = 5;
	public static final int SEND_LOCAL = 6;
	public static final int SEND_SCRAWLL = 7;
	public static final int SEND_FILE = 8;
	public static final int MEETING = 9;
	public static final int SEND_PHONE = 4;
	public int type;

}
