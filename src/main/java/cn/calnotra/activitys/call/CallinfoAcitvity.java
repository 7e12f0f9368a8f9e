/*
 * Shows the call history for the one number passed in the "PhoneNum" intent extra, under the name
 * passed in "UserName", grouped into day sections. initData filters the cached call records to
 * that number and inserts a header whenever the day string changes. It runs again on every
 * CALLS_RECORD_CHANGE event, which is delivered on the main thread. initView has to run first,
 * because it gives initData its RecyclerView and layout manager. It also wires the back and call
 * buttons and picks the avatar source: meeting icon, enterprise user, system contact or mapped
 * user id.
 */
package cn.calnotra.activitys.call;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.CallRecordBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.CallRecordCacheManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.db.SystemContactDBHelper;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.CheckNumberUtils;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.RegexUtils;

import com.belnovik.Phone;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.enter.mapper.EnterDataMapper;

/**
 *  功能说明：通话记录列表
 */
public class CallinfoAcitvity extends SimbaBaseActivity {
	
	private TextView cat_title,tv_new_call_head_title,tv_callinginfo_number;
	private ImageView cat_avatar;
	private ImageView call_fragment_back,iv_callinfo_call;
	private RecyclerView rv_call_info;
	/**
	 * Set only when a system contact matches the number exactly; it stays 0 otherwise.
	 */
	long contactId=0;
	private CallInfoAdapter mCallinfoAdapter;
	/**
	 * The user id handed to the avatar loader, written only by initMapUserid.
	 */
	long mapUserid=0;
	String phoneNum,UserName;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callinfo_acitvity);
        phoneNum=getIntent().getStringExtra("PhoneNum");
        UserName=getIntent().getStringExtra("UserName");
        // The order matters: initView sets rv_call_info, which initData needs to attach the
        // adapter.
        initView();
        initData();
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventConstant.EventPhoneDB type)
	{	
		// Any matching event rebuilds the whole list from the cache instead of patching it.
		if(type==EventConstant.EventPhoneDB.CALLS_RECORD_CHANGE)
		{
			initData();
		}
	}
    
    private void initData() {
		List<SectionCall> mData=new ArrayList<>();
		List<CallRecordBean> recordBeans = CallRecordCacheManager.getInstance().getAllList();
		String lastDay="";
		for (CallRecordBean record : recordBeans)
		{
			// A null phone_number on a cached record throws here, because equals is called on the
			// record's field.
			if(record.phone_number.equals(phoneNum)){
				// A header is emitted only when the day differs from the previous matching record.
				// Same-day records therefore share a header only if they are adjacent in cache
				// order; days A, A, B, A give headers A, B, A.
				if (!CommonUtil.parseDate(record.system_time).equals(lastDay)) {
					mData.add(new SectionCall(true,CommonUtil.parseDate(record.system_time)));
					mData.add(new SectionCall(record));
					lastDay = CommonUtil.parseDate(record.system_time);
				} else {
					mData.add(new SectionCall(record));
				}
			}
		}

		// The first call creates and attaches the adapter, and later calls only swap its data.
		if(mCallinfoAdapter==null){
			mCallinfoAdapter = new CallInfoAdapter(R.layout.item_call_info,R.layout.item_call_info_head,mData);
			rv_call_info.setAdapter(mCallinfoAdapter);
		}else
			mCallinfoAdapter.setNewData(mData);

	}
    
    
	/**
	 * A null phoneNum leaves mapUserid unchanged. When the current call's id is positive, it wins
	 * whatever phoneNum is. Otherwise phoneNum is used through RegexUtils.getInt, except when
	 * phoneNum equals the id's string form.
	 */
	private void initMapUserid(String phoneNum) {
		if(phoneNum!=null){
			if(phoneNum.equals(Phone.getInstanceOpt().currentCallSimbaid+"")||Phone.getInstanceOpt().currentCallSimbaid>0){
				mapUserid=Phone.getInstanceOpt().currentCallSimbaid;
			}else{
				int simbaNum=RegexUtils.getInt(phoneNum);
				mapUserid=simbaNum;
			}
		}
	}
    
    
    /**
	 * 初始化控件
	 */
    private void initView() {
    	rv_call_info=(RecyclerView)findViewById(R.id.rv_call_info);
    	cat_title = (TextView) findViewById(R.id.cat_title); // 名字
		cat_avatar = (ImageView) findViewById(R.id.cat_avatar); // 头像
		tv_new_call_head_title = (TextView) findViewById(R.id.tv_new_call_head_title);
		call_fragment_back = (ImageView) findViewById(R.id.header_text_back);
		tv_callinginfo_number = (TextView) findViewById(R.id.tv_callinfo_number);
		iv_callinfo_call = (ImageView) findViewById(R.id.iv_callinfo_call);
		rv_call_info.setLayoutManager(new LinearLayoutManager(this));
		tv_callinginfo_number.setText(CheckNumberUtils.checkNumber(phoneNum, false));
		cat_title.setText(UserName);
		tv_new_call_head_title.setText("通话记录");
		call_fragment_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
            finish();
			}
		});
		iv_callinfo_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Repeated taps within the fast-click window are ignored so that only one call is
				// placed.
				if(CommonUtil.isFastDoubleClick()){
					return;
				}
				// Teleconference numbers go through Integer.parseInt, which throws
				// NumberFormatException if the text is not a plain integer.
				if (CommonUtil.isTeleconferenceNumber(phoneNum)) {
					//云会议
					CommonUtil.JoinMeeting(Integer.parseInt(phoneNum));
				} else {
					CommonUtil.makeCall(CallinfoAcitvity.this, true, UserName, phoneNum, false, false);
				}
			}
		});
     
		// When the caller name is just the number, the formatted number becomes the title and the
		// separate number line is hidden. A null UserName throws here.
		if(UserName.equals(phoneNum)){
			cat_title.setText(CheckNumberUtils.checkNumber(phoneNum, false));
			tv_callinginfo_number.setVisibility(View.GONE);
		}
    	
    	 // This first mapping from the raw number can be overwritten below by an enterprise user's
    	 // id.
    	 initMapUserid(phoneNum);
    	 
         if(CommonUtil.isTeleconferenceNumber(phoneNum)){
 			SimbaImageLoader.displayImage(cat_avatar, R.drawable.default_meeting);
         }else{
        	 // Numbers longer than 8 characters are looked up in the enterprise user table with
        	 // spaces and hyphens stripped, so "138-0000-0000" is searched as "13800000000".
        	 // Shorter numbers go straight to the mapped-id avatar.
        	 if(phoneNum.length()>8){
         		List<UserInfoBean> lists = EnterDataMapper.enterUserTable2Userinfo(DaoFactory.getInstance().getEnterUserDao().searchByPhoneNum(phoneNum.replaceAll(" ", "").replaceAll("-", "")));
         	    if(lists!=null&&lists.size()>0){
         	    	// The first match's userid goes through the same rule as before, so a positive
         	    	// current-call id still takes precedence over it.
         	    	initMapUserid(lists.get(0).userid+"");
         	    	SimbaImageLoader.displayUnGrayImage(cat_avatar, mapUserid, UserName);
         	    }else{
         	    	//显示入本地通讯录
         			 Cursor c =SystemContactDBHelper.searchContactByNumberExactly(phoneNum);
         			// The first matching system contact supplies the head image. If neither the
         			// enterprise table nor the system contacts match, no avatar is set in this
         			// branch.
         			if(c!=null&&c.getCount()>0){
         				c.moveToFirst();
         				contactId=c.getLong(c.getColumnIndex("contact_id"));
         				SimbaImageLoader.displayPhoneContactHeadImage(cat_avatar, contactId);
            	    }
         			// The cursor is closed whether or not it had rows.
         			if(c!=null)
         				c.close();
         	    }
         	}else{
         		SimbaImageLoader.displayUnGrayImage(cat_avatar, mapUserid, UserName); // 头像 
         	}
         }
	                    
    }

}
