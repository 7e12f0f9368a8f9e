package com.quareto.sociax.t4.android.weibo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.event.PostWeiboEvent;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.model.ModelWeibo;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

import cn.calnotra.im.protocol.LinkMessageBody;

/**
 * 发布微博；类型share_link时内容预先填入分享的链接（share_url，或share_data中的链接消息）。
 * 退出时未发出的内容存为草稿
 */
public class ActivityCreateBase extends AppCompatActivity {

	private EditText mContent;
	private boolean mPosted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		mContent = new EditText(this);
		mContent.setGravity(Gravity.TOP);
		mContent.setMinLines(6);
		mContent.setHint("分享新鲜事…");
		Button send = new Button(this);
		send.setText("发布");
		layout.addView(mContent);
		layout.addView(send);
		setContentView(layout);
		mContent.setText(getShareText());
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post();
			}
		});
	}

	private String getShareText() {
		if (!"share_link".equals(getIntent().getType())) {
			String draft = Quareto.getWeiboDraftSQL().getLastDraft();
			return draft == null ? "" : draft;
		}
		String url = getIntent().getStringExtra("share_url");
		if (!TextUtils.isEmpty(url)) {
			return url;
		}
		Serializable data = getIntent().getSerializableExtra("share_data");
		if (data instanceof LinkMessageBody) {
			LinkMessageBody body = (LinkMessageBody) data;
			return (TextUtils.isEmpty(body.getTitle()) ? "" : body.getTitle() + " ") + body.getMessageUrl();
		}
		return "";
	}

	private void post() {
		final String content = mContent.getText().toString().trim();
		if (content.isEmpty()) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		new Api.Weibo().post(content, new ApiHttpClient.HttpRespListener<ModelWeibo>() {
			@Override
			public void onSuccess(ModelWeibo result) {
				mPosted = true;
				if (!"share_link".equals(getIntent().getType())) {
					Quareto.getWeiboDraftSQL().clearWeiboDraft();
				}
				Toast.makeText(ActivityCreateBase.this, "发布成功", Toast.LENGTH_SHORT).show();
				EventBus.getDefault().post(new PostWeiboEvent(result));
				finish();
			}

			@Override
			public void onError(Throwable result) {
				Toast.makeText(ActivityCreateBase.this, "网络异常，发布失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(int code, String msg) {
				Toast.makeText(ActivityCreateBase.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		String content = mContent.getText().toString().trim();
		if (!mPosted && !content.isEmpty() && !"share_link".equals(getIntent().getType())) {
			Quareto.getWeiboDraftSQL().saveWeiboDraft(content);
		}
		super.onDestroy();
	}
}
