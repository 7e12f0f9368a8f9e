package cn.calnotra.activitys.fragment;

/**
 * 支持库 Fragment 的基类，与 SimbaBaseFragment 相同
 */
public class SupportBaseFragment extends SimbaBaseFragment {
}
