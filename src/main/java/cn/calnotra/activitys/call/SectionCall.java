/*
 * One row of the call-detail list: either a date header string or a CallRecordBean record.
 */
package cn.calnotra.activitys.call;

import cn.calnotra.bean.CallRecordBean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 通话详情列表的一项：日期分组头，或一条通话记录
 */
public class SectionCall extends SectionEntity {

    /**
     * Header row, for example a date group title.
     */
    public SectionCall(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Record row wrapping one call record.
     */
    public SectionCall(CallRecordBean record) {
        super(record);
    }
}
