/*
 * Wraps one search hit as a typed row for a multi-type list adapter; the hit can be a user, group,
 * company, department, conversation or list item. Each constructor stores its source and sets
 * type, then calls getName so the display name is computed and cached before the highlighted spans
 * are copied from the source. getName picks the name by type and caches the result, including an
 * empty string.
 */
package cn.calnotra.bean;

import android.text.SpannableStringBuilder;

import cn.calnotra.activitys.search.seek.SeekListViewItem;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.util.HighlightTextHelper;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @Description: 自定义一条搜索
 */
public class SearchResultBean extends MultiItemEntity {


    /**
     * Item--用户
     */
    public static final int USERTYPE = 110100;
    /**
     * Item--群组
     */
    public static final int GROUPTYPE = USERTYPE + 1;
    /**
     * Item--结构
     */
    public static final int DEPARTTYPE = USERTYPE + 2;
    /**
     * Item--聊天记录
     */
    public static final int DISSCONTYPE = USERTYPE + 3;
    /**
     * Item--业务消息
     */
    public static final int BUSIMSGTYPE = USERTYPE + 4;
    /**
     * Item--标题
     */
    public static final int TITLETYPE = USERTYPE + 6;

    /**
     * Item--聊天内容
     */
    public static final int CONTENTTYPE = USERTYPE + 7;

    /**
     * Item--更多头部
     */
    public static final int MORETYPE = USERTYPE + 8;

    /**
     * Item--无结果空条目
     */
    public static final int EMPTYTYPE = USERTYPE + 9;


    /**
     * Row kind from the constants above. Company and department hits both use DEPARTTYPE.
     */
    public int type;
    public UserInfoBean user;
    public GroupBean group;
    public CompanyBean company;
    public DepartBean depart;
    public ChatContactBean chatContactBean;
    public SeekListViewItem viewItem;
    /**
     * When non-zero, getName prefixes the department or company name with this user's name or id.
     */
    public int ccUserId; //用户id

    public String name = null;
    public SpannableStringBuilder highLightName;
    public SpannableStringBuilder highLightPhoneNumber; //手机号高亮显示


    public SearchResultBean(UserInfoBean user) {
        this.user = user;
        this.type = SearchResultBean.USERTYPE;
        getName();
        this.highLightName = user.getHighLightString();
        this.highLightPhoneNumber = user.highLightMobile;
    }

    public SearchResultBean(GroupBean group) {
        this.group = group;
        this.type = SearchResultBean.GROUPTYPE;
        getName();
        this.highLightName = group.getHighLightString();
    }

    public SearchResultBean(CompanyBean company) {
        this.company = company;
        this.type = SearchResultBean.DEPARTTYPE;
        getName();
        this.highLightName = company.getHighLightString();
    }

    public SearchResultBean(DepartBean depart, int ccUserId) {
        this.depart = depart;
        this.type = SearchResultBean.DEPARTTYPE;
        this.ccUserId = ccUserId;
        getName();
        this.highLightName = depart.getHighLightString();
    }

    /**
     * A null chat leaves type at 0 and name unset. getName then matches no case and returns "".
     */
    public SearchResultBean(ChatContactBean chat, String keyWord) {
        if (chat != null) {
            this.chatContactBean = chat;
            this.type = SearchResultBean.BUSIMSGTYPE;
            getName();
            this.highLightName = HighlightTextHelper.getHighlightSpannable(chat.getContactName(), keyWord);
        }
    }

    /**
     * The type comes from the item itself, and only TITLETYPE items take their name from it.
     */
    public SearchResultBean(SeekListViewItem listViewItem) {
        this.viewItem = listViewItem;
        this.type = viewItem.getType();
        getName();
    }


    public long getUserid() {
        // Returns 0 when the hit is not a user.
        return user != null ? user.userid : 0;
    }

    public String getName() {
        // A cached name, including "", is returned as is, so changing the source object after the
        // first call does not change the name.
        if (this.name != null) return this.name;
        switch (this.type) {
            case SearchResultBean.USERTYPE:
                if (user != null) {
                    this.name = user.getNickName();
                    return name;
                }

            case SearchResultBean.GROUPTYPE:
                if (group != null) {
                    this.name = group.groupName;
                    return name;
                }

                break;

            case SearchResultBean.DEPARTTYPE:
                // A department with a non-null departId takes precedence over a company.
                if (depart != null && depart.departId != null) {
                    this.name = depart.departName;
                } else if (company != null) {
                    this.name = company.getName();
                }

                // e.g. ccUserId 42 with no cached user and department "Sales" gives "42+Sales". A
                // cached user gives its unit nickname plus "+Sales".
                if (ccUserId != 0) {
                    UserInfoBean create = UserCacheManager.getInstance().getUserInfoByUserId(ccUserId);
                    if (create != null) {
                        this.name = create.getUnitNickName() + "+" + this.name;
                    } else {
                        this.name = ccUserId + "+" + this.name;
                    }
                }

                break;
            case SearchResultBean.BUSIMSGTYPE:
                if (chatContactBean != null) {
                    // Goes through ChatContactBean.getContactName, which may hit the user or group
                    // cache and updates that bean's contactName.
                    this.name = chatContactBean.getContactName();
                }
                break;
            case SearchResultBean.TITLETYPE:
                if (viewItem != null) {
                    this.name = viewItem.getTitle();
                    return name;
                }
                break;
        }
        // Unmatched types and missing sources end with an empty name rather than null.
        if (name == null) name = "";
        return name;
    }

}
