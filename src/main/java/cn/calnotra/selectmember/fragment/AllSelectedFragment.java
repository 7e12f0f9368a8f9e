/*
 * Shows the members already chosen in a ListView, using an AllSelectedAdapter that reads from a
 * shared AdapterSelectSet. The view is built in onViewCreated. Every onResume then hides the
 * keyboard and rebinds the adapter to the current set. An UpdateUI event, delivered on the main
 * thread, rebinds the adapter and redraws the list.
 */
package cn.calnotra.selectmember.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.selectmember.adapter.AllSelectedAdapter;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.KeyBoardUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllSelectedFragment extends BaseSelectUserFragment{

	private ListView mListView;
	
	protected AllSelectedAdapter allSelectedAdapter;
	/**
	 * Starts as an empty set so initData always has something to bind; the constructor or
	 * setAdapterSelectSet replace it with the shared one.
	 */
	protected AdapterSelectSet<SelectMemberItem> mSelectSet = new AdapterSelectSet<>();
	
	public AllSelectedFragment() {
	}
	
	@SuppressLint("ValidFragment")
	public AllSelectedFragment(AdapterSelectSet<SelectMemberItem> mSelectSet) {
		super();
		this.mSelectSet = mSelectSet;
	}
	
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_selected, container, false);
    }
	
	@Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponent(view);
        initEvent();
    }
	
	@Override
	public void setAdapterSelectSet(AdapterSelectSet<SelectMemberItem> mSelectSet) {
		this.mSelectSet = mSelectSet;
	}
	
	/**
	 * Reuses the adapter made in initComponent and only builds one if none exists; a null set
	 * leaves whatever set the adapter already holds.
	 */
	protected void initData() {
		
		if(allSelectedAdapter == null){
			allSelectedAdapter = new AllSelectedAdapter(getActivity());
			
		}
		
		if(mSelectSet != null){
			allSelectedAdapter.setAdapterSelectSet(mSelectSet);
		}
		
		mListView.setAdapter(allSelectedAdapter);
	}

	/**
	 * Rebinding on each resume lets changes made to the set while this fragment was hidden show
	 * up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		hideKeyBoard();
		initData();
	}
	
	@Override
	protected void initComponent(View view) {
		super.initComponent(view);
		mListView = (ListView)view.findViewById(R.id.select_listview);
		allSelectedAdapter = new AllSelectedAdapter(getActivity());
	}
	@Override
	protected void initEvent() {
		super.initEvent();
	}
	
	/**
	 * Empty marker type: posting an UpdateUI makes the list re-read mSelectSet and redraw.
	 */
	public static class UpdateUI{};
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateUI event){
		if(event != null){
			allSelectedAdapter.setAdapterSelectSet(mSelectSet);
			allSelectedAdapter.notifyDataSetChanged();
		}
	}
	
	public void hideKeyBoard(){
		if(mSearchBar != null){
			KeyBoardUtil.hideSoftInput(mSearchBar);
		}
	}
}
