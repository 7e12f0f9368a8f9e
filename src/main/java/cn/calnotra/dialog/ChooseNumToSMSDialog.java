/*
 * Lists a contact's phone numbers and sends an SMS invitation to whichever one is tapped. The
 * dialog builds a NumAdapter over the numbers. Each row's click handler sends the
 * R.string.sms_content text to that row's number and closes the dialog. The cancel button only
 * closes it.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择号码对话框，选中号码后发送短信邀请
 */
public class ChooseNumToSMSDialog extends SupportDialog
{
	private Context mContext;

	List<String> nums;

	private Button cancelBtn;
	private ListView lv;

	/**
	 * Protected, so only this package or a subclass can build it. A null nums gives an empty list.
	 */
	protected ChooseNumToSMSDialog(Context context, List<String> nums)
	{
		super(context);
		this.mContext = context;
		this.nums = nums;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tm_dialog_choose_number);

		initComponent();

		initData();
	}

	private void initComponent()
	{
		cancelBtn = (Button) findViewById(R.id.tm_dialogChooseNum_btn_cancel);
		lv = (ListView) findViewById(R.id.tm_dialogChooseNum_lv_numbers);
	}

	private void initData()
	{
		NumAdapter adapter = new NumAdapter(nums, mContext);
		lv.setAdapter(adapter);

		cancelBtn.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}

	/**
	 * Draws each number as a blue row whose background depends on its position, so the rows look
	 * like one grouped block.
	 */
	private class NumAdapter extends BaseAdapter
	{
		List<String> lst_data = new ArrayList<String>();
		LayoutInflater inflater = null;
		Context context;
		int color_blue;

		public NumAdapter(List<String> lst_data, Context context)
		{
			// The adapter copies the entries into its own list, so later changes to the caller's
			// list do not reach the ListView.
			if (lst_data != null)
				this.lst_data.addAll(lst_data);
			this.context = context;
			inflater = LayoutInflater.from(context);
			// The colour is looked up once here instead of on every getView call.
			color_blue = context.getResources().getColor(R.color.common_tv_blue);
		}

		@Override
		public int getCount()
		{
			return this.lst_data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return lst_data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final String bean = lst_data.get(position);

			// Rows are recycled, so the text, colours, background and click listener below are set
			// on every bind, not only when a row is first inflated.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.tm_item_choosenum, parent, false);

			View bg = convertView.findViewById(R.id.tm_itemchoosenum_ll_bg);

			TextView num = (TextView) convertView.findViewById(R.id.tm_itemchoosenum_tv_num);
			TextView icon = (TextView) convertView.findViewById(R.id.tm_itemchoosenum_tv_icon);

			num.setTextColor(color_blue);
			icon.setTextColor(color_blue);
			num.setText(bean);

			icon.setVisibility(View.VISIBLE);
			icon.setText("短信邀请:");

			{
				// The background depends on list size and position. A single item gets the
				// one-item shape. Two items get top, then bottom. With more, the first is top, the
				// last is bottom and the rest are middle, so four items give top, middle, middle,
				// bottom.
				if (lst_data.size() == 1)
					bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itemone_bg);
				else if (lst_data.size() == 2)
				{
					if (position == 0)
						bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itemtop_bg);
					else
						bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itembottom_bg);
				}
				else if (lst_data.size() > 2)
				{
					if (position == 0)
						bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itemtop_bg);
					else if (position == lst_data.size() - 1)
						bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itembottom_bg);
					else
						bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itemmiddle_bg);
				}
			}

			// The new listener holds this row's number and replaces any listener left from the
			// row's earlier use.
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					CommonUtil.sendSMS(context, context.getResources().getString(R.string.sms_content), bean);
					dismiss();
				}
			});

			return convertView;
		}
	}
}
