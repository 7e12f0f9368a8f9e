package cn.calnotra.adapter;

import cn.calnotra.bean.BusiMessageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class NoticeAdapter2 extends BaseQuickAdapter<BusiMessageBean> {
}
