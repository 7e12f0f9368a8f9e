package com.quareto.sociax.t4.android.widget;

/**
 * Des: 实现该接口表明此项用作联系人
 */

public interface ContactItemInterface {

    // 设置联系人显示的名字，用于输入搜索后的过滤
    String getItemForIndex();
    // 设置联系人第一个拼音首字母数值，用于归类显示按A,B,C,D...字母顺序排列，以供快速查找
    String getFirstLetter();
    // 设置当前列表项目上的显示信息
    String getDisplayInfo();

}
