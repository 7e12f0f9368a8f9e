package cn.calnotra.trafficemergency.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import cn.calnotra.trafficemergency.service.model.DeviceInfo;

public class TrafficVideoAdapter extends BaseQuickAdapter<DeviceInfo> {
}
