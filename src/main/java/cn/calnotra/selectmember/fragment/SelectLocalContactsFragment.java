/*
 * Lists the device contacts held in a shared cache, with an alphabetic fast-scroll bar, and marks
 * them against a shared selection set. initData binds the cached split list at once when loading
 * has finished, or starts the cache's load; a CONTACT_CHANGE phone database event rebinds it.
 * Creating the view also requests call-log permission and either loads call-record data or shows a
 * permission dialog, and that subscription is dropped in onDestroy.
 */
package cn.calnotra.selectmember.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.BaseSelectContactFragment;
import cn.calnotra.activitys.newteleconference.manager.LocalAllContactsCache;
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.cache.CallRecordCacheManager;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.selectmember.adapter.SelectLocalContactsAdapter;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.view.QuickAlphabeticBar;

import com.tbruyelle.rxpermissions.RxPermissions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * <p/>
 * 选择本地联系人
 * <p/>
 */
public class SelectLocalContactsFragment extends BaseSelectContactFragment {


	SelectLocalContactsAdapter adapter = null;
	View viewfrag;
	ListView lv;
	QuickAlphabeticBar bar;
	TextView fast_position;
	private Subscription subscription;

	public SelectLocalContactsFragment() {

	}

	@SuppressLint("ValidFragment")
	public SelectLocalContactsFragment(AdapterSelectSet<SelectMemberItem> selectSet) {
		this();
		// The no-argument constructor runs first, and then the shared selection set is stored.
		mSelectSet = selectSet;
	}

	public void setAdapterSelectSet(AdapterSelectSet<SelectMemberItem> selectSet) {
		this.mSelectSet = selectSet;

		// With no adapter yet, setAdapter applies mSelectSet when it builds one.
		if (adapter != null) {
			adapter.setAdapterSelectSet(this.mSelectSet);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		viewfrag = inflater.inflate(R.layout.tm_include_localcontacts, container, false);

		initComponent(viewfrag);
		initEvent();
		initData();

		// A granted permission loads call records and a refusal shows the common permission
		// dialog; errors reach an empty handler and are ignored.
		subscription = new RxPermissions(getActivity()).request(Manifest.permission.READ_CALL_LOG)
				.subscribe(aBoolean -> {
					if (aBoolean) {
						CallRecordCacheManager.getInstance().initCallRecordData();
					} else {
						PermissionUtil.showCommonPermissionDialog(getActivity());
					}
				}, throwable -> {
				});
		return viewfrag;

	}

	@Override
	protected void initComponent(View view) {
		super.initComponent(view);
		// Looks up views in viewfrag rather than the view parameter; onCreateView passes viewfrag,
		// so both refer to the same view.
		lv = (ListView) viewfrag.findViewById(R.id.fragLocalcontacts_lv);
		bar = (QuickAlphabeticBar) viewfrag.findViewById(R.id.fast_scroller);
		fast_position = (TextView) viewfrag.findViewById(R.id.fast_position);
	}

	public void initData() {
		// Three cases: a load in progress does nothing and waits for the change event, a finished
		// load binds at once, and otherwise the cache starts loading.
		if (!LocalAllContactsCache.getInstance().isLoadingData) {
			if (LocalAllContactsCache.getInstance().isLoadFinish) {
				setAdapter();
			} else if (!LocalAllContactsCache.getInstance().isLoadingData) {
				LocalAllContactsCache.getInstance().startLoadData(getActivity());
			}
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}


	private void setAdapter() {

		// Skipped when the fragment is detached, since the adapter needs the activity; each call
		// builds a new adapter over the cache's current splits.
		if (getActivity() != null) {
			adapter = new SelectLocalContactsAdapter(getActivity(), LocalAllContactsCache.getInstance().allContactSplits, bar);
			adapter.setAdapterSelectSet(mSelectSet);
			lv.setAdapter(adapter);
			bar.initFastposition(fast_position);
			bar.setListView(lv);
			bar.setVisibility(View.VISIBLE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventConstant.EventPhoneDB type) {
		// Only CONTACT_CHANGE rebinds the list; other phone database events are ignored.
		if (type == EventConstant.EventPhoneDB.CONTACT_CHANGE) {

			setAdapter();
		}
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SelectUserActivity.ToggleContactEvent event) {
		// A hidden fragment skips the redraw.
		if (!isHidden()) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unSubscription();
	}

	public void unSubscription() {
		// The isUnsubscribed check makes a second call do nothing.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}

	}
}
