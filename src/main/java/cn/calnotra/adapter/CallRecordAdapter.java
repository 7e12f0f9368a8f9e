/*
 * Feeds a list of call-history rows from the adapter's own copy of CallRecordBean items. setList
 * refills that copy. getView inflates or reuses a row through a ViewHolder, fills in name, number,
 * date and a duration text chosen by call_type, then stores the bean on the detail button. The
 * shared MyOnClickListener reads that bean and opens CallinfoAcitvity with the record's number and
 * a display name. Names come from nickname when source is 1; otherwise they come from the
 * enterprise user table, the local contacts cache and the user cache, in that order.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.call.CallinfoAcitvity;
import cn.calnotra.activitys.newteleconference.manager.LocalAllContactsCache;
import cn.calnotra.bean.CallRecordBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.CheckNumberUtils;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import pro.simba.data.source.enter.mapper.EnterDataMapper;

public class CallRecordAdapter extends BaseAdapter
{

	List<CallRecordBean> mList = null;
	Context context;

	/** 一声等于的大概时间 */
	public static int ONE_RING_OF_TIMES = 3;
	/**
	 * Prefix and unit wrap the ring count from getCallTime, giving RING_TIMES_NOTE + 4 +
	 * UNIT_OF_RING_TIMES for a four-ring missed call.
	 */
	public static String UNIT_OF_RING_TIMES = "声";
	public static String RING_TIMES_NOTE = "响铃";
	/**
	 * Shown for outgoing or untyped calls whose formatted duration has at most one character.
	 */
	String strNotConnected = "未接通";

	public CallRecordAdapter(Context context)
	{
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<CallRecordBean> getMlist()
	{
		return mList;
	}

	private LayoutInflater inflater;

	/**
	 * Copies the entries into the adapter's own list, so later edits to the caller's list do not
	 * change the rows; a null list leaves the adapter empty.
	 */
	public void setList( List<CallRecordBean> list )
	{
		if ( mList == null )
		{
			mList = new ArrayList<CallRecordBean>();
		} else
		{
			mList.clear();
		}
		if ( list != null )
			mList.addAll( list );
	}

	@Override
	public int getCount()
	{
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem( int position )
	{
		// A position past the end yields null instead of throwing.
		return mList == null || position >= mList.size() ? null : mList.get( position );
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public int getItemViewType( int position )
	{
		return 0;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		ViewHolder holder;
		// getView reads mList directly, so it relies on setList having run, which getCount
		// guarantees by reporting 0 until then.
		CallRecordBean bean = mList.get( position );
		if ( convertView == null )
		{

			convertView = inflater.inflate( R.layout.adapter_item_callrecord, null );
			holder = new ViewHolder();
			holder.v_parent = convertView.findViewById( R.id.parent );
			holder.v_front = convertView.findViewById( R.id.front );
			holder.btn_detail = ( ImageView ) convertView.findViewById( R.id.item_callrecord_btn_detail );
			holder.tv_date = ( TextView ) convertView.findViewById( R.id.item_callrecord_tv_date );
			holder.tv_time = ( TextView ) convertView.findViewById( R.id.item_callrecord_tv_time );
			holder.tv_name = ( TextView ) convertView.findViewById( R.id.item_callrecord_tv_name );
			holder.tv_number = ( TextView ) convertView.findViewById( R.id.item_callrecord_tv_number );
			holder.tv_duration = ( TextView ) convertView.findViewById( R.id.item_callrecord_tv_duration );
			holder.iv_type = ( ImageView ) convertView.findViewById( R.id.item_callrecord_iv_type );

			// One listener per row view; the bean it acts on is set as the button tag on every
			// bind, so a recycled row opens its current record.
			holder.onClickListener = new MyOnClickListener();
			holder.btn_detail.setOnClickListener( holder.onClickListener );
			convertView.setTag( holder );

		} else
		{
			holder = ( ViewHolder ) convertView.getTag();
		}

		// Backgrounds are reset on every bind because rows are reused.
		holder.v_parent.setBackgroundResource( R.drawable.dial_list_bg );
		holder.v_front.setBackgroundResource( R.drawable.dial_list_bg );

		long time = bean.system_time;
		holder.tv_date.setText( CommonUtil.parseDate( time ) );
		if ( bean.source == 1 )
		{
			if ( bean.nickname == null || bean.nickname.length() < 1 )
			{
				// 如果名字为空 使用电话号码
				if ( bean.callCount != 1 )
					holder.tv_name.setText( bean.phone_number + "(" + bean.callCount + ")" );
				else
				{
					holder.tv_name.setText( bean.phone_number );
				}
			} else
			{
				if ( bean.callCount != 1 )
					holder.tv_name.setText( bean.nickname + "(" + bean.callCount + ")" );
				else
				{
					holder.tv_name.setText( bean.nickname );
				}
			}
		}

		else
		{
			// Values longer than 8 characters are treated as phone numbers and have spaces and
			// dashes stripped before lookup, so "138-0000 0000" is searched as "13800000000".
			if ( bean.phone_number.length() > 8 )
			{
				List<UserInfoBean> list = EnterDataMapper.enterUserTable2Userinfo( DaoFactory.getInstance()
						.getEnterUserDao().searchByPhoneNum( bean.phone_number.replaceAll( " ", "" ).replaceAll( "-", "" ) ) );
				String name = "";
				if ( list != null && list.size() > 0 )
				{
					name = list.get( 0 ).nickname;
				} else
				{
					name = LocalAllContactsCache.searchByNumber( bean.phone_number.replaceAll( " ", "" ).replaceAll( "-", "" ) );
				}
				if ( name.equals( "" ) )
				{
					name = TextUtil.getFliteStr( UserCacheManager.getInstance().getUserNameBySimbaId( bean.phone_number ) );
				}
				// A count other than 1 is appended, so a name "Li" called 3 times shows "Li(3)".
				if ( bean.callCount != 1 )
					holder.tv_name.setText( name + "(" + bean.callCount + ")" );
				else
				{
					holder.tv_name.setText( name );
				}
			} else
			{
				// Shorter values are looked up in the user cache as an id, using nickname with
				// dashes removed.
				if ( bean.callCount != 1 )
					holder.tv_name.setText( TextUtil.getFliteStr( UserCacheManager.getInstance().getUserNameBySimbaId( bean.nickname.replaceAll( "-", "" ) )) + "(" + bean.callCount + ")" );
				else
					holder.tv_name.setText(  TextUtil.getFliteStr( UserCacheManager.getInstance().getUserNameBySimbaId( bean.nickname.replaceAll( "-", "" ) )) );
			}
		}
		holder.tv_number.setText( CheckNumberUtils.checkNumber( bean.phone_number, true ) );
		String str_duration = CommonUtil.formatLongToTimeStr( bean.call_time );
		// Non-empty types other than "out" go to the first branch: "in" is shown as answered, and
		// any other type is shown as missed; "out", empty and null fall to the outgoing branch.
		if ( bean.call_type != null && !bean.call_type.equals( "" ) && !bean.call_type.equals( "out" ) )
		{
			if ( bean.call_type.equals( "in" ) )
			{
				if ( str_duration.length() > 1 )
				{
					holder.tv_duration.setVisibility( View.VISIBLE );
					holder.tv_duration.setText( str_duration );
					holder.tv_duration.setTextColor( context.getResources().getColorStateList( R.color.phone_record_number ) );
				} else
				{
					holder.tv_duration.setVisibility( View.GONE );
				}
				holder.iv_type.setImageResource( R.drawable.dial_in_btn );
				// The type icon is set but kept invisible, so it still holds its place in the row
				// layout.
				holder.iv_type.setVisibility( View.INVISIBLE );
				holder.tv_name.setTextColor( context.getResources().getColorStateList( R.color.black ) );
			} else
			{
				holder.tv_duration.setTextColor( context.getResources().getColorStateList( R.color.red ) );
				holder.tv_duration.setVisibility( View.VISIBLE );
				// getCallTime already clamps to 1..30, so only call_time decides between a ring
				// count and hiding the text; for example, call_time 10 gives 10 / 3 = 3 rings.
				int i = getCallTime( bean.call_time );
				if ( i > 0 && bean.call_time > 0 )
					holder.tv_duration.setText( RING_TIMES_NOTE + i + UNIT_OF_RING_TIMES );
				else if ( bean.call_time > 0 )
					holder.tv_duration.setText( RING_TIMES_NOTE + "1" + UNIT_OF_RING_TIMES );
				else
				{
					holder.tv_duration.setVisibility( View.GONE );
				}
				holder.iv_type.setImageResource( R.drawable.dial_miss_btn );
				holder.iv_type.setVisibility( View.INVISIBLE );
				holder.tv_name.setTextColor( context.getResources().getColorStateList( R.color.red ) );
			}
		} else
		{
			if ( str_duration.length() > 1 )
			{
				holder.tv_duration.setVisibility( View.VISIBLE );
				holder.tv_duration.setText( str_duration );
			} else
			{
				holder.tv_duration.setVisibility( View.VISIBLE );
				holder.tv_duration.setText( strNotConnected );
			}
			holder.tv_duration.setTextColor( context.getResources().getColorStateList( R.color.phone_record_number ) );

			// Only the outgoing branch makes the type icon visible.
			holder.iv_type.setVisibility( View.VISIBLE );
			holder.iv_type.setImageResource( R.drawable.recently_phonecall );
			holder.tv_name.setTextColor( context.getResources().getColorStateList( R.color.black ) );
		}
		holder.btn_detail.setTag( bean );
		return convertView;
	}

	class MyOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick( View v )
		{
			if ( v.getTag() != null )
			{
				CallRecordBean bean = ( CallRecordBean ) v.getTag();
				Intent intent = new Intent( CallRecordAdapter.this.context, CallinfoAcitvity.class );
				intent.putExtra( "PhoneNum", bean.phone_number );
				String name;
				// When the nickname is just the phone number (at least 8 characters and equal to
				// it), a real name is looked up by that number instead.
				if ( bean.nickname != null && bean.nickname.length() >= 8 && bean.nickname.equals( bean.phone_number ) )
				{
					name = UserCacheManager.getInstance().getUserNameBySimbaId( bean.phone_number );
					intent.putExtra( "UserName", name );
				} else
				{
					intent.putExtra( "UserName", bean.nickname );
				}
				CallRecordAdapter.this.context.startActivity( intent );
			}
		}
	}

	public class ViewHolder
	{
		ImageView btn_detail;
		TextView tv_date;
		TextView tv_time;
		TextView tv_name;
		TextView tv_number;
		TextView tv_duration;
		ImageView iv_type;
		MyOnClickListener onClickListener;
		View v_parent, v_front;
	}

	public int getCallTime( long call_time )
	{
		// The cast applies before the division, so the long is narrowed to int first; 95 gives 31,
		// which is clamped to 30, and 2 gives 0, which is raised to 1.
		int result = ( int ) call_time / ONE_RING_OF_TIMES;
		if ( result < 1 )
		{
			return 1;
		} else if ( result > 30 )
		{
			return 30;
		} else
		{
			return result;
		}
	}

}
