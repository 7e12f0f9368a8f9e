package cn.calnotra.activitys.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.TimeUtils;
import cn.calnotra.view.bouncecircle.RoundNumber;
import cn.calnotra.view.widget.emojitextview.ChatContentTextUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pro.simba.db.person.bean.BizTypeTable;
import pro.simba.db.person.bean.BusinessMsgTable;
import pro.simba.db.person.manager.PersonDaoManager;

public class BusiMsgListAdapter extends BaseAdapter {

	private Context mContext = null;
	
	private List<BusinessMsgTable> bizTypeTableList;
	
	public BusiMsgListAdapter(Context context){
		this.mContext = context;
	}
	
	public void setList(List<BusinessMsgTable> tables){
		if(bizTypeTableList == null)
			bizTypeTableList = new ArrayList<BusinessMsgTable>();
		else
			bizTypeTableList.clear();
		
		if(tables != null)
			bizTypeTableList.addAll(tables);
	}
	
	@Override
	public int getCount() {
		return bizTypeTableList == null ? 0 :bizTypeTableList.size();
	}

	@Override
	public Object getItem(int position) {
		if (null == bizTypeTableList)
			return null;

		if (position < 0)
			position = 0;

		if (position < bizTypeTableList.size()) {
			return bizTypeTableList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		
		HolderView holder;
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_chatcontact_item, null);
			holder = new HolderView();
			holder.imageView = (ImageView) view.findViewById(R.id.adapter_chatcontact_item_img_icon);
	    	holder.nameText = (TextView) view.findViewById(R.id.adapter_chatcontact_item_text_name);
	    	holder.msgCountText = (TextView) view.findViewById(R.id.adapter_chatcontact_item_text_count);
	    	holder.msgContentText = (TextView) view.findViewById(R.id.adapter_chatcontact_item_text_msgcontent);
	    	holder.timeText = (TextView) view.findViewById(R.id.adapter_chatcontact_item_text_time);
	    	holder.frontView = (ViewGroup) view.findViewById(R.id.front);
	    	holder.msgSendStatus = (ImageView) view.findViewById(R.id.adapter_chatcontact_item_img_send_status);
	    	holder.msgCountNumber = (RoundNumber) view.findViewById(R.id.adapter_chatcontact_item_number_count);
	    	holder.bottomLayout = (LinearLayout) view.findViewById(R.id.adapter_chatcontact_item_layout_bottom);
	    	view.setTag(holder);
		}else{
			holder = (HolderView) view.getTag();
		}
		
		if(bizTypeTableList != null && position < bizTypeTableList.size()){
			BusinessMsgTable businessMsgTable = bizTypeTableList.get(position);
			if(businessMsgTable != null){
				BizTypeTable bizTypeTable = PersonDaoManager.getInstance().getSession().getBizTypeTableDao().load(businessMsgTable.getBizTypeCode());
				if(bizTypeTable != null){
					holder.nameText.setText(bizTypeTable.getTypeName());
					holder.imageView.setTag(businessMsgTable);
					holder.msgSendStatus.setVisibility(View.GONE);
					SimbaImageLoader.displayImage(holder.imageView, bizTypeTable.getTypeImgUrl(), SimbaImageLoader.pushMsgOptions);
					displayMsgCountNumber(holder.msgCountNumber, bizTypeTable);
					displayLastMsg(holder.msgContentText, holder.timeText, holder.bottomLayout, bizTypeTable);
					
				}
			}
			
		} else {
			holder.frontView.setActivated(false);
		}
		
		return view;
	}
	
	/** Description：显示未读消息数量
	 * @param contentView
	 * @param contact
	 *
	 */
	public void displayMsgCountNumber(RoundNumber contentView,BizTypeTable contact){
		if(contact != null){
			contentView.setVisibility(View.VISIBLE);
			int count = 0;
			
			if(MsgQueue.getInstance().getPushMsgCount(contact.getBizGroupCode()) == 0){
				DaoFactory.getInstance().getBusinessMsgDao().updateMsgShow(contact.getTypeCode(), 0, 1);
			} else {
				count = DaoFactory.getInstance().getBusinessMsgDao().searchUnreadMsgByBizType(contact.getTypeCode(), 0);
			}
			
			
			if(count == 0){
				contentView.setVisibility(View.INVISIBLE);
			}else{
				if(count > 9){
					contentView.setImageResource(R.drawable.widget_count_long_bg);
					if(count > 99){
						contentView.setMessage("99+");
					} else {
					    contentView.setMessage(count + "");
					}
				} else {
					contentView.setImageResource(R.drawable.widget_count_bg);
					contentView.setMessage(count + "");
				}
				contentView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/** Description：显示最后一条消息
	 * @param contentText : 显示最后一条消息
	 * @param timeText :   显示最后一条消息的时间
	 * @param bottomLayout
	 * @param contact
	 *
	 */
	public void displayLastMsg(TextView contentText ,TextView timeText,LinearLayout bottomLayout,BizTypeTable contact){
		
		 contentText.setTag(contact);
			
            String content="";
			
			BusinessMsgTable businessMsgTable = null;
			
			 businessMsgTable = DaoFactory.getInstance().getBusinessMsgDao().searchLastMsg(contact.getTypeCode());
			 if(businessMsgTable != null){
			  content = businessMsgTable.getSubject();
			 }
			
			if(businessMsgTable != null && !TextUtil.isEmpty(content)){
				bottomLayout.setVisibility(View.VISIBLE);
				
				contentText.setText(ChatContentTextUtil.getSimpleChatContent(content));
				
				//时间
				timeText.setText(TimeUtils.parseDate(getDate(businessMsgTable.getSendTime()*1000L), 4));
				timeText.setVisibility(View.VISIBLE);
				contentText.setVisibility(View.VISIBLE);
			} else {
				contentText.setTag(contact);
				setEmptyContent(contentText, timeText, bottomLayout);
			
			}
	}
	
	/**
	 * 无最后一条消息
	 */
	private void setEmptyContent(TextView contentText,TextView timeText,LinearLayout bottomLayout){
		timeText.setText("");
		contentText.setText("");
		contentText.setVisibility(View.INVISIBLE);
		bottomLayout.setVisibility(View.GONE);
	}
	
	public Date getDate(long time){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.getTime();
	}

	class HolderView{
		ImageView imageView;
    	TextView nameText;
    	TextView msgCountText;
    	TextView msgContentText;
    	TextView timeText;
    	ViewGroup frontView;
    	ImageView msgSendStatus;
    	RoundNumber msgCountNumber;
    	LinearLayout bottomLayout;

	}
}
