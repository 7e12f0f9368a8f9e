/*
 * Binds each SearchResultBean to one row of adapter_search_user_item. The highlighted name is
 * always set, then item.type picks how the icon and the memo line below it are filled. Users show
 * their avatar and either the highlighted phone or a department route. Groups, departments and
 * business messages pick an icon by subtype and, for some subtypes, a memo naming the company.
 * Company names come from CompanyCacheManager and department data from DepartCacheManager, so the
 * memo text depends on what those caches hold.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchRcycAdapter extends BaseQuickAdapter<SearchResultBean> {

    public SearchRcycAdapter(List<SearchResultBean> data) {
        super(R.layout.adapter_search_user_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResultBean item) {
        ImageView imgIcon = helper.getView(R.id.adapter_search_user_item_img_icon);
        TextView textMemo = helper.getView(R.id.adapter_search_user_item_text_memo);
        // Set before the switch, so even types that reach default get a name.
        helper.setText(R.id.adapter_search_user_item_text_name, item.highLightName);

        switch (item.type) {
            case SearchResultBean.USERTYPE:

                // A missing user falls back to the male face drawable.
                if (item.user != null) {
                    UserInfoBean user = item.user;
                    SimbaImageLoader.displayUserImage(imgIcon, user, ImageConfig.headerOptions);
                } else {
                    imgIcon.setImageResource(R.drawable.face_male);
                }

                // A highlighted phone goes in the memo. Without one, the memo TextView is handed
                // to DepartRouteCacheManager together with the user id.
                if (item.highLightPhoneNumber != null) {
                    textMemo.setVisibility(View.VISIBLE);
                    textMemo.setText(item.highLightPhoneNumber);
                } else {
                    DepartRouteCacheManager.getInstance().setDepartRoutName(item.getUserid(), textMemo);
                }
                break;

            case SearchResultBean.GROUPTYPE:
                // The memo starts hidden; only the org, department and internal subtypes make it
                // visible, and each only when it has text to show. An ordinary group shows its own
                // group icon with no memo.
                textMemo.setVisibility(View.GONE);
                if (item.group != null && item.group.type == GroupBean.GROUPTYPE) {
                    SimbaImageLoader.displayGroupIcon(imgIcon, item.group);
                } else if (item.group != null && item.group.type == GroupBean.ORGGROUPTYPE) {
                    SimbaImageLoader.displayEnterIcon(imgIcon);

                    textMemo.setVisibility(View.VISIBLE);
                    // For a group named Sales, the memo reads Sales in double quotes followed by
                    // 的全员群.
                    String memoString = "\"" + item.group.groupName + "\"的全员群";
                    textMemo.setText(memoString);
                } else if (item.group != null && item.group.type == GroupBean.DEPARTGROUPTYPE) {
                    SimbaImageLoader.displayDepartIcon(imgIcon);

                    //查看部门群属于哪个部门
                    DepartBean depart = DepartCacheManager.getInstance().getDepart(item.group.departId, item.group.enterId);
                    // If the department is not in the cache, the icon is set but the memo stays
                    // hidden.
                    if (depart != null) {
                        textMemo.setVisibility(View.VISIBLE);
                        String memoString = "来自：\"" + CompanyCacheManager.getInstance().getCompanyName(depart.enterId) + "\"的部门群";
                        textMemo.setText(memoString);
                    }
                } else if (item.group != null && item.group.type == GroupBean.GROUPTYPEINNER) {
                    SimbaImageLoader.displayGroupIcon(imgIcon, item.group);

                    //群备注显示企业名称
                    String companyname = CompanyCacheManager.getInstance().getCompanyName(item.group.enterId);
                    // An empty or null company name leaves the memo hidden.
                    if (!TextUtils.isEmpty(companyname)) {
                        textMemo.setVisibility(View.VISIBLE);
                        textMemo.setText("来自：\"" + companyname + "\"的内部群");
                    }
                }
                break;

            case SearchResultBean.DEPARTTYPE:
                textMemo.setVisibility(View.GONE);
                // A department whose id GlobalVarData treats as a company shows the enterprise
                // icon without a memo.
                if (item.depart != null && GlobalVarData.getInstance().isCompany(item.depart.departId)) {
                    SimbaImageLoader.displayEnterIcon(imgIcon);

                } else {
                    // A result with no depart object but a company also gets the enterprise icon.
                    if (item.depart == null && item.company != null) {
                        SimbaImageLoader.displayEnterIcon(imgIcon);
                    } else {
                        // Any other department shows the department icon and a memo with the
                        // company name looked up by its enterId.
                        textMemo.setVisibility(View.VISIBLE);
                        String memoString = "来自：" + CompanyCacheManager.getInstance().getCompanyName(item.depart.enterId);
                        textMemo.setText(memoString);
                        SimbaImageLoader.displayDepartIcon(imgIcon);
                    }
                }
                break;


            case SearchResultBean.BUSIMSGTYPE:
                textMemo.setVisibility(View.GONE);
                if (item.chatContactBean != null) {
                    // A session whose id equals the current user id gets the my-device icon.
                    if (item.chatContactBean.sessionId == GlobalVarData.getInstance().getCurrentUserId()) {
                        SimbaImageLoader.displayMyDeviceIcon(imgIcon);

                    } else if (!TextUtil.isEmpty(item.chatContactBean.msgTypeUrl)) { //加载远程url或者本地资源加载
                        String msgTypeUrl = item.chatContactBean.msgTypeUrl;
                        // An http or https value is loaded as a remote image. Anything else is
                        // treated as a drawable resource name and resolved to an id through
                        // ResourcesUtil.
                        if (msgTypeUrl.startsWith("http://") || msgTypeUrl.startsWith("https://")) {
                            ImageLoader.getInstance().displayImage(msgTypeUrl, imgIcon, SimbaImageLoader.pushMsgOptions);

                        } else {
                            SimbaImageLoader.displayImage(imgIcon,
                                    ResourcesUtil.getResIdByName(mContext, msgTypeUrl),
                                    SimbaImageLoader.pushMsgOptions);
                        }
                    } else {

                        // With no type url, the icon is chosen from bizGroupCode.
                        SimbaImageLoader.displayBusiMsgIcon(imgIcon, item.chatContactBean.bizGroupCode);
                    }
                }

                break;
            // Other types keep only the name set above the switch.
            default:
                break;
        }

    }
}
