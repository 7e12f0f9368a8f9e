package cn.calnotra.activitys.fragment;

public class BaseBrowserFragment extends SimbaBaseFragment {
}
