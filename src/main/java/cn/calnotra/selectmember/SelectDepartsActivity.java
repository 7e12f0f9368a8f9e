/*
 * Lets the user pick departments of one or more companies, browsing the org tree level by level
 * from the local cache and database. initData reads the intent extras, resolves the starting level
 * into parentid and builds the breadcrumb list; searchDepartMent then loads that level's child
 * departments into the adapter and records in map_parent which ones have children of their own.
 * Breadcrumb taps and a row's next-level button both reset parentid and call searchDepartMent
 * again, trimming or extending the breadcrumb. In multi mode checkboxes toggle entries in
 * mSelectSet and the header button returns them; in single mode tapping a row returns that one
 * department id.
 */
package cn.calnotra.selectmember;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.org.adapter.NavigationTitleAdapter;
import cn.calnotra.activitys.org.bean.NavigationTitleItem;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.SelectedDepart;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.selectmember.fragment.AllSelectedFragment;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pro.simba.utils.mapper.DepartmentMapper;

public class SelectDepartsActivity extends SimbaHeaderActivity {
	private ListView departListView;
	private Context context;
	private DepartmentAdapter adapter;
	private List<DepartBean> list_depart;
	private CompanyBean companybean;
	/**
	 * Caches, per "enterId_departId" key, whether that department has child departments, so each
	 * is queried once and getView can decide on the next-level button without a database call.
	 */
	private HashMap<String, Boolean> map_parent = new HashMap<String, Boolean>();
	private TwoWayGridView mNavigationGridView;
	private NavigationTitleAdapter mNavigationAdapter;
	public static final int ONE_DEPART_TYPE = 0x02; // 0x1 是多选，0x2是单选
	public static final int MULTI_DEPART_TYPE = 0x01;
	/**
	 * Intent extra keys: DEPARTID is the starting department, ENTERID the company ids as a long
	 * array, SHOW_TYPE the selection mode; USERIDS carries the single picked department id back.
	 */
	public static final String DEPARTID = "departid";
	public static final String ENTERID = "enterid";
	public static final String USERIDS = "userids";
	public static final String SHOW_TYPE = "show_type";
	private long[] enterids;
	/**
	 * Id of the level currently listed: a company id in string form, meaning that company's top
	 * level, or a department id.
	 */
	private String parentid;
	/**
	 * Departments ticked in multi mode; it survives level changes, so ticks made on several levels
	 * are returned together by selectDep.
	 */
	private AdapterSelectSet<SelectMemberItem> mSelectSet = new AdapterSelectSet<>();
	/**
	 * Breadcrumb shown in the grid: company first, then departments down to the current level; the
	 * last entry is the level on screen.
	 */
	private List<NavigationTitleItem> mNavigationList = new ArrayList<NavigationTitleItem>();
	private int mShowContactType = MULTI_DEPART_TYPE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlyselectdepart);

		context = this;

		// initData must run before the views are built, because initComponentValue lists the level
		// it resolved; without a company (no ids, or one missing from the cache) the screen closes
		// before any view setup.
		initData();
		if (companybean == null) {
			finish();
			return;
		}
		initComponent();
		initComponentValue();
		initEvent();
	}

	@Override
	protected int getTinStatusBarResid() {
		return R.color.white_status_bar;
	}

	@Override
	protected void onResume() {
		super.onResume();

		getTinStatusBarResid();
		setColorBar();
	}

	private void initData() {
		parentid = getIntent().getStringExtra(DEPARTID);
		enterids = getIntent().getLongArrayExtra(ENTERID);
		mShowContactType = getIntent().getIntExtra(SHOW_TYPE, MULTI_DEPART_TYPE);
		// With no company ids companybean stays null and onCreate finishes the activity.
		if (enterids == null || enterids.length <= 0) {
			return;
		}
		// companybean is overwritten on each pass; searchDepartMent sets it again to the company
		// of the level it lists. A company missing from the cache ends the screen at once.
		for (long enterid : enterids) {
			companybean = CompanyCacheManager.getInstance().getCompany(enterid);
			if (companybean == null) {
				finish();
				return;
			}

			NavigationTitleItem companyItem = new NavigationTitleItem("" + companybean.enterId, companybean.name);
			mNavigationList.add(companyItem);

			// 传进来的是部门ID，需要获取该部门的父部门
			if (TextUtil.isEmpty(parentid)) {
				// No start department: list the company's top level, keyed by its id as a string.
				parentid = "" + companybean.enterId;
			} else {
				DepartBean passedDepart = DepartCacheManager.getInstance().getDepart(parentid, enterid);
				// The passed department's parent becomes the level shown, so the passed department
				// appears among its siblings; if it is not in the cache, parentid stays as passed.
				if (passedDepart != null && !TextUtil.isEmpty(passedDepart.departId)) {
					parentid = passedDepart.parentDepartId;
				}

				List<DepartBean> departs = new ArrayList<>();
				// Appends the ancestors of parentid to the breadcrumb, skipping items already
				// present.
				DepartCacheManager.getInstance().getParentDeparts(departs, parentid, enterid);
				if (departs != null && departs.size() > 0) {
					for (DepartBean depart : departs) {
						NavigationTitleItem item = new NavigationTitleItem(depart.departId, depart.departName);
						if (!mNavigationList.contains(item)) {
							mNavigationList.add(item);
						}
					}
				}
			}
		}
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		departListView = (ListView) findViewById(R.id.departs_listview);
		mNavigationGridView = (TwoWayGridView) findViewById(R.id.org_navigation_gridview);
		// A transparent drawable hides the grid's default press highlight.
		mNavigationGridView.setSelector(new ColorDrawable(0));

		mTitleText.setText("选择部门");
		mRightLayout.setVisibility(View.VISIBLE);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("确定");
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		adapter = new DepartmentAdapter();
		departListView.setAdapter(adapter);
		// The adapter must exist before this call, because searchDepartMent pushes the first level
		// into it.
		searchDepartMent();

		mNavigationAdapter = new NavigationTitleAdapter(this);
		mNavigationAdapter.setList(mNavigationList);
		mNavigationGridView.setAdapter(mNavigationAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mNavigationGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long mid) {
				// The last entry is the level already on screen, so tapping it does nothing.
				if (position != mNavigationAdapter.getCount() - 1) {
					NavigationTitleItem item = mNavigationList.get(position);
					parentid = item.departid;
					searchDepartMent();
					// Drops every entry after the tapped one, from the end. Example: four entries
					// with position 1 tapped removes indices 3 and 2, leaving two.
					for (int size = mNavigationList.size(); size > position + 1; size--) {
						mNavigationList.remove(size - 1);
					}
					// Scrolls the breadcrumb to its end so the current level stays visible.
					mNavigationGridView.setSelection(mNavigationAdapter.getCount());
					mNavigationAdapter.notifyDataSetChanged();
				}
			}
		});
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDep();
			}
		});
		departListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single-pick path: returns the tapped department's id under USERIDS. In multi
				// mode each row carries its own click listener, which takes the tap instead.
				Intent intent = new Intent();
				intent.putExtra(USERIDS, list_depart.get(position).departId);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 提交所选部门
	 */
	private void selectDep() {
		Intent intent = new Intent();
		if (mSelectSet != null) {
			List<SelectMemberItem> mList = mSelectSet.getmDepartSelectSet();
			// An empty selection keeps the screen open with a prompt.
			if (mList.size() < 1) {
				ToastUtils.display(context, "请选择至少一个部门");
				return;
			}
			ArrayList<SelectedDepart> departs = new ArrayList<SelectedDepart>();
			for (SelectMemberItem selectMemberItem : mList) {
				SelectedDepart selectedDepart = new SelectedDepart();
				selectedDepart.setDepartId(selectMemberItem.departid);
				selectedDepart.setEnterId(selectMemberItem.enterid);
				selectedDepart.setDepartName(selectMemberItem.name);
				departs.add(selectedDepart);
			}
			// Each result carries department id, company id and name, sent under "departids" with
			// RESULT_OK.
			intent.putExtra("departids", departs);
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void searchDepartMent() {
		// A null parentid shows the company itself as a single row whose departId is the company
		// id in string form, so drilling into it lists the company's top level.
		if (parentid == null) {
			if (list_depart == null) {
				list_depart = new ArrayList<DepartBean>();
			} else {
				list_depart.clear();
			}
			DepartBean depart = new DepartBean();
			depart.departId = "" + companybean.enterId;
			depart.enterId = companybean.enterId;
			depart.departName = companybean.name;
			depart.initPinYin();
			list_depart.add(depart);
			// Children are queried only once per key; the flag decides whether the row gets a
			// next-level button.
			if (!map_parent.containsKey(depart.enterId + "_" + depart.departId)) {
				List<DepartBean> list_depart_child = DepartmentMapper.departmentTable2DepartBean(DaoFactory.getInstance().getDepartDao().searchDepartByParentId(depart.enterId, depart.departId));
				if (list_depart_child != null && list_depart_child.size() > 0) {
					map_parent.put(depart.enterId + "_" + depart.departId, true);
				} else {
					map_parent.put(depart.enterId + "_" + depart.departId, false);
				}
			}
			adapter.resetListData(list_depart);
		} else {
			// The level belongs to the company whose id, or one of whose departments, parentid is.
			for (long enterid : enterids) {
				if (parentid.equals("" + enterid) || DepartCacheManager.getInstance().getDepart(parentid, enterid) != null) {
					// companybean now tracks the company of the listed level; the first matching
					// id wins, and if none matches the previous company is kept.
					companybean = CompanyCacheManager.getInstance().getCompany(enterid);
					break;
				}
			}
			list_depart = DepartmentMapper.departmentTable2DepartBean(DaoFactory.getInstance().getDepartDao().searchDepartByParentId(companybean.enterId, parentid));
			// A null result becomes an empty list so getCount can call size on it.
			if (list_depart == null) {
				list_depart = new ArrayList<DepartBean>();
			}

			// One child query per department not yet in map_parent; revisiting a level costs no
			// queries.
			for (int i = 0; i < list_depart.size(); i++) {
				DepartBean bean = list_depart.get(i);
				if (!map_parent.containsKey(bean.enterId + "_" + bean.departId)) {
					List<DepartBean> list_depart_child = DepartmentMapper.departmentTable2DepartBean(DaoFactory.getInstance().getDepartDao().searchDepartByParentId(bean.enterId, bean.departId));
					if (list_depart_child != null && list_depart_child.size() > 0) {
						map_parent.put(bean.enterId + "_" + bean.departId, true);
					} else {
						map_parent.put(bean.enterId + "_" + bean.departId, false);
					}
				}
			}
			adapter.resetListData(list_depart);
		}
	}

	/**
	 * Renders the current level; each row shows the name, a checkbox or icon depending on mode,
	 * and a next-level button when map_parent marks children.
	 */
	public class DepartmentAdapter extends BaseAdapter {
		List<DepartBean> list_data = new ArrayList<DepartBean>();
		LayoutInflater layoutInflater = LayoutInflater.from(context);

		private void resetListData(List<DepartBean> list_depart) {
			// Keeps the caller's list itself, not a copy; the null-parentid branch of
			// searchDepartMent clears and refills that same list before calling here again.
			this.list_data = list_depart;
			notifyDataSetChanged();
		}

		public int getCount() {

			return list_data.size();
		}

		public Object getItem(int position) {
			return list_data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			HolderView holderView = null;

			// Recycled rows keep the holder, listener and mode visibility set at inflation; only
			// data-dependent state is rebound below.
			if (convertView != null) {
				holderView = (HolderView) convertView.getTag();
			} else {
				holderView = new HolderView();

				convertView = layoutInflater.inflate(R.layout.adapter_onlyselectdepart, null);

				holderView.leftLayout = (LinearLayout) convertView.findViewById(R.id.left_layout);
				holderView.checkBox = (CheckBox) convertView.findViewById(pro.simba.imsdk.R.id.checkbox);
				holderView.icon = (ImageView) convertView.findViewById(pro.simba.imsdk.R.id.icon);

				holderView.centerLayout = (LinearLayout) convertView.findViewById(R.id.layout_center);
				holderView.departNameTv = (TextView) convertView.findViewById(R.id.text_title);
				holderView.departMemberCountTv = (TextView) convertView.findViewById(R.id.text_member_count);

				holderView.nextDepartLayout = (LinearLayout) convertView.findViewById(R.id.next_depart_layout);
				holderView.nextDepartIv = (ImageView) convertView.findViewById(R.id.next_depart_iv);
				holderView.nextDepartTv = (TextView) convertView.findViewById(R.id.next_depart_tv);
				// Single mode shows the icon and leaves taps to the list's item click; multi mode
				// shows the checkbox and gives the row its holder's toggle listener.
				if(mShowContactType == ONE_DEPART_TYPE) {
					holderView.icon.setVisibility(View.VISIBLE);
					holderView.checkBox.setVisibility(View.GONE);
				}else {
					holderView.icon.setVisibility(View.GONE);
					holderView.checkBox.setVisibility(View.VISIBLE);
					convertView.setOnClickListener(holderView.mOnClickListener);
				}
				
				convertView.setTag(holderView);
			}

			final DepartBean bean = (DepartBean) getItem(position);
			// The holder's listener reads item at click time, so rebinding it here makes a
			// recycled row toggle the department it now shows.
			holderView.item = bean;
			holderView.departNameTv.setText(bean.departName);
			// 是否加载下一级部门
			if (map_parent.containsKey(bean.enterId +"_" + bean.departId) && map_parent.get(bean.enterId +"_" + bean.departId)) {
				holderView.nextDepartLayout.setVisibility(View.VISIBLE);
				// A fresh listener per bind captures this row's bean. Drilling down reloads the
				// list and appends the department to the breadcrumb unless it is already there.
				holderView.nextDepartLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						parentid = bean.departId;
						searchDepartMent();

						NavigationTitleItem item = new NavigationTitleItem(bean.departId, bean.departName);
						if (!mNavigationList.contains(item)) {
							mNavigationList.add(item);
							mNavigationAdapter.notifyDataSetChanged();
						}
					}
				});
			} else {
				holderView.nextDepartLayout.setVisibility(View.GONE);
			}

			showCheckBox(holderView, bean);

			return convertView;
		}

		class HolderView {
			LinearLayout centerLayout;
			LinearLayout leftLayout;
			TextView departNameTv;
			TextView departMemberCountTv;
			CheckBox checkBox;
			ImageView icon;
			LinearLayout nextDepartLayout;
			ImageView nextDepartIv;
			TextView nextDepartTv;
			DepartBean item = null;

			/**
			 * Toggles the row's department in mSelectSet. A status of 1 means selected and removes
			 * it, 0 adds it, any other status changes nothing; only removal posts the two EventBus
			 * events.
			 */
			View.OnClickListener mOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item == null || mSelectSet == null) {
						return;
					}
					SelectMemberItem memberItem = SelectMemberItem.createDepartItem(item.departId,item.enterId);
					int selectedStatus = mSelectSet.contains(memberItem);
					switch (selectedStatus) {
					case 1: {
						boolean b = mSelectSet.remove(memberItem);
						if (b) {
							checkBox.setChecked(false);
							checkBox.setEnabled(true);
							EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
							EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
						}
					}
						break;
					case 0: {
						boolean succee = mSelectSet.add(memberItem);
						if (succee) {
							checkBox.setChecked(true);
							checkBox.setEnabled(true);
						}

					}
						break;
					default:
						break;
					}

					// A ticked department cannot be drilled into: its next-level controls are
					// disabled while checked.
					if (checkBox.isChecked()) {
						nextDepartLayout.setEnabled(false);
						nextDepartIv.setEnabled(false);
						nextDepartTv.setEnabled(false);
					} else {
						nextDepartLayout.setEnabled(true);
						nextDepartIv.setEnabled(true);
						nextDepartTv.setEnabled(true);
					}
				}
			};
		}

		/**
		 * Rebinds the checkbox only in multi mode; single mode returns at once.
		 */
		private void showCheckBox(HolderView viewHolder, DepartBean item) {
			//单选样式
			if (viewHolder.checkBox == null) {
				return;
			}else if(mShowContactType != MULTI_DEPART_TYPE){
					return;
			}
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			if (mSelectSet != null) {
				if (!TextUtil.isEmpty(item.departId)) {
					SelectMemberItem selectMemberItem = SelectMemberItem.obtainDepartItem(item.departId,item.enterId);
					int selectedStatus = mSelectSet.contains(selectMemberItem);
					// Rebinding from mSelectSet on every bind keeps recycled rows in step with the
					// selection; a row with an empty departId skips this lookup.
					AdapterSelectSet.setCheckBoxStatus(viewHolder.checkBox, selectedStatus);
				}
			}

			// Same rule as the row's toggle listener: a checked department's next-level controls
			// are disabled.
			if (viewHolder.checkBox.isChecked()) {
				viewHolder.nextDepartLayout.setEnabled(false);
				viewHolder.nextDepartIv.setEnabled(false);
				viewHolder.nextDepartTv.setEnabled(false);
			} else {
				viewHolder.nextDepartLayout.setEnabled(true);
				viewHolder.nextDepartIv.setEnabled(true);
				viewHolder.nextDepartTv.setEnabled(true);
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
