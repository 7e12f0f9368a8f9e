/*
 * Lets the user choose the chat text size from six steps and previews the choice live. The saved
 * step index, default 1 for standard, maps through getChatStyle to a theme style, which is applied
 * before the layout is inflated. Each seekbar change saves the new index, applies its theme and
 * replaces the preview fragment, so the preview is rebuilt under the new style.
 */
package cn.calnotra.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.fragment.ChatFontSizeSetFragment;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.view.CustomSeekbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置聊天字体大小
 */
public class ChatFontSizeSetActivity extends SimbaHeaderActivity {

	public static final String CHAT_FONTSIZE_SET = "chat_fontsize_set";
	@BindView(R.id.customseekbar)
	CustomSeekbar customseekbar;

	private ChatFontSizeSetFragment chatFontSizeSetFragment;
	private FragmentManager fragmentManager;
	private int value;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		value = SharePrefs.getInt(this, CHAT_FONTSIZE_SET, 1);
		// The theme must be set before setContentView so the inflated layout takes the stored text
		// size.
		this.setTheme(getChatStyle(value));
		this.setContentView(R.layout.activity_chatfontsizeset);
		ButterKnife.bind(this);
		this.initComponent();
		this.initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getTinStatusBarResid();
		setColorBar();
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		this.setTitle("文字大小");
		// The six labels line up with indices 0 to 5 of getChatStyle, with "标准" at index 1, the
		// standard size.
		List<String> mList = new ArrayList<>();
		mList.add("A");
		mList.add("标准");
		mList.add("");
		mList.add("");
		mList.add("");
		mList.add("A");

		loadFragment();
		customseekbar.initData(mList);
		customseekbar.setProgress(value);
	}

	@Override
	protected int getTinStatusBarResid() {

		return R.color.status_bar_gray;
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		customseekbar.setResponseOnTouch((int i) -> {
			SharePrefs.setInt(ChatFontSizeSetActivity.this, CHAT_FONTSIZE_SET, i);
			setTheme(getChatStyle(i));
			// A new fragment instance replaces the old one, because views already inflated keep
			// the style they were created with.
			loadFragment();
		});
	}

	public void loadFragment() {
		if (fragmentManager == null) {
			fragmentManager = this.getSupportFragmentManager();
		}
		FragmentTransaction t = fragmentManager.beginTransaction();
		chatFontSizeSetFragment = new ChatFontSizeSetFragment();
		t.replace(R.id.chat_font_size_container, chatFontSizeSetFragment);
		// Allowing state loss means a commit made after the state is saved does not throw an
		// exception.
		t.commitAllowingStateLoss();
	}


	public static int getChatStyle(int i) {
		// Any index outside 0 to 5 falls back to the standard style.
		int res = R.style.ChatTextSizeStandard;
		switch (i) {
			case 0:
				res = R.style.ChatTextSizeSmall;
				break;
			case 1:
				res = R.style.ChatTextSizeStandard;
				break;
			case 2:
				res = R.style.ChatTextSizeBig;
				break;
			case 3:
				res = R.style.ChatTextSizeLarge;
				break;
			case 4:
				res = R.style.ChatTextSizeHuge;
				break;
			case 5:
				res = R.style.ChatTextSizeVeryLarge;
				break;
		}
		return res;
	}

}
