/*
 * Lets the user pick contacts from the address book into a shared selection list, shown as a
 * horizontal strip, and reports a confirm tap through OnClickBtnSureListener. The full list comes
 * from LocalAllContactsCache. If the cache has not finished loading, initData starts the load and
 * shows a loading dialog; initData runs again on a CONTACT_CHANGE event or request code 1008.
 * Tapping a row in the main list toggles it in the static list_choose, tapping a strip item
 * removes it, and both adapters are redrawn after each change. Search text runs in a background
 * SearchTask, whose result replaces the main list only if it is still the latest task.
 */
package cn.calnotra.activitys.org.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.BaseFragment;
import cn.calnotra.activitys.newteleconference.manager.LocalAllContactsCache;
import cn.calnotra.activitys.org.adapter.AdderssBookChooseAdapter;
import cn.calnotra.activitys.org.adapter.MembersForChooseAdapter;
import cn.calnotra.application.EventConstant;
import cn.calnotra.cache.CallRecordCacheManager;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.util.Contact;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.view.QuickAlphabeticBar;
import cn.calnotra.view.SearchBarWidgetStyle2;

import com.cn.task.GenericTask;
import com.cn.task.TaskAdapter;
import com.cn.task.TaskListener;
import com.cn.task.TaskParams;
import com.cn.task.TaskResult;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class ChooseContactFragment extends BaseFragment{
	private QuickAlphabeticBar alpha;
	private TextView tv_fastposition;
	private ListView mListView;
	private AdderssBookChooseAdapter addressBookAdapter;
	MembersForChooseAdapter adapter_choose;
	private Button btn_sure;
	/**
	 * Static, so the selection can be read by whoever handles the confirm callback; onCreate
	 * clears it, so each new fragment starts with an empty selection.
	 */
	public static List<Contact> list_choose = new ArrayList<Contact>();
	private TwoWayGridView mListView_choose;
	protected View view_frag;
	OnClickBtnSureListener listenerClickBtnSure;
	/**
	 * Cleared in onDestroy only while it still points at this fragment, so destroying an older
	 * fragment does not drop a newer one.
	 */
	private static ChooseContactFragment instance;

	Context ctx;

	/**
	 * 搜索框
	 */
	private SearchBarWidgetStyle2 searchBarWidget;
	/**
	 * Contact-count threshold that chooses which search-listener setter initEvent uses.
	 */
	private final int maxChangeSearchNum = 500;
	/**
	 * One list object reused for every search result: it is cleared and refilled on the main
	 * thread in onPostExecute, then handed to resetAdapter.
	 */
	private List<Contact> resultList = new ArrayList<Contact>();
	/**
	 * Copy of the cache's allContactSplits and the source the search task filters; it stays null
	 * until initData finds the cache loaded.
	 */
	private List<Contact> allContacts = null;
	/**
	 * 搜索数据任务
	 */
	private GenericTask mSearchListTask;

	/**
	 * Shown while the cache loads; the next initData that finds the load finished dismisses it and
	 * sets this back to null.
	 */
	Dialog pDialog;

	private Subscription subscription;

	/**
	 * Returns the cached fragment while it is alive; once it is destroyed a new one is made.
	 */
	public static ChooseContactFragment newInstance(){
		if(instance == null)
			instance = new ChooseContactFragment();
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		// Without this, the static selection would still hold contacts from an earlier fragment.
		list_choose.clear();
		adapter_choose = new MembersForChooseAdapter(getActivity());


		// On grant the call-record cache is filled; on denial a generic permission dialog is
		// shown. Errors are only printed.
		subscription = new RxPermissions(getActivity()).request(Manifest.permission.READ_CALL_LOG).subscribe(aBoolean -> {
			if (aBoolean) {
				CallRecordCacheManager.getInstance().initCallRecordData();
			} else {
				PermissionUtil.showCommonPermissionDialog(getActivity());
			}
		}, throwable -> throwable.printStackTrace());
		addSubscribe(subscription);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Views must be looked up first, because initData and initEvent use them.
		view_frag = inflater.inflate(R.layout.frag_choose_contact, container, false);
		initComponent(view_frag);
		initComponentValue();
		initEvent();
		return view_frag;
	}

	protected void initComponent(View view) {
		searchBarWidget = (SearchBarWidgetStyle2) view.findViewById(R.id.chooseContact_searchbar);
		searchBarWidget.setSearchBarState(SearchBarWidgetStyle2.LAYOUT_STATE_EDIT_NO_CANCEL);
		mListView = (ListView) view.findViewById(R.id.chooseContact_lv);
		alpha = (QuickAlphabeticBar) view.findViewById(R.id.fast_scroller);
		tv_fastposition = (TextView) view.findViewById(R.id.fast_position);
		mListView_choose = (TwoWayGridView) view.findViewById(R.id.gridview);
		btn_sure = (Button) view.findViewById(R.id.chooseContact_btn_sure);
	}

	protected void initComponentValue() {
		initData();
	}

	public void setListenerClickBtnSure(OnClickBtnSureListener listener){
		this.listenerClickBtnSure = listener;
	}

	public interface OnClickBtnSureListener{
		void onClickBtnSure();
	}

	/**
	 * The adapter is built on the first call and afterwards only gets a new list, so the same
	 * adapter object serves both the full list and search results. The alphabet bar is rebound to
	 * the list on every call.
	 */
	private void resetAdapter(List<Contact> list_data){
		if(addressBookAdapter == null){
			addressBookAdapter = new AdderssBookChooseAdapter(getActivity(), list_data, alpha);
		}else{
			addressBookAdapter.setList(list_data);
		}
		mListView.setAdapter(addressBookAdapter);
		addressBookAdapter.setAlpha(alpha);
		alpha.initFastposition(tv_fastposition);
		alpha.setListView(mListView);
		alpha.setVisibility(View.VISIBLE);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

		// The strip adapter is bound to the static list itself, so later adds and removes on
		// list_choose only need notifyDataSetChanged.
		adapter_choose.setList(list_choose);
		mListView_choose.setAdapter(adapter_choose);

		// If the cache has loaded, its contacts are copied and shown. Otherwise loading starts and
		// a dialog appears, and the main list stays without an adapter until initData runs again.
		if(LocalAllContactsCache.getInstance().isLoadFinish){
			if (pDialog != null){
				pDialog.dismiss();
				pDialog = null;
			}

			if(allContacts == null){
				allContacts = new ArrayList<>();
			}

			// Cleared before refilling so repeated initData calls do not duplicate contacts.
			allContacts.clear();
			for(Contact b : LocalAllContactsCache.getInstance().allContactSplits){
				allContacts.add(b);
			}

			resetAdapter(allContacts);

		}else{
			LocalAllContactsCache.getInstance().startLoadData(getActivity());
			pDialog = new LoadingProgressDialogBuilder(getActivity());
		}
	}

	@Override
	public void initEvent() {
		mListView_choose.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
			public void onItemClick(TwoWayAdapterView<?> parent, View view,
									int position, long id) {
				// position indexes list_choose directly, because the strip adapter is bound to
				// that list. The main adapter is redrawn too, so the removed contact's row changes
				// state.
				list_choose.remove(position);
				adapter_choose.notifyDataSetChanged();
				addressBookAdapter.notifyDataSetChanged();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Confirm does nothing when the selection is empty or no listener is set.
				if(listenerClickBtnSure != null && list_choose.size() > 0){
					listenerClickBtnSure.onClickBtnSure();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View arg1, int position, long arg3) {
				// Each tap toggles the contact: if it is not selected it is appended and the strip
				// scrolls to its end; if it is selected it is removed. contains and remove depend
				// on Contact equality.
				Contact contact = (Contact)(addressBookAdapter.getItem(position));
				//没有添加该人员
				if(!list_choose.contains(contact)){
					list_choose.add(contact);
					addressBookAdapter.notifyDataSetChanged();
					adapter_choose.notifyDataSetChanged();
					mListView_choose.smoothScrollToPosition(adapter_choose.getCount());
				}
				else{
					//删除人员
					list_choose.remove(contact);
					addressBookAdapter.notifyDataSetChanged();
					adapter_choose.notifyDataSetChanged();
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {


			}
		});

		SearchBarWidgetStyle2.OnSearchListener searchLst = new SearchBarWidgetStyle2.OnSearchListener() {

			@Override
			public void onSearchChange(String search) {
				String filter = null;
				if(search != null){
					filter = search.trim();
				}
				//filterStr变量标识当前搜索的状态
				if(addressBookAdapter!=null && (filter == null || !addressBookAdapter.filterStr.equals(filter))){
					addressBookAdapter.filterStr = filter;
					searchChange(filter);
				}
			}

			@Override
			public void onSearchCancel() {
				searchBarWidget.hideInputStatus();
			}
		};

		// Uses the count known when the view is created. With 501 loaded contacts
		// setOnSearchListener2 is used; with 500, or with the cache still loading (allContacts
		// null), setOnSearchListener is used.
		if(allContacts != null && allContacts.size() > maxChangeSearchNum){
			searchBarWidget.setOnSearchListener2(searchLst);
		}else{
			searchBarWidget.setOnSearchListener(searchLst);
		}
	}

	/**
	 * 搜索数据变化
	 * @param filter
	 */
	private void searchChange(String filter) {
		// A running search is cancelled first. Either way a new SearchTask is created, because an
		// AsyncTask can execute only once.
		if (mSearchListTask != null && (mSearchListTask.getStatus() == AsyncTask.Status.RUNNING)) {
			mSearchListTask.cancelRuning();
			mSearchListTask.cancel(true);

			mSearchListTask = new SearchTask();
			mSearchListTask.setListener(mSearchTaskListener);
			TaskParams params = new TaskParams();
			params.put("filter", filter);
			mSearchListTask.execute(params);
		}else {
			mSearchListTask = new SearchTask();
			mSearchListTask.setListener(mSearchTaskListener);
			TaskParams params = new TaskParams();
			params.put("filter", filter);
			mSearchListTask.execute(params);
		}
	}

	/**
	 * Reads the "filter" value put in by searchChange and stores the matches in found, for the
	 * listener to read after the task ends.
	 */
	public class SearchTask extends GenericTask {
		private List<Contact> found;
		@Override
		public TaskResult _doInBackground(TaskParams... params) {
			String filter = (String) params[0].get("filter");

			// The matches are built in the background and copied into resultList in onPostExecute.
			found = new ArrayList<Contact>(LocalAllContactsCache.search(allContacts, filter));

			return TaskResult.OK;
		}
	}

	public TaskListener mSearchTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// The identity check drops results from a task that a newer search has replaced, so a
			// slower old search cannot overwrite newer results.
			if(TaskResult.OK == result && task == mSearchListTask){
				resultList.clear();
				resultList.addAll(((SearchTask) task).found);
				resetAdapter(resultList);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1008 reloads the contact list from the cache when the launched screen
		// returns.
		if(1008==requestCode){
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventConstant.EventPhoneDB type){
		// A change in the contact database reloads the list from the cache through initData.
		if (type == EventConstant.EventPhoneDB.CONTACT_CHANGE){
			initData();
		}
	}

	/**
	 * 注册EventBus后必须实现对应订阅方法（onEvent）否则在调用EventBus.getDefault().register(this);会出现异常
	 * @param type
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Integer type){
		// Code 4098 only redraws both lists and reloads no data. The main adapter is null-checked
		// because it exists only after the cache has loaded once.
		if(4098 == type.intValue()){
			adapter_choose.notifyDataSetChanged();
			if (addressBookAdapter != null) {
				addressBookAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
