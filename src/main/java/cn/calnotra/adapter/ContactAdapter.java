/*
 * Feeds a list view of contact rows that setList always prefixes with two fixed rows: a search
 * header and a row of four function links. getItemViewType maps each item's numeric type to one of
 * seven view types. getView either inflates a fresh view for the simple types or reuses a
 * HolderView-tagged view for the two detailed types, then fills title, subtitle, icon, right-hand
 * button and arrow according to the item type. The divider under a detailed row is aligned by
 * checking the view type of the following row, and ContactFunViewHolder opens the matching
 * activity when a function link is clicked.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.PhoneContactActivity;
import cn.calnotra.activitys.friendgroup.FriendActivity;
import cn.calnotra.activitys.group.GroupListActivity;
import cn.calnotra.activitys.org.CreateOrgActivity;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.NewContactItem;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.TextUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pro.simba.domain.manager.EnterManager;

/**
 * Contact页面的adapter
 */

public class ContactAdapter extends BaseAdapter {
    /**
     * Used both to inflate row layouts and to start activities from click handlers.
     */
    private Context mContext;
    /**
     * Null until the first setList, so getCount reports 0 before then.
     */
    private List<NewContactItem> mList = null;

    public ContactAdapter(Context c) {
        mContext = c;
    }

    /**
     * Reuses one backing list and copies the given items into it, so later changes to the caller's
     * list are not seen; a null argument yields only the two fixed rows. Example: three items give
     * a size of 5, with the caller's items at positions 2 to 4.
     */
    public void setList(List<NewContactItem> list) {
        if (mList != null){
            mList.clear();
        } else {
            mList = new ArrayList<>();
        }
        if (list != null) {
            mList.addAll(list);
        }
        // 顶部的搜索栏和功能入口
        mList.add(0, new NewContactItem(33));
        // Type 33 at index 0 maps to view type 4 and type -1 at index 1 maps to view type 5.
        mList.add(1, new NewContactItem(-1));
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, or a call before setList, return null instead of throwing.
        return mList!=null && position>=0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike getItem, this indexes mList directly, so it relies on setList having run and on a
        // valid position.
        NewContactItem item = mList.get(position);
        int ret = 0;
        // A null item and item type 1 both fall through to view type 0, the blank spacer row; any
        // type not listed, for example 2 or 8, becomes view type 2.
        if (item != null) {
            switch (item.type) {
                case 1:
                    break;
                case 3:
                    ret = 1;
                    break;
                case 9:
                    ret = 3;
                    break;
                case 33:
                    ret = 4;
                    break;
                case -1:
                    ret = 5;
                    break;
                case 13:
                    ret = 6;
                    break;
                default:
                    ret = 2;
                    break;
            }
        }
        return ret;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest value getItemViewType returns, which is 6.
        return 7;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // Stays null for every view type that returns early; only view types 1 and 2 reach the
        // shared fill code below.
        HolderView holderView = null;
        final int currentItemType = getItemViewType(position);
        switch (currentItemType) {
            case 0:
                // The blank spacer ignores convertView and is inflated anew on every call, as are
                // the title, search, and create-organisation rows.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_contact_empty_item, parent, false);
                return convertView;
            case 1:
                // The list only hands back a recycled view of the same view type, so a non-null
                // convertView here carries a HolderView tag set by this branch.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_subtitle_item, parent, false);
                    holderView = new HolderView();
                    holderView.mSubTitleText = (TextView) convertView.findViewById(R.id.text_subtitle);
                    holderView.mTitleText = (TextView) convertView.findViewById(R.id.text_title);
                    holderView.line = convertView.findViewById(R.id.line);
                    holderView.mArrowImg = (ImageView) convertView.findViewById(R.id.icon_arrow);
                    holderView.mBtn = (TextView) convertView.findViewById(R.id.btn_right);
                    // The icon id comes from a separate R class, unlike the other row ids.
                    holderView.mFaceImage = (ImageView) convertView.findViewById(pro.simba.imsdk.R.id.icon);
                    convertView.setTag(holderView);
                } else {
                    holderView = (HolderView) convertView.getTag();
                }
                break;
            case 2:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_item, parent, false);
                    holderView = new HolderView();
                    holderView.mSubTitleText = (TextView) convertView.findViewById(R.id.text_subtitle);
                    holderView.mTitleText = (TextView) convertView.findViewById(R.id.text_title);
                    holderView.line = convertView.findViewById(R.id.line);
                    holderView.mArrowImg = (ImageView) convertView.findViewById(R.id.icon_arrow);
                    holderView.mBtn = (TextView) convertView.findViewById(R.id.btn_right);
                    holderView.mFaceImage = (ImageView) convertView.findViewById(pro.simba.imsdk.R.id.icon);
                    convertView.setTag(holderView);
                } else {
                    holderView = (HolderView) convertView.getTag();
                }
                break;
            case 3:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_contact_title_item, parent, false);
                NewContactItem item = mList.get(position);
                TextView tv = (TextView) convertView.findViewById(R.id.item_title_tv);
                tv.setText(item.title);
                return convertView;
            case 4:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_hearder_search, null);
                return convertView;
            case 5:
                // The function row is delegated so its holder is created once and then kept with
                // the reused view.
                convertView = getContactFunView(position,convertView,parent);
                return convertView;
            case 6:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_create_org_item,null);
                Button createOrgBtn = (Button) convertView.findViewById(R.id.contact_create_btn);
                createOrgBtn.setOnClickListener((View view)->{
                    ActivityUtil.toActivity(mContext,CreateOrgActivity.class);
                });
                return convertView;
            default:
                break;
        }
        // Shared fill path for view types 1 and 2.
        NewContactItem item = mList.get(position);
        if (item != null) {
            holderView.mTitleText.setText(item.title);
            if (!TextUtil.isEmpty(item.subtitle)) {
                holderView.mSubTitleText.setText(item.subtitle);
                holderView.mSubTitleText.setVisibility(View.VISIBLE);
            } else {
                holderView.mSubTitleText.setVisibility(View.GONE);
            }
            // Clearing the tag and cancelling any pending load stops an image requested for a
            // previous row from landing in this recycled view.
            holderView.mFaceImage.setTag(null);
            ImageLoader.getInstance().cancelDisplayTask(holderView.mFaceImage);
            switch (item.type) {
                case 2:
                    {
                        holderView.mFaceImage.setImageResource(item.iconResid);
                        //判断当前用户在该机构是不是组织管理员
                        boolean isEntOwner = EnterManager.getInstance().isManager(item.enterid);
                        if (isEntOwner) {
                            holderView.mBtn.setVisibility(View.VISIBLE);
                            holderView.mBtn.setEnabled(true);
                            holderView.mBtn.setOnClickListener((View v)->{
                                // The listener captures this row's item, so the manager screen
                                // opens for the enterid shown on this row.
                                ActivityUtil.toOrgManagerActivity(mContext,item.enterid);
                            });
                            holderView.mArrowImg.setVisibility(View.GONE);
                        } else {
                            holderView.mBtn.setVisibility(View.GONE);
                            holderView.mBtn.setEnabled(false);
                            holderView.mArrowImg.setImageResource(R.drawable.userinfo_arrow_right);
                            holderView.mArrowImg.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 1:
                // These types set nothing beyond title and subtitle.
                case 3:
                    break;
                case 8:
                    {
                        if (item.mChatContact != null) {
                            // For type 8 the arrow slot shows a login-mode image for the contact's
                            // sessionId instead of the arrow drawable.
                            SimbaImageLoader.displayImage(holderView.mFaceImage, item.mChatContact);
                        }
                        holderView.mBtn.setVisibility(View.GONE);
                        holderView.mBtn.setEnabled(false);
                        if (item.mChatContact != null) {
                            SimbaImageLoader.displayLoginModeImageSingle(holderView.mArrowImg, item.mChatContact.sessionId);
                        }

                        // For user contacts the subtitle set above is replaced by the cached
                        // signature, or hidden when none is available.
                        if (item.mChatContact != null && item.mChatContact.type == ContactType.USERTYPE) {
                            //读取用户缓存信息
                            UserInfoBean userInfoBean = UserCacheManager.getInstance().getUserInfoByUserId(item.mChatContact.sessionId);

                            // The current user's own row never shows a signature, even when one is
                            // cached.
                            if (item.mChatContact.sessionId != GlobalVarData.getInstance().getCurrentSimbaId() &&
                                    userInfoBean != null && !TextUtil.isEmpty(userInfoBean.sign)) {
                                holderView.mSubTitleText.setText(userInfoBean.sign);
                                holderView.mSubTitleText.setVisibility(View.VISIBLE);
                            } else {
                                holderView.mSubTitleText.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                default:
                    holderView.mFaceImage.setImageResource(item.iconResid);
                    holderView.mBtn.setVisibility(View.GONE);
                    holderView.mBtn.setEnabled(false);
                    holderView.mArrowImg.setImageResource(R.drawable.userinfo_arrow_right);
                    holderView.mArrowImg.setVisibility(View.VISIBLE);
                    break;
            }
            // holderView is non-null here, but a detailed layout may lack the line view.
            if (holderView != null && holderView.line != null){
                // 以下情形分割线要顶着左侧
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holderView.line.getLayoutParams();
                // Example: with getCount 5, position 4 is the last row, so its divider runs from
                // the parent's left edge.
                if (position == getCount()-1){// 最后一行
                    lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    holderView.line.setLayoutParams(lp);
                } else {
                    // Adding a rule with anchor 0 removes it, so each branch swaps between
                    // ALIGN_LEFT and ALIGN_PARENT_LEFT. A following non-spacer row indents the
                    // divider to layout_center, while a following spacer row (view type 0) makes
                    // it full width.
                    int nextItemViewType = getItemViewType(position + 1);
                    if (nextItemViewType != 0) {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                        lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.layout_center);
                        holderView.line.setLayoutParams(lp);
                    } else {// 下一行是空白项
                        lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        holderView.line.setLayoutParams(lp);
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Every row, including the fixed header rows and spacers, reports itself as clickable.
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    private View getContactFunView(int pos,View conertView,ViewGroup parent){
        // Only a fresh view gets a holder; a recycled function row is returned as it is, with its
        // existing bindings and listeners.
        if (conertView == null){
            conertView = LayoutInflater.from(mContext).inflate(R.layout.layout_contactlist_fun,null);
            ContactFunViewHolder contactFunViewHolder = new ContactFunViewHolder(mContext,conertView);
            conertView.setTag(contactFunViewHolder);
        }

        return conertView;
    }


    /**
     * The four row fields are filled by ButterKnife.bind in the constructor, and the annotated
     * methods are the click targets that the binding class wires to each row.
     */
    static class ContactFunViewHolder {
        @BindView(R.id.layout_my_friends)
        LinearLayout layoutMyFriends;
        @BindView(R.id.layout_contact_list)
        LinearLayout layoutContactList;
        @BindView(R.id.layout_my_group)
        LinearLayout layoutMyGroup;
        @BindView(R.id.layout_my_discuz)
        LinearLayout layoutMyDiscuz;

        private Context mContext;
        ContactFunViewHolder(Context context,View view){
            ButterKnife.bind(this,view);
            // mContext is assigned after bind, but no click can reach the handlers before the
            // constructor returns.
            mContext = context;
            // Visibility of the phone-contacts row is controlled by a boolean resource, so it can
            // vary between builds or configurations.
            if (context.getResources().getBoolean(R.bool.is_show_contacts_btn)){
                layoutContactList.setVisibility(View.VISIBLE);
            } else {
                layoutContactList.setVisibility(View.GONE);
            }
        }
        @OnClick(R.id.layout_my_friends)
        public void toFriendsList(){
            ActivityUtil.toActivity(mContext, FriendActivity.class);
        }
        @OnClick(R.id.layout_contact_list)
        public void toContactList(){
            ActivityUtil.toActivity(mContext, PhoneContactActivity.class);
        }
        @OnClick(R.id.layout_my_group)
        public void toGroupList(){
            ActivityUtil.toActivity(mContext, GroupListActivity.class);
        }
        @OnClick(R.id.layout_my_discuz)
        public void toDiscuzList(){

        }
    }

    /**
     * Caches the subviews of the detailed rows (view types 1 and 2) so a recycled view skips the
     * findViewById lookups.
     */
    class HolderView {
        ImageView mArrowImg;
        ImageView mFaceImage;
        TextView mSubTitleText;
        TextView mTitleText;
        TextView mBtn;
        View line;
    }
}
