/*
 * Uses one fixed help layout as its view and adds no behaviour to SimbaBaseFragment beyond
 * inflating it.
 */
package cn.calnotra.activitys.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.taltafen.oapro.R;

/**
 * 收不到验证码时的帮助说明页
 */
public class VerifyHelpFragment extends SimbaBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to container here; the fragment manager inserts the returned view.
        return inflater.inflate(R.layout.fragment_verify_help, container, false);
    }
}
