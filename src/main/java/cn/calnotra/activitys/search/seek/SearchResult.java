/*
 * Holds one page of search results, either as a total plus an untyped list or as a list of users
 * whose size becomes the total.
 */
package cn.calnotra.activitys.search.seek;

import cn.calnotra.bean.UserInfoBean;

import java.util.List;

/**
 * 一次搜索的结果：总数与本页列表(元素类型随搜索内容而定)
 */
public class SearchResult {
    public int total;
    public List list;
    public List<UserInfoBean> userInfoBeanList;

    public SearchResult(int total, List list) {
        this.total = total;
        this.list = list;
    }

    public SearchResult(List<UserInfoBean> userInfoBeanList) {
        this.userInfoBeanList = userInfoBeanList;
        // The total follows the list size, and a null list gives 0 rather than failing.
        this.total = userInfoBeanList == null ? 0 : userInfoBeanList.size();
    }
}
