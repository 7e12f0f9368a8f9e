/*
 * Uses one fixed preview layout as its view and takes all other behaviour from SimbaBaseFragment.
 */
package cn.calnotra.activitys.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.taltafen.oapro.R;

/**
 * 聊天字体大小设置的预览：在当前字号主题下显示几条示例聊天消息
 */
public class ChatFontSizeSetFragment extends SimbaBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_chat_font_size_set, container, false);
    }
}
