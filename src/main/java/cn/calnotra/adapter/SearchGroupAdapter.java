package cn.calnotra.adapter;

import pro.simba.imsdk.types.GroupPublicInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SearchGroupAdapter extends BaseQuickAdapter<GroupPublicInfo> {
}
