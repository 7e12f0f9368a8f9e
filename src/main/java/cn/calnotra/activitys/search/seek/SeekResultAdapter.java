/*
 * Binds search result rows of four view types, each registered to its own layout. For the title
 * type, convert shows the item's name. For the result-row type it sets the highlighted name and
 * then picks the icon and the memo line by the item's kind: user, group, department or business
 * message. The other two types get no data and show their layouts as inflated.
 */
package cn.calnotra.activitys.search.seek;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.SearchResultBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.cache.DepartRouteCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.ResourcesUtil;
import cn.calnotra.util.TextUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SeekResultAdapter extends BaseMultiItemQuickAdapter<SearchResultBean> {

    /**
     * Each addItemType pairs a view-type number with a layout; each row's type comes from its
     * item.
     */
    public SeekResultAdapter(List<SearchResultBean> data) {
        super(data);
        addItemType(110106, R.layout.seek_result_title_item);
        addItemType(110107, R.layout.adapter_search_user_item);
        addItemType(110108, R.layout.seek_result_more_item);
        addItemType(110109, R.layout.seek_result_empty_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, SearchResultBean item) {
        // Types 110108 and 110109 have no case here, so nothing is bound for them.
        switch (helper.getItemViewType()) {
            case 110106:
                helper.setText(R.id.search_result_title_tv, item.getName());
                break;
            case 110107:
                TextView mMemoText = helper.getView(R.id.adapter_search_user_item_text_memo);
                ImageView mImageView = helper.getView(R.id.adapter_search_user_item_img_icon);
                // The highlighted name is set for every kind; the branches below only set the icon
                // and memo.
                helper.setText(R.id.adapter_search_user_item_text_name, item.highLightName);

                if (item.type == SearchResultBean.USERTYPE) {
                    mMemoText.setVisibility(View.VISIBLE);
                    // A user row without user data falls back to the face_male drawable.
                    if (item.user != null) {
                        UserInfoBean user = item.user;
                        SimbaImageLoader.displayUserImage(mImageView, user, ImageConfig.headerOptions);
                    } else {
                        mImageView.setImageResource(R.drawable.face_male);
                    }
                    // A highlighted phone number fills the memo; otherwise DepartRouteCacheManager
                    // is given the user id and the memo view to fill.
                    if (item.highLightPhoneNumber != null) {
                        mMemoText.setVisibility(View.VISIBLE);
                        mMemoText.setText(item.highLightPhoneNumber);
                    } else {
                        DepartRouteCacheManager.getInstance().setDepartRoutName(item.getUserid(), mMemoText);
                    }
                } else if (item.type == SearchResultBean.GROUPTYPE) {


                    // Rows are recycled, so the memo is hidden first; a branch that finds nothing
                    // to show leaves it hidden instead of keeping the previous row's text.
                    mMemoText.setVisibility(View.GONE);
                    // An ordinary group gets its group icon and no memo.
                    if (item.group != null && item.group.type == GroupBean.GROUPTYPE) {
                        SimbaImageLoader.displayGroupIcon(mImageView, item.group);
                    } else if (item.group != null && item.group.type == GroupBean.ORGGROUPTYPE) {
                        SimbaImageLoader.displayEnterIcon(mImageView);
                        mMemoText.setVisibility(View.VISIBLE);
                        // For this group type the memo quotes the group's name before a fixed
                        // suffix.
                        String memoString = "\"" + item.group.groupName + "\"的全员群";
                        mMemoText.setText(memoString);
                    } else if (item.group != null && item.group.type == GroupBean.DEPARTGROUPTYPE) {
                        SimbaImageLoader.displayDepartIcon(mImageView);
                        // The memo names the company of the cached department; if
                        // DepartCacheManager has no such department, the memo stays hidden.
                        DepartBean depart = DepartCacheManager.getInstance().getDepart(item.group.departId, item.group.enterId);
                        if (depart != null) {
                            mMemoText.setVisibility(View.VISIBLE);
                            String memoString = "来自：\"" + CompanyCacheManager.getInstance().getCompanyName(depart.enterId) + "\"的部门群";
                            mMemoText.setText(memoString);
                        }
                    } else if (item.group != null && item.group.type == GroupBean.GROUPTYPEINNER) {
                        SimbaImageLoader.displayGroupIcon(mImageView, item.group);
                        // An internal group shows its company only when CompanyCacheManager
                        // returns a non-empty name.
                        String companyname = CompanyCacheManager.getInstance().getCompanyName(item.group.enterId);
                        if (!TextUtils.isEmpty(companyname)) {
                            mMemoText.setVisibility(View.VISIBLE);
                            mMemoText.setText("来自：\"" + companyname + "\"的内部群");
                        }
                    }
                } else if (item.type == SearchResultBean.DEPARTTYPE) {
                    mMemoText.setVisibility(View.GONE);
                    // A department whose id GlobalVarData reports as a company gets the enterprise
                    // icon and no memo, as does an item that carries only a company.
                    if (item.depart != null && GlobalVarData.getInstance().isCompany(item.depart.departId)) {

                        SimbaImageLoader.displayEnterIcon(mImageView);

                        //兼容虚拟公司
                    } else if (item.depart == null && item.company != null) {
                        SimbaImageLoader.displayEnterIcon(mImageView);
                    } else {
                        // Any other department gets the department icon and a memo naming its
                        // company from CompanyCacheManager.
                        mMemoText.setVisibility(View.VISIBLE);
                        String memoString = "来自：" + CompanyCacheManager.getInstance().getCompanyName(item.depart.enterId);
                        mMemoText.setText(memoString);
                        SimbaImageLoader.displayDepartIcon(mImageView);
                    }
                } else if (item.type == SearchResultBean.BUSIMSGTYPE) {
                    mMemoText.setVisibility(View.GONE);
                    if (item.chatContactBean != null) {
                        // A session whose id equals the current user's id gets the my-device icon.
                        if (item.chatContactBean.sessionId == GlobalVarData.getInstance().getCurrentUserId()) {
                            SimbaImageLoader.displayMyDeviceIcon(mImageView);
                        } else {
                            if (!TextUtil.isEmpty(item.chatContactBean.msgTypeUrl)) {
                                String imgUrl = item.chatContactBean.msgTypeUrl;
                                if (!(imgUrl.startsWith("http://") || imgUrl.startsWith("https://"))) {
                                    SimbaImageLoader.displayImage(mImageView, ResourcesUtil.getResIdByName(mContext, imgUrl), SimbaImageLoader.pushMsgOptions);
                                } else {
                                    ImageLoader.getInstance().displayImage(imgUrl, mImageView, SimbaImageLoader.pushMsgOptions);
                                }
                            } else {
                                // With no msgTypeUrl, the icon is chosen from bizGroupCode.
                                SimbaImageLoader.displayBusiMsgIcon(mImageView, item.chatContactBean.bizGroupCode);
                            }
                        }
                    }
                }
                break;

        }
    }
}
