/*
 * Message-search screen that holds only the input field: it shows a key passed in its arguments
 * and shows the clear button only while the field has text. No search is run; back removes the
 * fragment and hides its container, and cancel closes the activity.
 */
package cn.calnotra.activitys.search.seek;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;

/**
 * 搜索界面 聊天内容
 */
public class SeekMsgFragment extends Fragment {

    @BindView(R.id.msg_back_iv)
    ImageView msgBackIv;
    @BindView(R.id.search_msg_et)
    EditText searchMsgEt;
    @BindView(R.id.search_msg_clean)
    ImageView searchMsgClean;
    @BindView(R.id.msg_cancel_tv)
    TextView msgCancelTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seek_msg, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The watcher is added before the argument key is set, so a passed key also shows the
        // clear button.
        initEvent();
        // Arguments are optional; without them the field starts as it was inflated.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String key = bundle.getString("key");
            searchMsgEt.setText(key);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void initEvent() {
        //search edittext 变化事件
        searchMsgEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button shows only while the field has text.
                if (editable != null) {
                    String str = editable.toString();
                    if (str.length() > 0) {
                        searchMsgClean.setVisibility(View.VISIBLE);
                    } else {
                        searchMsgClean.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @OnClick({R.id.msg_back_iv, R.id.search_msg_clean, R.id.msg_cancel_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.msg_back_iv://返回
                // Removes this fragment and hides the activity's content_fragment container,
                // leaving the activity open.
                getFragmentManager().beginTransaction().remove(this).commit();
                getActivity().findViewById(R.id.content_fragment).setVisibility(View.GONE);
                break;
            case R.id.search_msg_clean:
                //清除搜索编辑框
                searchMsgEt.setText("");
                break;
            case R.id.msg_cancel_tv:
                // Cancel closes the whole activity.
                getActivity().finish();
                break;
        }
    }
}
