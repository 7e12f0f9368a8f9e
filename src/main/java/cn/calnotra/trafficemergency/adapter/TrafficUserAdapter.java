package cn.calnotra.trafficemergency.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import cn.calnotra.trafficemergency.bean.TrafficUserBean;

public class TrafficUserAdapter extends BaseQuickAdapter<TrafficUserBean> {
}
