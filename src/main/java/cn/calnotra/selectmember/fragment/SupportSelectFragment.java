package cn.calnotra.selectmember.fragment;

import android.support.v4.app.Fragment;

public class SupportSelectFragment extends Fragment {
}
