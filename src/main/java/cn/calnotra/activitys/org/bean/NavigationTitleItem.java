/*
 * One level of the organization breadcrumb, identified only by departid.
 */
package cn.calnotra.activitys.org.bean;

import android.text.TextUtils;

/**
 * 组织架构导航栏中的一级：组织或部门
 */
public class NavigationTitleItem {
    public String departid;
    public String departName;

    public NavigationTitleItem(String departid, String departName) {
        this.departid = departid;
        this.departName = departName;
    }

    @Override
    public boolean equals(Object o) {
        // Names are ignored; two items whose departid is null are equal.
        return o instanceof NavigationTitleItem && TextUtils.equals(departid, ((NavigationTitleItem) o).departid);
    }

    @Override
    public int hashCode() {
        // Matches equals, so items work as keys in hash collections.
        return departid == null ? 0 : departid.hashCode();
    }
}
