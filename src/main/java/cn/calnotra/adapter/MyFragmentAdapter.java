/*
 * Backs a settings-style ListView whose rows are MyFragmentItem objects, each drawn with one of
 * four layouts chosen from its itemType. getView asks getItemViewType for the layout kind and
 * hands the row to a builder. The builder inflates or reuses a view, keeps a holder in the view's
 * tag and fills it through the holder's initViewValue. The holders bind their widgets with
 * ButterKnife, and their click handlers pick a screen or dialog from the item's itemType again. A
 * value saved in shared preferences for the current user decides which layout the type 10 row uses
 * and what it shows.
 */
package cn.calnotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.AboutActivity;
import cn.calnotra.activitys.MyUserInfoActivity;
import cn.calnotra.activitys.SysConfigActivity;
import cn.calnotra.activitys.call.DialActivity;
import cn.calnotra.activitys.newteleconference.manager.TmActivityUtil;
import cn.calnotra.activitys.newteleconference.ui.NewConferenceMainActivity;
import cn.calnotra.activitys.plusapp.download.SimbaPlusDownLoadActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.bean.MyFragmentItem;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.dialog.RecommendDialog;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.view.CommonGuidePopup3;
import cn.calnotra.view.bouncecircle.RoundNumber;

import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.topic.ActivityTopicList;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentAdapter extends BaseAdapter {

	/**
	 * getmList returns this same object, not a copy, so callers edit the live rows.
	 */
	List<MyFragmentItem> mList = new ArrayList<MyFragmentItem>();
	
	public List<MyFragmentItem> getmList() {
		return mList;
	}

	private Context mContext;
	
	public MyFragmentAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public int getCount() {
		// A null list, for example after setList(null), counts as empty.
		return mList == null ? 0 : mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing.
		return mList != null && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must cover every value getItemViewType returns, which are 0 to 3.
		return 4;
	}

	@Override
	public int getItemViewType(int position)
	{
		// itemType 0 maps to the blank layout, 1 to the face header and 10 to the row built by
		// getBigNumber. Anything else, for example 5, maps to the common row, and a null item
		// falls back to the blank layout.
		MyFragmentItem item = mList.get(position);
		if(item != null)
		{
			switch (item.itemType)
			{
			case 0:
				return 0;
			case 1:
				return 1;
			case 10:
				return 3;
			default:
				return 2;
			}
		}
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * 空白
	 */
	public View getEmptyView(int position, View convertView, ViewGroup parent)
	{
		// The blank layout has no holder or data, so a recycled view is returned as is.
		if(convertView == null)
		{
			convertView  = LayoutInflater.from(mContext).inflate(R.layout.myfragment_empty_item, parent, false);
		}

		return convertView;
	}

	public View getFaceView(int position, View convertView, ViewGroup parent){
		MyFragmentItem item = mList.get(position);
		FaceViewHolder holder = null;
		// Only a new view gets a holder. A recycled view of this type already carries a
		// FaceViewHolder in its tag, and initViewValue overwrites it with this row's data.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myfragment_face_item, parent, false);
			holder = new FaceViewHolder(mContext,convertView);
			convertView.setTag(holder);
		}else{
			holder = (FaceViewHolder) convertView.getTag();
		}
		holder.initViewValue(item);
		return convertView;
	}
	
	public View getItemView(int position,View convertView,ViewGroup parent){
		MyFragmentItem item = mList.get(position);
		CommonViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myfragment_common_item, parent, false);
			holder = new CommonViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (CommonViewHolder) convertView.getTag();
		}
		holder.initViewValue(item);
		return convertView;
	}
	
	/**
	 * Type 10 rows can use either layout, so convertView is ignored and a fresh view is inflated
	 * each time. Reusing it could cast the tag to the wrong holder class.
	 */
	private View getBigNumber(int position, View convertView, ViewGroup parent) {
		MyFragmentItem item = mList.get(position);
		// An empty value under the current user id plus BIG_NUMBER (the default when the key is
		// absent) selects the common row. Any stored value selects the face layout, which then
		// displays it.
		if("".equals(SharePrefs.get(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentUserId()+"BIG_NUMBER", ""))){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myfragment_common_item, parent, false);
			CommonViewHolder holder = new CommonViewHolder(convertView);
			convertView.setTag(holder);
			holder.initViewValue(item);
		}
		else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myfragment_face_item, parent, false);
			FaceViewHolder holder = new FaceViewHolder(mContext, convertView);
			convertView.setTag(holder);
			holder.initViewValue(item);
		}
		return convertView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Each branch returns the view to show; an unmatched type would leave convertView as
		// passed.
		switch (getItemViewType(position))
		{
		case 0:
			convertView = getEmptyView(position, convertView, parent);
			break;
		case 1:
			convertView = getFaceView(position, convertView, parent);
			break;
		case 2:
			convertView = getItemView(position, convertView, parent);
			break;
		case 3:
			convertView = getBigNumber(position, convertView, parent);
			break;

		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * Replaces the list reference rather than copying it, then asks the list to redraw.
	 */
	public void setList(List<MyFragmentItem> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
	
	
	/**
	 * Holder for the common row layout. ButterKnife fills its widgets in the constructor, and the
	 * bound item is kept so a click can decide where to go.
	 */
	static class CommonViewHolder{
		@BindView(R.id.menu_img) ImageView menuImg;
		@BindView(R.id.menu_text_title) TextView menuTextTitle;
		@BindView(R.id.menu_layout_contain) LinearLayout menuLayoutContain;
		@BindView(R.id.small_my_red) ImageView smallRed;
		@BindView(R.id.number_my_count) RoundNumber roundNumber;
		MyFragmentItem myFragmentItem;

		@OnClick(R.id.menu_layout_contain)
		public void onClick() {
			// Until initViewValue has run, the holder has no item and a click does nothing.
			if(myFragmentItem != null)
			{
				Context ctx = menuLayoutContain.getContext();

				// The row's itemType picks the target; a type with no case, such as a negative
				// one, ignores the click.
				switch (myFragmentItem.itemType)
				{
				case 0:
					ActivityUtil.toActivity(ctx, MyUserInfoActivity.class);
					break;
				case 1:
					ActivityUtil.toActivity(ctx, MyUserInfoActivity.class);
					break;
				case 2:
					ActivityUtil.toCompanyOfflineFileActivity(ctx);
					break;
				case 3:
					TmActivityUtil.toTmHistoryActivity(ctx);
					break;
				case 4:
					ActivityUtil.toActivity(ctx, SysConfigActivity.class);
					break;
				case 5:
					ActivityUtil.toActivity(ctx, AboutActivity.class);
					break;
				case 6:
					RecommendDialog.showInstance(ctx, "");
					break;
				case 7:
				{
					// Opens the download activity with a URL read from configuration under a fixed
					// key, plus app id and app name extras.
					String bugFeedbackUrl=SimbaConfiguration.getUrlByKey("mb_bug_feedback_v2_url");
					Intent MuiIntent = new Intent(ctx, SimbaPlusDownLoadActivity.class);
					MuiIntent.putExtra("urlType",bugFeedbackUrl);
					MuiIntent.putExtra("appId","YOUR_APP_ID");
					MuiIntent.putExtra("appName", "问题反馈");
					ctx.startActivity(MuiIntent);
					break;
				}
				case 8://自定义入口跳转
				{
					String customAppLoadUrl = SimbaApplication.mContext.getResources().getString(R.string.custom_str_h5_url);
					ActivityUtil.toWebViewActivity(ctx, customAppLoadUrl);
					break;
				}
				case 9://h5 view
				{
					ActivityUtil.toWebViewActivity(ctx, myFragmentItem.url);
					break;
				}
				// Reached when getBigNumber uses this holder for a type 10 row; DialActivity opens
				// with INDEX 0.
				case 10://拨号
				{//普通拨号
					Intent dialIntent = new Intent(ctx,DialActivity.class);
					dialIntent.putExtra(DialActivity.INDEX,0);
					ctx.startActivity(dialIntent);
				}
				break;
				case 11://会议
				{
					Intent conferenceIntent = new Intent(ctx, NewConferenceMainActivity.class);
					conferenceIntent.putExtra("MODE", 3);
					ctx.startActivity(conferenceIntent);

				}
				break;
				case	12://h5页面跳转
				{
					// Here url is used as a configuration key; if the lookup returns an empty
					// result, nothing opens.
					String appLoadUrl = SimbaConfiguration.getUrlByKey(myFragmentItem.url);
					if(!TextUtil.isEmpty(appLoadUrl))
					{
						ActivityUtil.toWebViewActivity(ctx, appLoadUrl);
					}
					break;
				}
				case 13:
					// The item's last time, narrowed to int, is saved under lasttime: plus the
					// current id before the home screen starts.
					SharePrefs.setInt(ctx,"lasttime:"+GlobalVarData.getInstance().getCurrentSimbaIdStr(),(int) myFragmentItem.getLastTime());
					Intent homeIntent = new Intent(ctx, ActivityHome.class);
					ctx.startActivity(homeIntent);
					break;
				case 14:
					Intent topic = new Intent(ctx, ActivityTopicList.class);
					ctx.startActivity(topic);
					break;
				default:
					break;
				}
			}
		}

		CommonViewHolder(View v){
			ButterKnife.bind(this, v);
		}
		
		/**
		 * A null item leaves the row showing what it held before, which on a recycled view is
		 * another row's data.
		 */
		void initViewValue(MyFragmentItem item){
			if(item != null){
				myFragmentItem = item;
				menuTextTitle.setText(item.title);
				menuImg.setImageResource(item.mImgResid);
				if(item.isShowRedPoint()){
					smallRed.setVisibility(View.VISIBLE);
				}else{
					smallRed.setVisibility(View.INVISIBLE);
				}
				// Counts 1 to 99 show as they are, so 42 shows 42, and counts above 99, such as
				// 150, show 99+. In both cases the badge replaces the red dot. Zero or less hides
				// the badge and leaves the dot as isShowRedPoint set it.
				if(item.getCount() > 0 && item.getCount() <= 99){
					roundNumber.setMessage(item.getCount() + "");
					roundNumber.setVisibility(View.VISIBLE);
					smallRed.setVisibility(View.INVISIBLE);
				}
				else if(item.getCount() > 99){
					roundNumber.setVisibility(View.VISIBLE);
					roundNumber.setMessage("99+");
					smallRed.setVisibility(View.INVISIBLE);
				}
				else{
					roundNumber.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Holder for the face header layout, used for the current user row and for type 10 rows that
	 * have a stored number.
	 */
	static class FaceViewHolder{
		@BindView(R.id.userinfo_img_face)
		ImageView userinfoImgFace;
		@BindView(R.id.text_name)
		TextView textName;
		@BindView(R.id.text_id)
		TextView textId;
		@BindView(R.id.menu_big_number_explain)
		ImageView explainImage;
		@BindView(R.id.userinfo_img_face_cursor)
		ImageView faceCursorImg;
		@BindView(R.id.iv_nickname_msgnotice)
		ImageView nameMsgNoticeImg;
		MyFragmentItem myFragmentItem;
		/**
		 * Kept from the constructor because click casts it to Activity to anchor the popup.
		 */
		Context context;

		@OnClick(R.id.userinfo_layout_face)
		public void toUserInfo(){
			if(myFragmentItem != null)
			{
				Context ctx = userinfoImgFace.getContext();
				// Only itemType 1 and 10 navigate; other types ignore a tap on the face area.
				switch (myFragmentItem.itemType)
				{
				case 1:
					ActivityUtil.toActivity(ctx, MyUserInfoActivity.class);
					break;
				case 10:
					ActivityUtil.toActivity(ctx, DialActivity.class);
					break;
				default:
					break;
				}
			}
		}

		@OnClick(R.id.menu_big_number_explain)
		public void click(){
				CommonGuidePopup3 popupWindow = new CommonGuidePopup3((Activity) context, explainImage,context.getResources().getString(R.string.big_number_explain));
				// The vertical offset is minus the gap between the view height and its drawable's
				// height. For example, a 60 pixel view with a 40 pixel drawable gives show(120,
				// -20).
				popupWindow.show(120,-( explainImage.getHeight()- explainImage.getDrawable().getBounds().height()));
		}

		FaceViewHolder(Context ctx,View v){
			ButterKnife.bind(this, v);
			this.context = ctx;
		}
		
		public void initViewValue(MyFragmentItem item){
			if(item != null){
				myFragmentItem = item;
				// Type 1 fills the row from the current user; with no current user, the views keep
				// their previous content.
				if(item.itemType == 1)//设置自己
				{
					UserInfoBean user = GlobalVarData.getInstance().getCurrentUser();
					if(user != null){
						textName.setText(user.nickname);
						textId.setText(String.format("ID:%s", user.userid+""));
						SimbaImageLoader.displayUnGrayImage(userinfoImgFace, user.userid);
						explainImage.setVisibility(View.GONE);
						// A pending nickname or avatar check for the current id shows the notice
						// icon instead of the cursor. Exactly one of the two icons is visible
						// after this branch.
						if(SharePrefs.get(SimbaApplication.mContext,GlobalVarData.getInstance().getCurrentSimbaIdStr()+"_check_nickname",false) || SharePrefs.get(SimbaApplication.mContext,GlobalVarData.getInstance().getCurrentSimbaIdStr()+"_check_avatar",false))
						{
							nameMsgNoticeImg.setVisibility(View.VISIBLE);
							faceCursorImg.setVisibility(View.GONE);
						}
						else
						{
							faceCursorImg.setVisibility(View.VISIBLE);
							nameMsgNoticeImg.setVisibility(View.GONE);
						}
					}
				}
				else if(item.itemType == 10)//设置虚拟号码
				{
					// Type 10 shows the item title, the number stored for the current user and the
					// item icon, and resizes the icon to wrap its content. The explain icon is
					// made visible so click can open the popup.
					textName.setText(item.title);
					textId.setText(String.format("联通虚号: %s", SharePrefs.get(SimbaApplication.mContext,GlobalVarData.getInstance().getCurrentUserId()+"BIG_NUMBER", "")));
					userinfoImgFace.setImageResource(item.mImgResid);
					ViewGroup.LayoutParams param = userinfoImgFace.getLayoutParams();
					param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					userinfoImgFace.setLayoutParams(param);
					explainImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
