/*
 * Builds the entries of an add menu and shows each one as an icon with a title. initData fills
 * mListBean with AddMenuItem objects, each carrying its label, image and a click action that opens
 * the matching screen through ActivityUtil. getView binds only the image and title, so running an
 * item's action is left to the code that handles clicks. The first two entries are always present,
 * and the others depend on resource flags.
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
import cn.calnotra.activitys.call.DialActivity;
import cn.calnotra.activitys.org.CreateOrgActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.AddMenuItem;
import cn.calnotra.util.ActivityUtil;

import java.util.ArrayList;

public class AddFunctionMenuAdapter extends BaseAdapter {

	class HolderView {
		ImageView imageView;
		TextView titleText;
	}
	private Context mContext;
	/**
	 * Starts empty and is refilled by initData; getCount and getItem still check for null.
	 */
	ArrayList<AddMenuItem> mListBean = new ArrayList<>();

	public AddFunctionMenuAdapter(Context context) {
		mContext = context;
		initData();
	}

	@Override
	public int getCount() {
		return mListBean == null ? 0 : mListBean.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null, and getView then leaves the reused row as it was.
		return mListBean != null && position < mListBean.size() ? mListBean.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HolderView holderView; 
		if(convertView == null){
			holderView = new HolderView();
			// Inflating with the parent but without attaching keeps the row's layout parameters
			// from the layout file.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_addmenu, parent, false);
			holderView.titleText = (TextView) convertView.findViewById(R.id.text_title);
			holderView.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}

		final AddMenuItem discover = (AddMenuItem) getItem(position);
		if(discover != null){
			holderView.imageView.setImageResource(discover.mImgResid);
			holderView.titleText.setText(discover.mName);
		}
		return convertView;
	}

	public void initData(){
		// Clearing first lets initData run again without duplicating entries.
		if(mListBean == null){
			mListBean = new ArrayList<AddMenuItem>();
		}else{
			mListBean.clear();
		}
		mListBean.add(new AddMenuItem("添加好友/群", R.drawable.icon_menu_addfriend_bg, (view) -> ActivityUtil.toAddFriendActivity(mContext, "")));
		mListBean.add(new AddMenuItem("发起群聊", R.drawable.icon_menu_creategroup_bg, (view) -> ActivityUtil.toCreateGroupActivity(mContext, null)));
		// The business phone and conference entries appear only when their boolean resources are
		// true.
		if(SimbaApplication.mContext.getResources().getBoolean(R.bool.is_show_menu_business_phone)) mListBean.add(new AddMenuItem(mContext.getString(R.string.business_phone), R.drawable.icon_menu_voipcall, (view) -> ActivityUtil.toActivity(mContext, DialActivity.class)));
		if(SimbaApplication.mContext.getResources().getBoolean(R.bool.is_show_teleconference)) mListBean.add(new AddMenuItem("发起会议", R.drawable.icon_menu_telephone_meeting, (view) -> ActivityUtil.toSelectToAllCallActivity(mContext)));
		// The create organization entry appears only when the showLeaveOrCreate integer is 0.
		if(mContext.getResources().getInteger(R.integer.showLeaveOrCreate) == 0)
			mListBean.add(new AddMenuItem("创建组织", R.drawable.icon_menu_create_org, (view) -> ActivityUtil.toActivity(mContext,CreateOrgActivity.class)));
	}
}
