/*
 * Turns department-member rows into relation beans, copying enterprise id, department id, user
 * number and sort order; a null list gives an empty list and null rows are dropped.
 */
package pro.simba.utils.mapper;

import cn.calnotra.bean.DepartRelationBean;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.enter.bean.DeptMemberTable;

/**
 * 部门成员表转为部门成员关系
 */
public class DeptMemberMapper {

    public static List<DepartRelationBean> deptMember2DepartRelationBean(List<DeptMemberTable> tables) {
        List<DepartRelationBean> beans = new ArrayList<>();
        if (tables != null) {
            for (DeptMemberTable table : tables) {
                if (table != null) {
                    // userNumber goes into userid and sortNo into order.
                    DepartRelationBean bean = new DepartRelationBean();
                    bean.enterid = table.getEnterId();
                    bean.departId = table.getDeptId();
                    bean.userid = table.getUserNumber();
                    bean.order = table.getSortNo();
                    beans.add(bean);
                }
            }
        }
        return beans;
    }
}
