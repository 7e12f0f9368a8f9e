/*
 * Shows one page of a ChatFunction list as icon-and-label cells and reports clicks by item id.
 * getCount and getView share pageNo and pageSize: the count is the size of the current page's
 * slice, and each position is offset by pageNo * pageSize into the full list. Each cell carries
 * its ChatFunction under the key R.layout.chatbottom_function_layout, so onClick can forward
 * cf.itemid to the registered OnItemOnClickListener.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;

import java.util.List;

public class ChatBottomFunctionAdapter extends BaseAdapter implements View.OnClickListener
{
	private final static String TAG = ChatBottomFunctionAdapter.class.getName();

	private List<ChatFunction> mList = null;
	private Context mContext;

	private int pageNo = 0;
	private int pageSize = 3;

	private OnItemOnClickListener mOnItemClick;

	public ChatBottomFunctionAdapter(Context context)
	{
		mContext = context;
	}

	public void setPageNo( int pageNo )
	{
		this.pageNo = pageNo;
	}

	public void setOnItemOnClickListener( OnItemOnClickListener onItemClick )
	{
		mOnItemClick = onItemClick;
	}

	@Override
	public int getCount()
	{

		int count = 0;
		if ( mList != null )
		{
			count = mList.size();
			// With 7 items and pageSize 3, page 0 yields 3 and page 2 yields 7 - 6 = 1; lists
			// shorter than pageSize return their full size on every page.
			if ( count == 0 )
			{
				count = 0;
			} else if ( count >= pageSize )
			{
				if ( ( pageNo + 1 ) * pageSize < count )
				{
					count = pageSize;
				} else
				{
					count = count - pageNo * pageSize;// 最后一页
				}
			}
		}
		return count;
	}

	@Override
	public Object getItem( int position )
	{
		return mList != null && position < mList.size() ? mList.get( position ) : null;
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		if ( convertView == null )
		{
			HolderView holder = new HolderView();
			convertView = LayoutInflater.from( mContext ).inflate( R.layout.adapter_chatbottom_funtion_item, null );
			holder.mImage = ( ImageView ) convertView.findViewById( R.id.chatbottom_funtion_img );
			holder.mNameText = ( TextView ) convertView.findViewById( R.id.chatbottom_funtion_text_name );
			convertView.setTag( holder );
			// The adapter itself handles clicks for every cell it inflates.
			convertView.setOnClickListener( this );
		}
		HolderView holder = ( HolderView ) convertView.getTag();
		int index = position;
		index += pageNo * pageSize;
		// An index past the end is clamped to the last item, so an out-of-range page repeats that
		// item instead of throwing.
		if ( index >= mList.size() )
		{
			index = mList.size() - 1;
		}
		ChatFunction cf = mList.get( index );

		holder.mImage.setImageResource( cf.mImgResId );
		holder.mNameText.setText( cf.mName );
		
		// A keyed tag is used so the plain tag can keep holding the HolderView.
		convertView.setTag( R.layout.chatbottom_function_layout, cf );

		return convertView;
	}

	@Override
	public void onClick( View view )
	{
		
		// 点击事件
		if ( view != null && view.getTag( R.layout.chatbottom_function_layout ) != null && view.getTag( R.layout.chatbottom_function_layout ) instanceof ChatFunction )
		{
			ChatFunction cf = ( ChatFunction ) view.getTag( R.layout.chatbottom_function_layout );
			// Clicks are dropped silently when no listener has been registered.
			if ( mOnItemClick != null )
			{
				mOnItemClick.onClick( cf.itemid );
			}
		}
	}

	public void setList( List<ChatFunction> list )
	{
		mList = list;
	}

	class HolderView
	{
		ImageView mImage;
		TextView mNameText;
	}

	public void setPageSize( int pageSize )
	{
		this.pageSize = pageSize;
	}

	public interface OnItemOnClickListener
	{
		public void onClick( int itemId );
	}
}
