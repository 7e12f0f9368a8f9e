package cn.calnotra.activitys.fragment.main;

import cn.calnotra.activitys.fragment.SimbaBaseFragment;

public class BaseMainFragment extends SimbaBaseFragment {
}
