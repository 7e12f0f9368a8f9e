// Stand-in for the Umeng share SDK (com.umeng.socialize): the share board. open() shows the
// buttons added with addButton in a dialog (each labelled by the string resource its word names,
// or the word itself) and a press calls the board-click callback with that button. Umeng's
// own platforms and servers are not used.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;

import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    private final Activity mActivity;
    private final List<SnsPlatform> mButtons = new ArrayList<>();
    private String mText;
    private ShareBoardlistener mBoardListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
        DeviceConfig.context = activity.getApplicationContext();
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform platform = new SnsPlatform();
        platform.mShowWord = showWord;
        mButtons.add(platform);
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        CharSequence[] labels = new CharSequence[mButtons.size()];
        for (int i = 0; i < labels.length; i++) {
            String word = mButtons.get(i).mShowWord;
            int id = mActivity.getResources().getIdentifier(word, "string", mActivity.getPackageName());
            labels[i] = id != 0 ? mActivity.getString(id) : word;
        }
        String title = config != null && config.getTitleText() != null ? config.getTitleText() : mText;
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setItems(labels, (d, which) -> {
                    if (mBoardListener != null) {
                        mBoardListener.onclick(mButtons.get(which), null);
                    }
                })
                .create();
        if (config != null && config.getShareboardBackgroundColor() != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(config.getShareboardBackgroundColor()));
        }
        dialog.show();
    }
}
