/*
 * A list row for one discussion-group member, showing the name, avatar and cached signature, and
 * opening a profile when the avatar is tapped. The constructor inflates the layout and finds the
 * child views. initComponentValue fills them from a GroupRelationBean, and onClick reads the same
 * bean to choose where to navigate.
 */
package cn.calnotra.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.MyUserInfoActivity;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.TextUtil;

/**
 * 讨论组成员
 */
public class DiscussionMemberView  extends LinearLayout implements View.OnClickListener{
	
	private static final String TAG = "DiscussionMemberView";
	
	private Context mContext;
	private GroupRelationBean groupRelation;
	private ImageView faceImg;
	private TextView usernameText,signText;
	private ImageView mCallImg;
	
	public DiscussionMemberView(Context context) {
		super(context);
		this.mContext = context;
		getView();
	}

	public void getView(){
		// The layout is attached to this LinearLayout, so this view itself is the row.
		LayoutInflater.from(mContext).inflate(R.layout.adapter_discussion_member_item, this, true);
		
		usernameText = (TextView)findViewById(R.id.discussionmember_item_text_name);
		signText = (TextView)findViewById(R.id.discussionmember_item_text_sign);
		faceImg = (ImageView)findViewById(R.id.discussionmember_item_img_face);
		mCallImg = (ImageView)findViewById(R.id.discussionmember_item_img_call);
		
		faceImg.setOnClickListener(this);
		
		mCallImg.setVisibility(View.INVISIBLE);
	}
	
	public void initComponentValue(GroupRelationBean bean){
		groupRelation = bean;
		// A null bean is still stored, so later clicks are ignored, while the views keep whatever
		// they last showed.
		if(groupRelation==null)
			return;
		
		usernameText.setText(TextUtil.getFliteStr(groupRelation.username));  
		SimbaImageLoader.displayUnGrayImage(faceImg, groupRelation.userid, groupRelation.username);
		
		//查找到用户的缓存数据
		UserInfoBean userinfo = UserCacheManager.getInstance().getUserInfoByUserId(groupRelation.userid);
		// The signature line is removed (GONE) when the user is not in the cache or has an empty
		// signature, so the row shrinks instead of leaving a blank gap.
		if(userinfo == null || TextUtil.isEmpty(userinfo.sign)){
			signText.setVisibility(View.GONE);
		}else{
			signText.setText(TextUtil.getFliteStr(userinfo.sign));
			signText.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(groupRelation==null)
			return;
		switch(v.getId()){
			case R.id.discussionmember_item_img_face:
				//群聊天成员头像点击 跳入到联系人详情界面
				if(groupRelation.userid == GlobalVarData.getInstance().getUserid()){
					Intent intent = new Intent(mContext,MyUserInfoActivity.class);
					mContext.startActivity(intent);
				}else{
					// Nothing opens for ids of zero or below, or for users missing from the cache
					// or cached with userid 0.
					if(groupRelation.userid>0){
						UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(groupRelation.userid);
						if(user != null && user.userid!=0){
							ActivityUtil.toContactDeatailActivity(mContext, "simba", user.getNickName(), user.userid + "", "");
						}
					}
				}
				
				break;
				
			case R.id.discussionmember_item_img_call:
				// The user id is passed twice, once as text and once as a number.
				OptToMainServiceTool.voipCall(groupRelation.username, groupRelation.userid+"", groupRelation.userid);
				break;
				
			default:break;
		}
		
	}

}
