/*
 * Shows the selected members as a strip of head images, followed by one extra trailing cell that
 * always holds the empty-head frame. getCount adds one to the list size and getItem returns null
 * for that last position, which getView draws as the frame. Members are drawn by type. Empty
 * entries and users with id 0 get the frame, and other users load their image by id. Conference
 * contacts go through a fallback chain in showConfenerceContactImage. setList keeps the caller's
 * list by reference, so later edits to it show up the next time the view asks the adapter.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.manager.TmCommonCache;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.TextUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectedHeaderAdapter extends BaseAdapter {
	/**
	 * Starts empty so counting works before setList; if setList passes null, getCount reports only
	 * the trailing frame cell.
	 */
	List<SelectMemberItem> mSelectUserList = new ArrayList<SelectMemberItem>();
	private Context mContext;
	
	private LayoutInflater inflater;

	public SelectedHeaderAdapter(Context act) {
		mContext = act;

		inflater = LayoutInflater.from(mContext);
        if(mSelectUserList == null ){
            mSelectUserList = new ArrayList<SelectMemberItem>();
        }
	}

    public void setList(List<SelectMemberItem> list) {
        this.mSelectUserList = list;
    }

	@Override
	public int getCount() {
		// For example, 3 selected members give 4 cells: positions 0 to 2 are members and position
		// 3 is the frame.
		return  mSelectUserList == null ? 1 : mSelectUserList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The last position maps to null, which getView draws as the empty frame; every other
		// position indexes the list directly.
		return position == getCount() -1 ? null : mSelectUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_img_item, null);

			holder = new HolderView();

			holder.mImageView = (ImageView) convertView.findViewById(R.id.item_img);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		SelectMemberItem item = (SelectMemberItem) getItem(position);
		holder.mImageView.setTag(null);
		if (item == null) {
            // Cancelling first stops a load started for the view's previous item from replacing
            // the frame when it finishes late.
            ImageLoader.getInstance().cancelDisplayTask(holder.mImageView);
            holder.mImageView.setImageResource(R.drawable.i_common_nullhead_frame);
        }else {
            switch (item.mType) {
                case SelectMemberItem.TYPE_EMPTY:
                    ImageLoader.getInstance().cancelDisplayTask(holder.mImageView);
                    holder.mImageView.setImageResource(R.drawable.i_common_nullhead_frame);
                    break;
                case SelectMemberItem.TYPE_USER:
                    // A user entry without an id has no image to load, so it gets the frame like
                    // an empty entry.
                    if(item.userid == 0){
                        ImageLoader.getInstance().cancelDisplayTask(holder.mImageView);
                        holder.mImageView.setImageResource(R.drawable.i_common_nullhead_frame);
                        break;
                    }
                    SimbaImageLoader.displayImage(holder.mImageView, item.userid,item.name);
                    break;
                case SelectMemberItem.TYPE_CONTACT:
                    showConfenerceContactImage(holder, item);
                    break;
                default:
                    break;
            }
        }
		return convertView;
	}
	
	/**
	 * Tries, in order: a known user id; a number that TmCommonCache accepts, resolved to a user
	 * id; a phone-book photo id above 0; and finally a text drawable.
	 */
	private void showConfenerceContactImage(HolderView holderView, SelectMemberItem item) {
		if (item != null) {
			if(item.userid!=0){
				SimbaImageLoader.displayImage(holderView.mImageView, item.userid,item.name);
			} else if(TmCommonCache.isSimbaNumber(item.number)) {
				// The resolved id is written back into the item, so once it is non-zero, later
				// binds of the same item take the first branch without looking it up again.
				item.userid = UserCacheManager.getInstance().getUserIdBySimbaId(RegexUtils.getInt(item.number));
				SimbaImageLoader.displayImage(holderView.mImageView, item.userid,item.name);
			}
			else {
			    if(item.getPhotoId() > 0){
			        //本地通讯录数据
			        TmCommonCache.displayPhoneContactHeadImage(item.getPhotoId(),item.getContactId(),item.name,holderView.mImageView,mContext);
                }else{
                    // The text drawable is built from the name, or from the number when the name
                    // is empty.
                    if(!TextUtil.isEmpty(item.name)){
                        setColorHeadImage(item.name,holderView.mImageView);
                    }else{
                        setColorHeadImage(item.number,holderView.mImageView);
                    }


                }
			}
		}
	}
	
	private void setColorHeadImage(String name,ImageView iv_head){
        SimbaImageLoader.displayTextDrawable(iv_head,name, ImageConfig.headerOptions);
    }
	
	class HolderView {
		ImageView mImageView;
	}
}
