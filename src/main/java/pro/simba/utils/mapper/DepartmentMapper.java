/*
 * Maps department table rows to department beans and back, pairing the same seven fields in both
 * directions under different names, among them deptId with departId, parentId with parentDepartId,
 * and sortNo with orderid.
 */
package pro.simba.utils.mapper;

import cn.calnotra.bean.DepartBean;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.enter.bean.DepartmentTable;

/**
 * 部门与部门表之间的转换
 */
public class DepartmentMapper {

    public static DepartBean departmentTable2DepartBean(DepartmentTable table) {
        if (table == null) {
            return null;
        }
        DepartBean bean = new DepartBean();
        bean.departId = table.getDeptId();
        bean.departName = table.getDeptName();
        bean.enterId = table.getEnterpriseId();
        bean.parentDepartId = table.getParentId();
        bean.orderid = table.getSortNo();
        bean.synopsis = table.getSynopsis();
        bean.pinyin = table.getPinyin();
        return bean;
    }

    /**
     * A null list gives an empty list; null rows are skipped, so indexes may not line up with the
     * input.
     */
    public static List<DepartBean> departmentTable2DepartBean(List<DepartmentTable> tables) {
        List<DepartBean> beans = new ArrayList<>();
        if (tables != null) {
            for (DepartmentTable table : tables) {
                if (table != null) {
                    beans.add(departmentTable2DepartBean(table));
                }
            }
        }
        return beans;
    }

    /**
     * A null bean gives null.
     */
    public static DepartmentTable departBean2DepartmentTable(DepartBean bean) {
        if (bean == null) {
            return null;
        }
        DepartmentTable table = new DepartmentTable();
        table.setEnterpriseId(bean.enterId);
        table.setDeptId(bean.departId);
        table.setParentId(bean.parentDepartId);
        table.setDeptName(bean.departName);
        table.setSynopsis(bean.synopsis);
        table.setSortNo(bean.orderid);
        table.setPinyin(bean.pinyin);
        // Called last, once the copied fields are in place, so any key it builds from them sees
        // those values.
        table.generatePrimaryKey();
        return table;
    }
}
