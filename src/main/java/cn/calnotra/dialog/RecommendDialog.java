/*
 * Offers ways to recommend the app: by SMS, or through WeChat via two buttons that call
 * ActivityUtil.toWX with 0 or 1. Dialogs are created through the two static showInstance methods.
 * They collect the target numbers and set the static noList flag, which onClick later reads to
 * choose between sending one SMS directly and opening ChooseNumToSMSDialog to pick among several
 * numbers. initComponent hides the WeChat buttons and their separators when no WeChat key is
 * configured, or when boolean resources switch each option off. WeChat clicks first check that the
 * app is installed and supports the API.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.adapter.ContacItemInfoAdapter;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.CustomVersionUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class RecommendDialog extends SupportDialog implements View.OnClickListener{
	private static final String TAG = RecommendDialog.class.getSimpleName();
	/**
	 * Numbers offered to ChooseNumToSMSDialog when noList is false.
	 */
	private List<String> nums;
	
	private Button btn_cancel,btn_sms_recommend,btn_wx_recommend,btn_wxf_recommend;
	/**
	 * Single number for the direct SMS path. It stays "" when showInstance receives null.
	 */
	private String phoneNumber = "";
	private Context mContext;
	/**
	 * Static, so it is shared by every instance and reflects whichever showInstance ran last. It
	 * is set before the dialog is shown and read on click.
	 */
	static boolean noList =  false;
	public RecommendDialog(Context context,int op, List<String> phoneNumbers) { 
		super(context);  
		mContext = context;  
		this.mOp = op; 
		nums=phoneNumbers;
	}
	
	/**
	 * Single-number entry point. The list holds just this number and noList is true, so the SMS
	 * button sends directly to phoneNumber.
	 */
	public static void showInstance(Context context,String phoneNumber){ 
		List<String> nums=new ArrayList();
		nums.add(phoneNumber);
		noList =  true;
		RecommendDialog dialog = new RecommendDialog(context,0,nums);
		if(phoneNumber != null)
			dialog.phoneNumber = phoneNumber;
		dialog.show();
	}
	
	/**
	 * Multi-number entry point. It keeps only items whose type is 6 or 7, strips their dashes, and
	 * sets noList to false so the SMS button opens a chooser.
	 */
	public static void showInstance(Context context,List<ContacItemInfoAdapter.ContactItemInfo> phones){ 
		List<String> nums=new ArrayList();
		for(ContacItemInfoAdapter.ContactItemInfo phone : phones){
			if(phone.getType()==6 || phone.getType()==7){
				// Example: "010-1234-5678" is added as "01012345678". Spaces are kept.
				nums.add(phone.getContent().replaceAll("-", ""));	
			}
		}
		noList = false;
		new RecommendDialog(context,0,nums).show();
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_recommend);
		initComponent();
		initEvent();
	}
	
	private void initComponent()
	{
		btn_cancel = (Button) this.findViewById(R.id.dialog_btn_cancel);
		
		btn_sms_recommend = (Button) this.findViewById(R.id.dialog_recommend_btn_sms);		
		
		btn_wx_recommend = (Button) this.findViewById(R.id.dialog_recommend_wx);		
		btn_wxf_recommend = (Button) this.findViewById(R.id.dialog_recommend_btn_wxf);
		// Without a WeChat key, both WeChat buttons and both dividers are hidden. The SMS button
		// then gets the single-item background, since it is the only option left.
		if(TextUtil.isEmpty(CustomVersionUtil.getWxKey()))
		{
			btn_wx_recommend.setVisibility(View.GONE);
			btn_wxf_recommend.setVisibility(View.GONE);
			findViewById(R.id.dialog_recommend_view_l1).setVisibility(View.GONE);
			findViewById(R.id.dialog_recommend_view_l2).setVisibility(View.GONE);
			btn_sms_recommend.setBackgroundResource(com.simba.dialog.R.drawable.x_itemone_bg);
		}
		// These flags can hide a WeChat button even when a key exists. They never show a button
		// that was hidden above.
		if(!mContext.getResources().getBoolean(R.bool.is_need_wxf_recommend))
			btn_wxf_recommend.setVisibility(View.GONE);
		if(!mContext.getResources().getBoolean(R.bool.is_need_wechat_recommend))
			btn_wx_recommend.setVisibility(View.GONE);
	}
	
	private void initEvent()
	{
		btn_cancel.setOnClickListener(this);
		btn_wx_recommend.setOnClickListener(this);
		btn_sms_recommend.setOnClickListener(this);
		btn_wxf_recommend.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			//通过短信推荐好友
			case R.id.dialog_recommend_btn_sms:
				if(noList)
					CommonUtil.sendSMS(mContext, mContext.getResources().getString(R.string.sms_content), phoneNumber);
				else
					new ChooseNumToSMSDialog(mContext, nums).show();
				break; 
				
			//选择通过微信推荐好友
			case R.id.dialog_recommend_btn_wxf:
				IWXAPI apif = WXAPIFactory.createWXAPI(mContext,CustomVersionUtil.getWxKey());
				if(!apif.isWXAppInstalled())
				{
					ToastUtils.display(mContext, "您还未安装微信app");
					// Returns before the dismiss below, so the dialog stays open after the toast.
					return; 
				}
				else if(!apif.isWXAppSupportAPI())
				{
					ToastUtils.display(mContext, "对不起，当前版本微信不支持");
					return; 
				}
				// Passes 1 for this button and 0 for the other WeChat button. The checks are the
				// same for both.
				ActivityUtil.toWX(mContext,1); 
				break;
				
			case R.id.dialog_recommend_wx:
				IWXAPI api = WXAPIFactory.createWXAPI(mContext,CustomVersionUtil.getWxKey());
                
                if(!api.isWXAppInstalled())
                {
                	ToastUtils.display(mContext, "您还未安装微信app");
					return;
				}
                else if(!api.isWXAppSupportAPI())
                {
                	ToastUtils.display(mContext, "对不起，当前版本微信不支持");
					return;
				}
				ActivityUtil.toWX(mContext,0); 
				break;
		}
		// Reached by cancel, by SMS and by a successful WeChat launch.
		dismiss();
	}
}
