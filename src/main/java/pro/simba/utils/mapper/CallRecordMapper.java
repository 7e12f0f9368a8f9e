/*
 * Copies one call-record table row into a new call-record bean, turning the numeric call type into
 * a text tag and falling back to the number as the display name.
 */
package pro.simba.utils.mapper;

import cn.calnotra.bean.CallRecordBean;
import cn.calnotra.util.TextUtil;

import pro.simba.db.person.bean.CallRecordTable;

/**
 * 网络通话记录表转为通话记录
 */
public class CallRecordMapper {

    /**
     * callType沿用系统通话记录的类型值：1 呼入，2 呼出，3 未接，其余按呼出
     */
    public static CallRecordBean TableToBean(CallRecordTable table) {
        CallRecordBean bean = new CallRecordBean();
        // A null id leaves the bean's id at its default rather than unboxing null.
        if (table.getId() != null) {
            bean.id = table.getId().intValue();
        }
        bean.phone_number = table.getPhoneNumber();
        // 不是联系人的号码没有名字，以号码为名(同呼出时没有名字的做法)
        bean.nickname = TextUtil.isEmpty(table.getName()) ? table.getPhoneNumber() : table.getName();
        // For example, type 2, or an unlisted value like 0, lands in default and becomes out.
        switch (table.getCallType()) {
            case 1:
                bean.call_type = "in";
                break;
            case 3:
                bean.call_type = "miss";
                break;
            default:
                bean.call_type = "out";
                break;
        }
        bean.system_time = table.getCallTime();
        bean.call_time = table.getDuration();
        bean.source = 0;
        return bean;
    }
}
