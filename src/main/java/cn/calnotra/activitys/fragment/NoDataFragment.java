/*
 * Uses one fixed layout as its view and otherwise behaves exactly as SimbaBaseFragment, including
 * its EventBus and receiver handling.
 */
package cn.calnotra.activitys.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.taltafen.oapro.R;

/**
 * 没有可显示的资料时的空白页
 */
public class NoDataFragment extends SimbaBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // container only supplies layout parameters; the fragment manager attaches the view.
        return inflater.inflate(R.layout.fragment_no_data, container, false);
    }
}
