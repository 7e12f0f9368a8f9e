package cn.calnotra.activitys.fragment;

public class BaseMainHeaderFragment extends SimbaBaseFragment {
}
