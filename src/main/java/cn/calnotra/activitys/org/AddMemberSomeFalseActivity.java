/*
 * Shows the phone contacts that could not be added to the organization, each one with its failure
 * reason. Three serializable lists arrive in the intent: the contacts, integer codes and reason
 * strings. ChooseAdapter pairs the contact and the reason string at the same index, so those two
 * lists must run in parallel. The header reports how many contacts failed, and the right button
 * just goes back.
 */
package cn.calnotra.activitys.org;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.Contact;

import java.util.ArrayList;

/**选择手机联系人 添加失败原因
*/
public class AddMemberSomeFalseActivity extends SimbaHeaderActivity{
	
	/**
	 * Intent extra keys: NAME_data holds an ArrayList of Contact, NAME_describe an ArrayList of
	 * Integer and NAME_falseStr an ArrayList of String.
	 */
	public static final String NAME_data = "data";
	public static final String NAME_describe = "describe";
	public static final String NAME_falseStr = "falseStr";
	
	private ListAdapter chooseAdapter;

	private ArrayList<Contact> listContactBean_choose;
	private ListView lv_chooselist;

	TextView tv_reason;
	
	/**
	 * These starting empty lists are replaced in initIntentData by the extras, which are null when
	 * the extras are absent.
	 */
	ArrayList<Integer> describe = new ArrayList<Integer>();
	ArrayList<String> falseStrs = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmembersomefalse);
		
		initIntentData();
		initComponent();
		initComponentValue();
		initEvent();
		initTitle();
	}
	
	private void initIntentData() {
		Intent i = getIntent();
		// The casts are unchecked, so a wrong element type shows up only later, when an item is
		// read.
		listContactBean_choose = (ArrayList<Contact>) i.getSerializableExtra(NAME_data);
		describe = (ArrayList<Integer>) i.getSerializableExtra(NAME_describe);
		falseStrs = (ArrayList<String>) i.getSerializableExtra(NAME_falseStr);
	}

	private void initTitle() {
		mTitleText.setText("添加失败");
	}
	

	@Override
	protected void initComponent() {
		super.initComponent();
		lv_chooselist = (ListView) findViewById(R.id.addmembersomefalse_lv_chooseList);
		tv_reason = (TextView) findViewById(R.id.addmembersomefalse_tv_reason);
	}


	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		
		chooseAdapter = new ChooseAdapter();
		lv_chooselist.setAdapter(chooseAdapter);
		
		// The header is set only when the describe extra exists; its count is the size of the
		// contact list, for example "以下3名成员添加失败" for three contacts.
		if(describe != null){

			String reasons = "";  //多个原因。
			
			for(String s : falseStrs){
				reasons += s;
			}

			tv_reason.setText("以下"+listContactBean_choose.size()+"名成员添加失败");
		}
	}

	
	
	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		onBackPressed();
	}

	



	/**
	 * 选择联系人的适配器。
	 */
	public class ChooseAdapter extends BaseAdapter {

		LayoutInflater inflater = getLayoutInflater();

		@Override
		public int getCount() {

			// A null contact list gives zero rows, so getView is never called.
			return listContactBean_choose == null ? 0 : listContactBean_choose
					.size();
		}

		@Override
		public Object getItem(int position) {

			return listContactBean_choose.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are inflated once and their child views cached in the tag, so a recycled row
			// only rebinds its data.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.adapter_choose_contact,null);

				holder = new ViewHolder();

				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.nameText = (TextView)convertView.findViewById(R.id.selectcontact_text_name);
				holder.tv_check = (TextView) convertView.findViewById(R.id.item_addressbook_tv_check);

				holder.numberText = (TextView) convertView.findViewById(R.id.selectcontact_text_title);
				holder.tv_reason =  (TextView) convertView.findViewById(R.id.selectcontact_tv_reason);
				holder.iv = (ImageView) convertView.findViewById(R.id.selectcontact_image_header);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows are read-only: the letter header is removed, and the check mark is made
			// INVISIBLE rather than GONE so it keeps its layout space.
			holder.alpha.setVisibility(View.GONE);
			holder.tv_check.setVisibility(View.INVISIBLE);

			Contact cb = listContactBean_choose.get(position);

			
			// Reads the reason at the same index as the contact, so falseStrs needs at least as
			// many items as the contact list.
			String reason = falseStrs.get(position);
			holder.tv_reason.setText(reason);
			holder.tv_reason.setVisibility(View.VISIBLE);
			
			SimbaImageLoader.displayPhoneContactHeadImage(holder.iv, cb);
			holder.nameText.setText(cb.getName());
			holder.numberText.setText(cb.getPhoneNum());
			return convertView;

		}

	}


	/**
	 * Static, so the holder keeps no reference to the activity.
	 */
	private static class ViewHolder {

		TextView alpha;
		TextView nameText;
		TextView tv_check;
		TextView numberText;
		TextView tv_reason;
		ImageView iv;

	}
	
}
