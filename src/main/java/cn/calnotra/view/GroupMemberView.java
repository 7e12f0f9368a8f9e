/*
 * Draws one row of a group member list: display name, avatar, signature and an alphabetical
 * section header, and handles taps on the avatar and call icon. The constructor inflates the row
 * and binds its child views through getView. initComponentValue then fills the row for one member
 * and keeps that member in groupRelation. onClick reads groupRelation later, so taps always act on
 * the member bound most recently.
 */
package cn.calnotra.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.MyUserInfoActivity;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.UIHelper;

import java.util.List;

import pro.simba.db.person.bean.FriendTable;

/**
 * 组织详情<群成员>
 * 
 * 
 */
public class GroupMemberView extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "GroupMemberView";
	
	private Context mContext;
	/**组织成员对象**/
	private GroupRelationBean groupRelation;

	//整个item全布局
	private LinearLayout ll_content;
	/**头像布局**/
	private RelativeLayout faceLayout;
	/**用户布局**/
	private LinearLayout userLayout;
	/**用户头像**/
	private ImageView faceImg; 
	private ImageView mLoginTypeImg;
	private ImageView mCallImg;
	/**用户名称**/
	private TextView usernameText;
	// 用户签名
	private TextView signText;
	private TextView alpha;

	public GroupMemberView(Context context) {
		super(context);
		mContext = context;
		getView();
	}

	/**
	 * Inflates with attachToRoot true, so the layout becomes this view's children. The message
	 * count label is always hidden. The call icon is wired to onClick but starts hidden.
	 */
	public void getView()
	{
		LayoutInflater.from(mContext).inflate(R.layout.adapter_group_member_item, this, true);

		//all
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		userLayout = (LinearLayout) findViewById(R.id.groupmember_item_layout);
		usernameText = (TextView) findViewById(R.id.groupmember_item_text_name);
		signText = (TextView) findViewById(R.id.groupmember_item_text_sign);
		alpha = (TextView) findViewById(R.id.alpha);
		faceLayout = (RelativeLayout) findViewById(R.id.groupmember_img_layout);
		faceImg = (ImageView) findViewById(R.id.groupmember_item_img_face);
		mLoginTypeImg = (ImageView) findViewById(R.id.groupmember_item_img_logintype);
		mCallImg = (ImageView) findViewById(R.id.groupmember_item_img_call);
		
		//为消息数量设置隐藏
		findViewById(R.id.groupmember_item_text_msgcount).setVisibility(View.GONE);

		faceImg.setOnClickListener(this);
		mCallImg.setOnClickListener(this);
		mCallImg.setVisibility(View.GONE);
	}

	/**
	 * 根据群成员对象为列表项设置数据
	 */
	public void initComponentValue(GroupRelationBean bean,String filterStr,int position, List<GroupRelationBean> list,GroupBean groupBean)
	{
		// The bean is kept even when it is null. In that case the row is left as it was, and
		// onClick does nothing.
		groupRelation = bean;
		if(bean != null)
		{
			String name = null;
			// userid 0 skips the friend lookup, so name stays null at this point.
			if(bean.userid != 0){
				FriendTable friendTable = DaoFactory.getInstance().getFriendDao().load(bean.userid);
				
				if(friendTable!=null)
				{
					name = friendTable.getFriendAlias();
				}
			}
			
	
			//组织群使用组织内昵称
			if(groupBean!=null)
			{
				// For groups whose type is not GROUPTYPE and that have an enterId, the
				// organisation nickname replaces any friend alias, even when it comes back empty.
				// For example, a friend alias "Li" is overwritten by the org nickname.
				if(groupBean.type != GroupBean.GROUPTYPE && groupBean.enterId !=0 && bean.userid!=0)
				{
					name = UserCacheManager.getInstance().getOrgNickName(bean.userid,groupBean.enterId);
				}
			}
			
			// Fallback order when no name was found: the member's own group alias, then the
			// username, each passed through TextUtil.getFliteStr.
			if(TextUtil.isEmpty(name))
			{
				//自己设置了组内昵称
				if(!TextUtil.isEmpty(bean.memberAlias))
				{
					name = TextUtil.getFliteStr(bean.memberAlias);
				}
				else {
					name = TextUtil.getFliteStr(bean.username);
				}
			}
			
			// The text is set first, and then UIHelper.setFilterStr is given the same name to
			// highlight filterStr within it.
			usernameText.setText(name);
			
			//设置搜索的关键字高亮
			UIHelper.setFilterStr(usernameText,filterStr,name);
			
			// Without an avatar URL, a generated image is drawn from userid and the chosen name.
			if (!TextUtil.isEmpty(bean.getAvatar())) {
				SimbaImageLoader.displayImage(faceImg,
						bean.getAvatar(), ImageConfig.headerOptions);
			} else {
				SimbaImageLoader.displayUnGrayImage(faceImg, bean.userid,name);
			}
			
			//下线
			mLoginTypeImg.setVisibility(View.INVISIBLE);
			
			//签名
			UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(bean.userid);
			
			// The signature comes from the user cache and is shown only when it is non-empty.
			// Otherwise the line is removed with GONE.
			if(user != null && !TextUtil.isEmpty(user.sign)){
				signText.setVisibility(View.VISIBLE);
				signText.setText(TextUtil.getFliteStr(user.sign));
			}else{
				signText.setVisibility(View.GONE);
			}
			
			String previewStr;
			String currentStr = bean.indexer;
			// The first row compares against " ", so it shows its header unless its own indexer is
			// " ". For rows after that, the header shows only when the indexer differs from the
			// previous row's, e.g. "B" after "A". A null previous indexer hides the header.
			if (position - 1 >= 0) {
				previewStr = list.get(position - 1).indexer;
			} else {
				previewStr = " ";
			}
			if (previewStr != null
					&& !previewStr.equals(currentStr)) {
				alpha.setVisibility(View.VISIBLE);
				alpha.setText(currentStr);
			} else {
				alpha.setVisibility(View.GONE);
			}
			
			// A member with no pinyin gets its whole content area hidden, but the row view itself
			// remains in the list.
			if (bean.getPinyin() == null) {
				ll_content.setVisibility(View.GONE);
			} else {
				ll_content.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 处理一些点击事件
	 */
	@Override
	public void onClick(View arg0)
	{
		if(groupRelation != null)
		{
			switch (arg0.getId()) {
				//当个人头像被点击时
				case R.id.groupmember_item_img_face:{
					// Tapping your own avatar opens your profile. For others, the cached user must
					// exist with a nonzero id before the contact detail screen is opened.
					if(groupRelation.userid==GlobalVarData.getInstance().getCurrentUserId()){
						Intent intent = new Intent(mContext,MyUserInfoActivity.class);
						mContext.startActivity(intent);
					
					}else{
						UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(groupRelation.userid);
						
						if(user != null && user.userid != 0){
						
							ActivityUtil.toContactDeatailActivity(mContext,
								"simba", user.getNickName(),
								user.userid + "", "");
						
						}
					}
				}
					break;
					
				case R.id.groupmember_item_img_call:{
					// The call uses the bound member's username and id, with the id also passed as
					// a string.
					OptToMainServiceTool.voipCall(groupRelation.username, groupRelation.userid+"", groupRelation.userid);
				}
					break;
			}
		}
	}
}
