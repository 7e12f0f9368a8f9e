/*
 * Dialog that lists the number a call member currently answers on, along with other numbers found
 * for that person, and lets the user choose one. onCreate inflates the layout, wires the cancel
 * button and builds Numbean rows, which NumAdapter renders. Tapping a number row posts a
 * ChangeCallNum event on the default EventBus with the constructor's position and the chosen
 * number, then closes the dialog.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.event.SelectMemberEvent.ChangeCallNum;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.RegexUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.enter.mapper.EnterDataMapper;

public class TmChooseNumDialog extends SupportDialog implements OnClickListener {
	private static final String TAG = TmChooseNumDialog.class.getSimpleName();

	private Button cancelBtn;
	private ListView lv;

	private Context mContext;
	private String phoneNum = "";
	/**
	 * Passed back unchanged in the ChangeCallNum event so the receiver knows which entry to
	 * update.
	 */
	private int DataPosition;
	private boolean isMe = false;

	public TmChooseNumDialog(Context context, String phoneNum, boolean isMe, int position) {
		super(context);
		mContext = context;
		this.phoneNum = phoneNum;
		this.isMe = isMe;
		this.DataPosition = position;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tm_dialog_choose_number);
		initComponent();
		initEvent();
		initData();
	}

	private void initComponent() {
		cancelBtn = (Button) findViewById(R.id.tm_dialogChooseNum_btn_cancel);
		lv = (ListView) findViewById(R.id.tm_dialogChooseNum_lv_numbers);
	}

	/**
	 * Row 0 is always a description row showing the current number. For the current user, the list
	 * adds their mobile and office phone, then their user id as an ID row. For anyone else,
	 * phoneNum is treated as a phone number when it is longer than 8 characters: "123 4567-890" is
	 * looked up as "1234567890". Otherwise it is parsed as a user id, and that user's phone
	 * numbers are listed. In both cases the ID row is added whether or not the lookup found a
	 * user.
	 */
	private void initData() {
		//列出当前接听号码及可选用的手机号码、办公电话和simba ID
		List<Numbean> lst_data = new ArrayList<>();
		String title = "当前使用接听号码: " + phoneNum;
		lst_data.add(new Numbean(title, true, true));
		if (isMe) {
			UserInfoBean userInfobean = GlobalVarData.getInstance().getCurrentUser();
			// A length greater than 1 filters out empty and single-character values before they
			// become selectable rows.
			if (userInfobean.mobile != null && userInfobean.mobile.length() > 1) {
				lst_data.add(new Numbean(userInfobean.mobile, false, false));
			}

			if (userInfobean.officePhone != null && userInfobean.officePhone.length() > 1) {
				lst_data.add(new Numbean(userInfobean.officePhone, false, false));
			}
			lst_data.add(new Numbean(userInfobean.userid + "", true, false));

		} else {
			String simbaID = "";
			if (phoneNum.length() > 8) {//手机号码
				List<UserInfoBean> lists = EnterDataMapper.enterUserTable2Userinfo(DaoFactory.getInstance().getEnterUserDao().searchByPhoneNum(phoneNum.replaceAll(" ", "").replaceAll("-", "")));
				if (lists != null && lists.size() > 0) {
					simbaID = "" + lists.get(0).userid;
				}
				lst_data.add(new Numbean(phoneNum, false, false));
				lst_data.add(new Numbean(simbaID + "", true, false));
			} else {//simbaID
				List<UserInfoBean> lists = EnterDataMapper.enterUserTable2Userinfo(DaoFactory.getInstance().getEnterUserDao().searchByUserId(RegexUtils.getLong(phoneNum)));
				if (lists != null && lists.size() > 0) {
					UserInfoBean userInfobean = lists.get(0);
					if (userInfobean.mobile != null && userInfobean.mobile.length() > 1) {
						lst_data.add(new Numbean(userInfobean.mobile, false, false));
					}
					if (userInfobean.officePhone != null && userInfobean.officePhone.length() > 1) {
						lst_data.add(new Numbean(userInfobean.officePhone, false, false));
					}
				}
				lst_data.add(new Numbean(phoneNum + "", true, false));

			}
		}

		lv.setAdapter(new NumAdapter(lst_data, mContext));
	}

	/**
	 * isDes marks the non-selectable header row; isSimbaNum picks the "ID" label instead of "手机".
	 */
	private class Numbean {
		String num = "";
		boolean isSimbaNum = false;
		boolean isDes = false; //是否是描述，而非号码

		public Numbean(String num, boolean isSimbaNum, boolean isDes) {
			this.num = num;
			this.isSimbaNum = isSimbaNum;
			this.isDes = isDes;
		}

	}

	private class NumAdapter extends BaseAdapter {

		List<Numbean> lst_data = new ArrayList<>();
		LayoutInflater inflater = null;
		Context context = null;
		int color_gray = 0;
		int color_blue = 0;

		/**
		 * Copies the rows into its own list, so a null argument gives an empty adapter; both
		 * colours are resolved once here, not per row.
		 */
		public NumAdapter(List<Numbean> lst_data, Context context) {
			if (null != lst_data)
				this.lst_data.addAll(lst_data);
			this.context = context;
			inflater = LayoutInflater.from(context);
			color_gray = context.getResources().getColor(R.color.tm_wordcolor_gray_mainadapter_unstart);
			color_blue = context.getResources().getColor(R.color.common_tv_blue);
		}

		@Override
		public int getCount() {
			return lst_data.size();
		}

		@Override
		public Object getItem(int position) {
			return lst_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when it is given. Description rows are grey with no icon, and number
		 * rows are blue with a ": " prefix.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Numbean bean = lst_data.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tm_item_choosenum, parent, false);
			}
			View bg = convertView.findViewById(R.id.tm_itemchoosenum_ll_bg);
			TextView num = (TextView) convertView.findViewById(R.id.tm_itemchoosenum_tv_num);
			TextView icon = (TextView) convertView.findViewById(R.id.tm_itemchoosenum_tv_icon);
			if (bean.isDes) {//是描述消息
				num.setTextColor(color_gray);
				icon.setVisibility(View.GONE);
				num.setText(bean.num);
				num.setTextSize(15f);
			} else {
				icon.setVisibility(View.VISIBLE);
				num.setText(": " + bean.num);
				num.setTextColor(color_blue);
				icon.setTextColor(color_blue);
				if (bean.isSimbaNum) {//是simba ID
					icon.setText("ID");
				} else {
					icon.setText("手机");
				}
			}

			// Chooses a rounded background by position. With 4 rows, row 0 gets the top
			// background, rows 1 and 2 the middle one, and row 3 the bottom one; a single row gets
			// the one-item background.
			if (lst_data.size() == 1) {
				bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itemone_bg);
			} else if (lst_data.size() == 2) {
				if (position == 0) {
					bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itemtop_bg);
				} else {
					bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itembottom_bg);
				}
			} else if (lst_data.size() > 2) {
				if (position == 0) {
					bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itemtop_bg);
				} else if (position == lst_data.size() - 1) {
					bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itembottom_bg);
				} else {
					bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itemmiddle_bg);
				}
			}

			// A new listener is set on every bind so a recycled view posts the bean it now shows;
			// a description row only dismisses the dialog.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!bean.isDes) {
						EventBus.getDefault().post(new ChangeCallNum(DataPosition, bean.num));
					}
					dismiss();
				}
			});

			return convertView;
		}
	}

	private void initEvent() {
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * Only the cancel button is registered with this listener; list rows handle their own clicks.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tm_dialogChooseNum_btn_cancel:
			dismiss();
			break;

		default:
			break;
		}

	}

}
