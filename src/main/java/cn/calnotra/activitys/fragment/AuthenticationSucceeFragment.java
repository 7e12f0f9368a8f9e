/*
 * Inflates a success layout, binds it through ButterKnife and, once the view exists, fills three
 * text views from the fragment arguments param1 to param3. onCreateView binds before onViewCreated
 * calls initComponentValue, and onDestroyView releases the binding.
 */
package cn.calnotra.activitys.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.taltafen.oapro.R;

/**
 * 注册或认证成功页：显示参数 param1(标题)、param2(帐号)、param3(提示)
 */
public class AuthenticationSucceeFragment extends SimbaBaseFragment {

    TextView textParam1;
    TextView textParam2;
    TextView textParam3;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authentication_succee, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponentValue();
    }

    @Override
    protected void initComponentValue() {
        Bundle args = getArguments();
        // Without arguments the views keep their layout text; a key missing from existing
        // arguments gives null text.
        if (args == null) {
            return;
        }
        textParam1.setText(args.getString("param1"));
        textParam2.setText(args.getString("param2"));
        textParam3.setText(args.getString("param3"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in onCreateView; the null check covers a view that was never
        // created.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
