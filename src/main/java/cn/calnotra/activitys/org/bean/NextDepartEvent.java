/*
 * Carries the id and title of the department to open next.
 */
package cn.calnotra.activitys.org.bean;

/**
 * 进入下一级部门
 */
public class NextDepartEvent {
    public String departid;
    public String title;

    public NextDepartEvent(String departid, String title) {
        this.departid = departid;
        this.title = title;
    }
}
