/*
 * Holds the group members found by a search; the constructor stores the given list as it is,
 * without copying it.
 */
package cn.calnotra.activitys.group;

import cn.calnotra.bean.GroupRelationBean;

import java.util.List;

/**
 * 群成员搜索的结果
 */
public class GroupSearchResult {
    public List<GroupRelationBean> userInfoBeanList;

    public GroupSearchResult(List<GroupRelationBean> userInfoBeanList) {
        this.userInfoBeanList = userInfoBeanList;
    }
}
