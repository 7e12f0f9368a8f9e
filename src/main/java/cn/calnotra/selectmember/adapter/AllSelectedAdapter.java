/*
 * Shows the current selection as one flat list: selected departments, then a blank separator row
 * when both groups are present, then selected members. The data comes from a shared
 * AdapterSelectSet passed in through setAdapterSelectSet. getItemViewType sorts rows into four
 * view types, and getView binds each type to its own layout. Each row's delete button removes its
 * item from the shared set and posts EventBus events so the other list and the selected-items
 * fragment can refresh. Person rows also drop the matching entry from the TmCache list used to
 * start a conference.
 */
package cn.calnotra.selectmember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;
import cn.calnotra.activitys.newteleconference.event.OtherEvent.RemoveFromAllEvent;
import cn.calnotra.activitys.newteleconference.manager.TmCache;
import cn.calnotra.activitys.newteleconference.manager.TmCommonCache;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.selectmember.fragment.AllSelectedFragment;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 全部选择的adapter
 */
public class AllSelectedAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 选择人员列表
     */
    private List<SelectMemberItem> mSelectUserList = new ArrayList<>();
    /**
     * 布局Inflater
     */
    private LayoutInflater inflater;
    /**
     * 缓存选择的部门成员
     */
    private List<SelectMemberItem> mDepartSelectSet = new ArrayList<>();
    /**
     * 缓存选择的成员
     */
    private List<SelectMemberItem> mSelectedSet = new ArrayList<>();

    /**
     * Shared selection store. Both delete listeners call remove on it, so setAdapterSelectSet must
     * run before any delete button is tapped; otherwise the listener hits a null reference.
     */
    private AdapterSelectSet<SelectMemberItem>  adapterSelectSet;

    /**
     * 带参数的构造函数
     *
     * @param context
     */
    public AllSelectedAdapter(Context context) {
        // Kept so that showConfenerceContactImage can pass a Context to the phone-contact avatar
        // loader.
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        if (mSelectUserList == null) {
            mSelectUserList = new ArrayList<>();
        }
    }

    public void setAdapterSelectSet(AdapterSelectSet<SelectMemberItem> adapterSelectSet) {
        this.adapterSelectSet = adapterSelectSet;
        // These are the set's own lists, not copies. Later changes made through adapterSelectSet
        // show up in them, but they do not show up in mSelectUserList until this method runs
        // again.
        mDepartSelectSet = adapterSelectSet.getmDepartSelectSet();
        mSelectedSet = adapterSelectSet.getSelectList();

        if (mSelectUserList == null) {
            mSelectUserList = new ArrayList<SelectMemberItem>();
        } else{
            // The row list is rebuilt from scratch each time, so calling this repeatedly never
            // duplicates rows. No notifyDataSetChanged is called here, so the view shows the new
            // rows only after the adapter is notified.
            mSelectUserList.clear();
        }

        // 部门在前，空白分隔项，之后是选中的成员
        mSelectUserList.addAll(mDepartSelectSet);
        // The separator is added only when both groups are non-empty. For example, 2 departments
        // and 3 members give 6 rows with the blank item at position 2, while 0 departments and 3
        // members give just 3 rows.
        if(mDepartSelectSet.size() > 0  && mSelectedSet.size() >0){
            mSelectUserList.add(SelectMemberItem.createEmptyItem());
        }
        mSelectUserList.addAll(mSelectedSet);
    }


    public void setList(List<SelectMemberItem> list) {
        // Replaces the row list reference outright, with no separator logic. A null argument would
        // make getCount throw.
        mSelectUserList = list;
    }

    @Override
    public int getCount() {
        return mSelectUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSelectUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across rebuilds of the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping: separator is 2, phone contact is 1, department is 3. A null item, a TYPE_USER
        // item or any other type falls through to 0.
        int viewType = 0;

        SelectMemberItem item = mSelectUserList.get(position);
        if (item != null) {
            switch (item.mType) {
                case SelectMemberItem.TYPE_EMPTY:
                    viewType = 2;
                    break;
                case SelectMemberItem.TYPE_CONTACT:
                    viewType = 1;
                    break;

                case SelectMemberItem.TYPE_DEPART:
                    viewType = 3;
                    break;
                default:
                    break;
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay larger than the highest value getItemViewType returns (3), or ListView
        // recycling breaks.
        return 4;
    }

    /**
     * 缓存view
     */
    class HolderView {
        /**
         * 头像
         */
        ImageView mImageView;
        /**
         * 删除按鈕
         */
        ImageView mDelImageView;
        /**
         * Item bound to this row by the latest getView. The delete listener reads it, so a tap
         * always acts on what the row currently shows.
         */
        SelectMemberItem selectMemberItem;
        /**
         * 名字
         */
        TextView mNameTextView;

        /**
         * 点击事件监听器
         */
        View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Order matters: the event and the set removal happen first, then the conference
                // list cleanup. The two refresh events come last, so listeners see the
                // already-updated set.
                EventBus.getDefault().post(new RemoveFromAllEvent(selectMemberItem.userid));
                adapterSelectSet.remove(selectMemberItem);

                // removeTmPersonData takes a list, so the single item is wrapped in one.
                List<SelectMemberItem> array = new ArrayList<SelectMemberItem>();
                array.add(selectMemberItem);
                removeTmPersonData(array);

                //通知左边列表显示选中状态
                EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);

                EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        SelectMemberItem selectMemberItem = (SelectMemberItem) getItem(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 2:
                // The separator is inflated fresh on every call and never reuses convertView. It
                // has no holder or listener.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_contact_empty_item, parent, false);
                break;
            case 3:
                DepartHolderView departHolderView = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.select_depart_item, null);
                    departHolderView = new DepartHolderView();
                    departHolderView.mDelDepartIv = (ImageView)convertView.findViewById(R.id.selected_depart_item_del);
                    departHolderView.mDepartNameTv = (TextView)convertView.findViewById(R.id.selected_depart_item_name);
                    departHolderView.mDelDepartIv.setVisibility(View.VISIBLE);
                    departHolderView.mDepartNameTv.setVisibility(View.VISIBLE);

                    convertView.setTag(departHolderView);

                } else {
                    departHolderView = (DepartHolderView)convertView.getTag();
                }

                if (selectMemberItem != null) {
                    // The row shows the department name looked up by department and enterprise id,
                    // not any name stored on the item.
                    String departName = DepartCacheManager.getInstance().getDepartName(selectMemberItem.departid, selectMemberItem.enterid);
                    departHolderView.mDepartNameTv.setText(departName);
                    departHolderView.item = selectMemberItem;
                    // The holder's item is overwritten on every bind, so a recycled department row
                    // removes the department it is currently showing.
                    departHolderView.mDelDepartIv.setOnClickListener(departHolderView.mOnClickListener);
                }
                break;
            default:
                // View types 0 and 1 both land here and share the select_img_item layout. ListView
                // still recycles them separately because their type numbers differ.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.select_img_item, null);
                    holderView = new HolderView();
                    holderView.mImageView = (ImageView) convertView.findViewById(R.id.item_img);
                    holderView.mDelImageView = (ImageView) convertView.findViewById(R.id.selected_item_del);
                    holderView.mNameTextView = (TextView) convertView.findViewById(R.id.selected_item_name);
                    holderView.mDelImageView.setVisibility(View.VISIBLE);
                    holderView.mNameTextView.setVisibility(View.VISIBLE);
                    convertView.setTag(holderView);
                } else {
                    holderView = (HolderView) convertView.getTag();
                }
                if (selectMemberItem != null) {
                    holderView.selectMemberItem = selectMemberItem;
                    // A stored name wins. Only when it is null or empty is the nickname looked up
                    // from the user cache by userid.
                    if (selectMemberItem.name != null && !selectMemberItem.name.equals("") && selectMemberItem.name.length() > 0) {
                        holderView.mNameTextView.setText(selectMemberItem.name);
                    } else {
                        String name = UserCacheManager.getInstance().getNickName(selectMemberItem.userid);
                        holderView.mNameTextView.setText(name);
                    }
                    holderView.mDelImageView.setOnClickListener(holderView.mOnClickListener);
                    if (selectMemberItem.mType == SelectMemberItem.TYPE_USER) {
                        // A TYPE_USER item with userid 0 gets a fixed drawable. Any other userid
                        // is loaded through SimbaImageLoader.
                        if (selectMemberItem.userid == 0) {
                            holderView.mImageView.setImageResource(R.drawable.face_famale);
                        } else {
                            SimbaImageLoader.displayImage(holderView.mImageView, selectMemberItem.userid, selectMemberItem.name);
                        }
                    } else if(selectMemberItem.mType == SelectMemberItem.TYPE_CONTACT){//如果是新建会议中的联系人,则获取手机联系人的头像
                        showConfenerceContactImage(holderView,selectMemberItem);
                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * 显示联系人头像(可能为本地联系人，本地头像，或者是简吧好友头像)
     *
     * @param selectMemberItem
     */
    private void showConfenerceContactImage(HolderView holderView, SelectMemberItem selectMemberItem) {
        // Avatar precedence: a non-zero userid loads that user's picture. Otherwise a number
        // accepted by isSimbaNumber is mapped to a userid. After that comes a phone-contact photo
        // when photoId is above 0, then a text avatar from the name, and last a text avatar from
        // the number.
        if(selectMemberItem != null){
            if(selectMemberItem.userid != 0){//如果是简吧号码
                SimbaImageLoader.displayImage(holderView.mImageView,selectMemberItem.userid, selectMemberItem.name);
            }else{
                if(TmCommonCache.isSimbaNumber(selectMemberItem.number)){  //有可能是简吧好友
                    // The resolved userid is written back into the item. Later binds of the same
                    // item then take the first branch, and the delete listener posts this userid.
                    selectMemberItem.userid = UserCacheManager.getInstance().getUserIdBySimbaId(RegexUtils.getInt(selectMemberItem.number));
                    SimbaImageLoader.displayImage(holderView.mImageView, selectMemberItem.userid, selectMemberItem.name);
                }else if(selectMemberItem.getPhotoId() > 0){ //获取本地头像
                    TmCommonCache.displayPhoneContactHeadImage(selectMemberItem.getPhotoId(), selectMemberItem.getContactId(), selectMemberItem.name, holderView.mImageView, mContext);
                }else if(!TextUtil.isEmpty(selectMemberItem.name)){ //随机设置头像
                    setColorHeadImage(selectMemberItem.name,holderView.mImageView);
                }else{
                    setColorHeadImage(selectMemberItem.number,holderView.mImageView);
                }
            }
        }
    }

    /**
     * DepartView
     */
    private class DepartHolderView {

        /**
         * 删除按鈕
         */
        ImageView mDelDepartIv;
        TextView mDepartNameTv;
        SelectMemberItem item = null;
        /**
         * 点击事件监听器
         */
        View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the person-row listener but skips removeTmPersonData, so no
                // conference-list cleanup is done for a department.
                EventBus.getDefault().post(new RemoveFromAllEvent(item.userid));
                adapterSelectSet.remove(item);
                EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
                EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
            }
        };
    }


    /**
     * 设置文字头像
     *
     * @param name
     * @param iv_head
     */
    private void setColorHeadImage(String name, ImageView iv_head) {
        // Draws a generated text avatar from the given string, using the shared header image
        // options.
        SimbaImageLoader.displayTextDrawable(iv_head, name, ImageConfig.headerOptions);
    }

    /**
     * 删除短信会议中的人员信息
     * @param array
     */
    private void removeTmPersonData(List<SelectMemberItem> array) {
        // The whole choose list in TmCache is cleared up front, whatever the argument contains,
        // even when every element is null.
        TmCache.getChooseTmPersonData().clear();
        for (SelectMemberItem selectedItem : array) {
            if(selectedItem == null){
                continue;
            }
            // Builds a fresh bean from the item's name and number (concatenated so a missing
            // number becomes text). It is used only as a key to find the stored entry.
            MemberStateBean bean = new MemberStateBean(selectedItem.name, "" + selectedItem.number,
                    2);
            // A positive Simba id fills in the nickname, then the conference number from the
            // cached userid when it is empty or "0", then the mobile from that conference number
            // when the mobile is empty or "0".
            if (bean.getSimbaID() > 0) {
                UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(bean.getSimbaID());
                if(user != null)
                    bean.setMemberName(user.getNickName());
                if ((TextUtil.isEmpty(bean.getConfPhoneNum()) || bean.getConfPhoneNum().equals("0")) && user != null) {
                    bean.setConfPhoneNum("" + user.userid);
                }
                if (TextUtil.isEmpty(bean.getMobile()) || bean.getMobile().equals("0")) {
                    bean.setMobile(bean.getConfPhoneNum());
                }
            }
            // List.remove drops at most the first element equal to this bean, so one matching
            // entry goes per item.
            TmCache.getLst_beanForStartTm().remove(bean);
        }
    }
}
