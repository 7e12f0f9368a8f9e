/*
 * Lists friend relations as checkable rows, with a search-bar header row for any entry whose type
 * is 33. Each row shows a name taken from the memo, nickname or user id, a sign or mobile line
 * depending on showContactType, and an avatar from the user cache. In check mode, tapping a row or
 * its checkbox toggles that user in the shared select set and posts EventBus refresh events. When
 * there is no select set, the tap goes to a single-click listener with the user's id and nickname
 * instead. ListView item clicks are turned off, so the views' own listeners do all the click
 * handling.
 */
package cn.calnotra.selectmember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.FriendRelationBean;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.selectmember.fragment.AllSelectedFragment;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择用户adapter
 */
public class SelectFriendAdapter extends SupportAdapter {

    /**
     * 用户列表
     */
    private List<FriendRelationBean> mList = null;

    /**
     * 信息view
     */
    private class ViewHolder {
        /**头像*/
        ImageView headerImg;
        /**名称*/
        TextView nameText;
        /**check*/
        CheckBox checkBox;
        /**每个item*/
        View layoutView;
        /**好友额外标识*/
        TextView signText;
        /**底部线*/
        View line;
        /**
         * Relation bound by the latest getView. The click listener reads it, so a recycled row
         * acts on the friend it currently shows.
         */
        FriendRelationBean friendRelation;
        /**
         * 设置对应的FriendRelationBean
         * @param fr
         */
        public void setFriendRlationBean(FriendRelationBean fr){
            this.friendRelation = fr;
        }

        /**
         * 每个条目点击监听
         */
        View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This listener is attached only to views inflated while isCheckModule was true.
                // The single-click branch therefore runs only in check mode when mSelectSet is
                // null.
                if (friendRelation != null) {
                    if (mSelectSet != null) {
                        SelectMemberItem user = SelectMemberItem.createUserMember(friendRelation.userid);
                        // contains returns an int: 1 means present and 0 means absent. No other
                        // value has a case, so such a tap does nothing.
                        int ret = mSelectSet.contains(user);

                        switch (ret) {
                            case 1:
                                // The checkbox changes and the refresh events go out only when the
                                // set reports a real change.
                                boolean b = mSelectSet.remove(user);
                                if(b) {
                                    checkBox.setChecked(false);
                                    //通知左边列表显示选中状态
                                    EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
                                    EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
                                }
                                break;
                            case 0:
                                boolean succee = mSelectSet.add(user);
                                if (succee) {
                                    checkBox.setChecked(true);
                                    //通知左边列表显示选中状态
                                    EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
                                    EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
                                } else {
                                    // A failed add leaves the box unchecked but still enabled, so
                                    // the user can try again.
                                    checkBox.setChecked(false);
                                    checkBox.setEnabled(true);
                                }
                                break;
                        }
                    } else if(mSingleClickListener != null){
                        UserInfoBean userInfoBean = UserCacheManager.getInstance().getUserInfoByUserId(friendRelation.userid);
                        if(userInfoBean!=null) {
                            mSingleClickListener.onSingleClick(ContactType.USERTYPE, friendRelation.userid, userInfoBean.getNickName());
                        }
                    }
                }
            }
        };
    }

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * View
     */
    private LayoutInflater inflater;
    /**
     * 底部线的左边距
     */
    private int leftMargin1 = 0;
    /**
     * Lines under every row except the last are indented 45dp; the last row uses leftMargin1
     * (15dp). Both are converted to pixels once, in the constructor.
     */
    private int leftMargin2 = 0;


    /**
     * 构造函数
     *
     * @param context
     */
    public SelectFriendAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        leftMargin1 = UIUtils.dp2px(mContext, 15);
        leftMargin2 = UIUtils.dp2px(mContext, 45);

    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null and id 0 for every row, so callers cannot read friends through getItem.
        // getView binds straight from mList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                // The search header is inflated fresh on every call, without a holder. Tapping it
                // posts the friends-search event.
                convertView = inflater.inflate(R.layout.list_item_hearder_search, null);
                TextView search_tv = (TextView) convertView.findViewById(R.id.header_search_bar_tv);
                search_tv.setText(mContext.getString(R.string.header_search_tv));
                convertView.setOnClickListener(view -> {
                    EventBus.getDefault().post(SelectUserActivity.SelectSearchEvent.FRIENDS_SEARCH);
                });
                break;

            case 0:
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_selectuser_item, null);
                    holder = new ViewHolder();
                    holder.line = convertView.findViewById(R.id.line);
                    holder.nameText = (TextView) convertView.findViewById(R.id.selectcontact_text_name);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.selectcontact_check);
                    holder.signText = (TextView) convertView.findViewById(R.id.selectcontact_text_title);
                    holder.headerImg = (ImageView) convertView.findViewById(R.id.selectcontact_image_header);
                    holder.layoutView = convertView.findViewById(R.id.layout);
                    holder.signText.setVisibility(View.VISIBLE);
                    // Listeners are attached only when the view is first inflated. A recycled view
                    // keeps whatever click behaviour it got under the check mode of that moment.
                    if (isCheckModule) {
                        holder.layoutView.setOnClickListener(holder.mOnClickListener);
                        holder.checkBox.setOnClickListener(holder.mOnClickListener);
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The bounds check keeps a stale position from throwing when mList has shrunk.
                if (mList != null && position < mList.size()) {
                    FriendRelationBean relationBean = mList.get(position);
                    holder.setFriendRlationBean(relationBean);
                    UserInfoBean userInfo = UserCacheManager.getInstance().getUserInfoByUserId(relationBean.userid);
                    // A user missing from the cache shows the memo or userid, with no sign or
                    // avatar, and the checkbox reflects the select set.
                    if (userInfo == null) {
                        holder.nameText.setText(TextUtil.isEmpty(relationBean.memo) ? "" + relationBean.userid : relationBean.memo);
                        holder.signText.setVisibility(View.GONE);
                        holder.headerImg.setImageDrawable(null);
                        if (isCheckModule && mSelectSet != null) {
                            AdapterSelectSet.setCheckBoxStatus(holder.checkBox, mSelectSet.contains(SelectMemberItem.obtainUserMember(relationBean.userid)));
                        } else {
                            holder.checkBox.setChecked(false);
                        }
                        return convertView;
                    }
                    String name = null;
                    // Name precedence: non-empty memo, then non-empty nickname, then the numeric
                    // userid. The result is passed through TextUtil.getFliteStr.
                    if (!TextUtil.isEmpty(relationBean.memo)) {
                        name = relationBean.memo;
                    } else if (!TextUtil.isEmpty(userInfo.getNickName())) {
                        name = userInfo.getNickName();
                    } else {
                        name = "" + userInfo.userid;
                    }
                    holder.nameText.setText(TextUtil.getFliteStr(name));
                    displaySign(userInfo, holder);
                    displayHeadImage(userInfo, holder.headerImg);

                    if (isCheckModule && mSelectSet != null) {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        SelectMemberItem user;
                        // With showContactType 3 and a known mobile, membership is checked against
                        // a member built from userid, mobile and nickname. Otherwise it is checked
                        // against a member built from the userid alone.
                        if (userInfo != null && !TextUtil.isEmpty(userInfo.mobile) && showContactType == 3) {
                            user = SelectMemberItem.createUserMember(userInfo.userid, userInfo.mobile, userInfo.getNickName());
                        } else {
                            user = SelectMemberItem.obtainUserMember(relationBean.userid);
                        }

                        int checkStatus = mSelectSet.contains(user);
                        AdapterSelectSet.setCheckBoxStatus(holder.checkBox, checkStatus);
                        FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) holder.line.getLayoutParams();
                        // Example: with getCount() 5, position 4 gets the 15dp margin and
                        // positions 0 to 3 get 45dp. Because getCount includes the search header
                        // row, "last" refers to the whole list.
                        if (position == getCount() - 1) {
                            ll.leftMargin = leftMargin1;
                        } else {
                            ll.leftMargin = leftMargin2;
                        }
                    } else {
                        // Outside check mode, the checkbox is hidden and also unchecked, disabled
                        // and made non-clickable, so a recycled row cannot show a stale tick.
                        holder.checkBox.setVisibility(View.GONE);
                        holder.checkBox.setChecked(false);
                        holder.checkBox.setEnabled(false);
                        holder.checkBox.setClickable(false);
                    }
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    private void displaySign(UserInfoBean userInfo, ViewHolder holder) {
        // Type 3 shows the user's mobile and every other value shows the signature. The line is
        // hidden when the chosen text is empty.
        switch (showContactType) {
            case 3:
                if (!TextUtil.isEmpty(userInfo.mobile)) {
                    holder.signText.setText(userInfo.mobile);
                    holder.signText.setVisibility(View.VISIBLE);
                } else {
                    holder.signText.setVisibility(View.GONE);
                }
                break;
            default:
                if (!TextUtil.isEmpty(userInfo.sign)) {
                    holder.signText.setText(userInfo.sign);
                    holder.signText.setVisibility(View.VISIBLE);
                } else {
                    holder.signText.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 设置头像
     *
     * @param userinfo
     * @param imageView
     */
    private void displayHeadImage(UserInfoBean userinfo, ImageView imageView) {
        SimbaImageLoader.displayImage(imageView, userinfo.userid, userinfo.getNickName());
    }

    /**
     * 设置联系人列表
     *
     * @param list
     */
    public void setList(List<FriendRelationBean> list) {
        // The adapter's own list instance is kept and refilled, so it holds a copy of the caller's
        // elements. A null argument leaves it empty.
        if (mList != null) {
            mList.clear();
        } else {
            mList = new ArrayList<>();
        }
        if (list != null) {
            mList.addAll(list);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // All rows report disabled, so ListView fires no item clicks and draws no selector. Taps
        // are handled only by the listeners set in getView.
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Reads mList directly. This is safe from ListView because getCount returns 0 while mList
        // is null.
        FriendRelationBean itemData = mList.get(position);
        if(itemData != null) {
            switch (itemData.type){
                case 33: //搜索栏
                    viewType = 1;
                    break;
                default:
                    break;
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Covers type 0 for friend rows and type 1 for the search header, and must stay above the
        // highest type returned.
        return 2;
    }
}
