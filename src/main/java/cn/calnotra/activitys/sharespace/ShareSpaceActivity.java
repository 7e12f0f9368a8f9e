/*
 * Shows the shared-space files of one group (clan_id) and folder (fold_id), both read from the
 * launching Intent, as a paged pull-to-refresh list. From the list the user can open subfolders,
 * download files, delete an item through a swipe menu, upload, and search. A delayed handler
 * message starts the first page request. onSuccess and onError then append items to mlistClanroom,
 * take currentPage from the id of the answering Ajax, and switch the pull mode between start-only
 * and both ends. Search runs its own request with a separate parser and adapter. A sticky
 * ShareSpaceEvent with code 0 for the same group and folder puts the list back into refreshing.
 */
package cn.calnotra.activitys.sharespace;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.activitys.event.ShareSpaceEvent;
import cn.calnotra.application.FileLoaderConfig;
import cn.calnotra.dialog.CommonAlertDialog;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.file.loader.FileLoader;
import cn.calnotra.file.loader.listener.FileLoadStatusListener;
import cn.calnotra.lib.ajax.Ajax;
import cn.calnotra.lib.ajax.OnErrorListener;
import cn.calnotra.lib.ajax.OnSuccessListener;
import cn.calnotra.lib.ajax.Parser;
import cn.calnotra.lib.ajax.Response;
import cn.calnotra.lib.httpinterface.sharespace.Clanroom;
import cn.calnotra.lib.httpinterface.sharespace.EditShareFile.EditShareFileControl;
import cn.calnotra.lib.httpinterface.sharespace.EditShareFile.EditShareFileParser;
import cn.calnotra.lib.httpinterface.sharespace.EditShareFile.EditShareFileResponeModel;
import cn.calnotra.lib.httpinterface.sharespace.ShareSpaceControl;
import cn.calnotra.lib.httpinterface.sharespace.ShareSpaceParser;
import cn.calnotra.lib.httpinterface.sharespace.ShareSpaceResponeModel;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIUtils;
import cn.calnotra.view.SearchBarWidgetStyle3;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSMListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 共享空间
 * 
 */
public class ShareSpaceActivity extends SimbaBaseActivity implements
		PullToRefreshBase.OnRefreshListener2,OnSuccessListener, OnErrorListener {

	
	/**
	 * Intent extra keys read in initIntentData; the NAME_FNAME value becomes the title only when
	 * the folder id is non-zero.
	 */
	public static final String NAME_CLANID = "clan_id";
	public static final String NAME_FID = "f_id";
	public static final String NAME_FNAME = "F_NAME";
	
	private PullToRefreshSMListView mSmlv = null;
	private LinearLayout mPLinearlayout = null;
	
	private ShareSpaceAdapter mAdapter;
	/**
	 * Accumulated rows of every loaded page, given to both adapters at construction; the click and
	 * swipe handlers index straight into it, so it must match what the list shows.
	 */
	private List<Clanroom> mlistClanroom = new ArrayList<Clanroom>();
	
	/**
	 * totalPage comes from the server's pageCount; currentPage -1 means no page has loaded yet,
	 * and requests always ask for currentPage+1, so the first request is page 0.
	 */
	int totalPage = 0;
	int currentPage = -1;
	long clan_id = 0;
	private ShareSpaceControl control;
	private ShareSpaceParser parser;
	private ShareSpaceResponeModel model;
	private ViewGroup mLeftLayout;
	private TextView mHeaderRightText;
	private LinearLayout mSearchContentLayout;
	private SearchBarWidgetStyle3 mSearchBar;
	private ListView mSearchListView;
	private ShareSpaceAdapter mSearchShareSpaceAdapter;
	private LinearLayout mSearchEmptyLayout;
	private TextView mEmptyResultText;
	private TextView tv_noteSmall;
	private TextView tv_title;
	
	/**
	 * Defaults to 0 when the extra is absent; initComponentValue shows fold_name only for a
	 * non-zero id.
	 */
	long fold_id = 0;
	String fold_name = "";
	/**
	 * Each new request overwrites this field, so onDestroy cancels only the most recent one.
	 */
	Ajax ajax = null;
	/**
	 * Shared by the loading dialog and the delete progress dialog; dismissDialog closes whichever
	 * was assigned last.
	 */
	Dialog pDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharespace);
		initIntentData();
		initComponent();
		initComponentValue();
		initEvent();
		// Message what=0 triggers the first load after 400 ms; onDestroy removes it if it is still
		// pending.
		handler.sendEmptyMessageDelayed(0, 400);
	}
	
	private void initIntentData() {
		Intent i = getIntent();
		clan_id = i.getLongExtra(NAME_CLANID, 0);
		fold_id = i.getLongExtra(NAME_FID, 0);
		fold_name = i.getStringExtra(NAME_FNAME);
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Redraws rows on every resume, so row state changed while another screen was on top is
		// shown.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Issues the first page request, then assigns the loading dialog to pDialog so the result
	 * callbacks can dismiss it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			refreshData();
			pDialog = new LoadingProgressDialogBuilder(ShareSpaceActivity.this);
		}
	};
	
	/**
	 * Full reload: clears rows and resets the counters, so currentPage+1 asks for page 0. A fresh
	 * parser is stored in the field because onSuccess checks this.parser for the outcome.
	 */
	private void refreshData(){
		mlistClanroom.clear();
		mAdapter.notifyDataSetChanged();
		currentPage = -1;
		totalPage = 0;
		control = new ShareSpaceControl(this);
		parser = new ShareSpaceParser();
		ajax = control.getRequestShareSpaceFile(""+clan_id, currentPage+1, fold_id, "", this, this, parser);
	}
	
	/**
	 * Next page without clearing; e.g. after currentPage 2 has loaded it asks for page 3, and
	 * onSuccess appends the result.
	 */
	private void requestData(){
		control = new ShareSpaceControl(this);
		parser = new ShareSpaceParser();
		ajax = control.getRequestShareSpaceFile(""+clan_id, currentPage+1, fold_id, "", this, this, parser);
	}
	
	/**
	 * The success lambda checks its own parser pa, not the field. On success it removes just this
	 * row locally instead of reloading. Both outcomes close pDialog, which is replaced with a
	 * progress dialog before the request is sent.
	 */
	private void requestDelFile(final Clanroom clanroom){
		EditShareFileControl control = new EditShareFileControl(this);
		final Parser pa = new EditShareFileParser();
		OnSuccessListener<EditShareFileResponeModel> success = (editShareFileResponeModel, response) -> {
			dismissDialog();
			if(pa.isSuccess()){
				ToastUtils.display(getActivity(), "删除成功");
				mlistClanroom.remove(clanroom);
				mAdapter.notifyDataSetChanged();
			}else{
				ToastUtils.display(getActivity(), pa.getErrMsg());
			}
		};
		OnErrorListener error = (ajax, response) -> {
			dismissDialog();
			ToastUtils.display(getActivity(), "删除失败");
		};
		pDialog = new ProgressDialogBuilder(getActivity(), "请稍候");
		control.getDelShareSpaceFile(""+clan_id, ""+clanroom.f_id, success, error, pa);
	}
	
	/**
	 * The delete request is sent only when the confirm button is pressed.
	 */
	private void showDelDialog(Clanroom clanroom){
		CommonAlertDialog.ClearBtnOnClickListener clickok = ()->{
			requestDelFile(clanroom);
		};
		Dialog d = new CommonAlertDialog(getActivity(), "确定", clickok);
		d.show();
	}
	
	/**
	 * When isNullData is true, describe is ignored and a fixed string resource is shown instead.
	 */
	private void showNoDataUI(String describe, boolean isNullData){
		mSmlv.setVisibility(View.INVISIBLE);
		mPLinearlayout.setVisibility(View.VISIBLE);
		
		if(isNullData){
			tv_noteSmall.setText(getResources().getString(R.string.note_for_sharespaceNoData_small));
		}else{
			tv_noteSmall.setText(describe);
		}
	}
	
	private void showDataUI(){
		mSmlv.setVisibility(View.VISIBLE);
		mPLinearlayout.setVisibility(View.INVISIBLE);
		
	}
	
	@Override
	public void onError(Ajax ajax, Response response) {
		if(clan_id==0){
		}
		// currentPage >= 0 means earlier pages are already shown, so a failed page keeps the list.
		// Otherwise the empty view's message depends on whether the network is available.
		if(currentPage>=0){
			showDataUI();
		}else{
			if(NetWorkUtils.isAvailable(this)){
				showNoDataUI("获取失败", false);
			}else{
				showNoDataUI("暂无网络连接", false);
			}
		}
		// The header action is hidden after a failure; onSuccess makes it visible again.
		mHeaderRightText.setVisibility(View.INVISIBLE);
		mSmlv.onRefreshComplete();
		dismissDialog();
	}
	
	private void dismissDialog(){
		if(pDialog!=null){
			pDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(Object v, Response response) {
		// For pageCount 3, an answer with id 1 gives 1+1 >= 3 false, so both pull ends stay on; id
		// 2 gives 3 >= 3, so only pull-down remains. With pageCount below 1 the empty view is
		// shown, but the rows are still appended.
		if(parser!=null && parser.isSuccess()){
			model = (ShareSpaceResponeModel) v;
			totalPage = model.pageCount;
			mHeaderRightText.setVisibility(View.VISIBLE);
			if(totalPage<1){
				showNoDataUI("", true);
			}else{
				showDataUI();
			}
			
			mlistClanroom.addAll(model.list_Clanroom);
			// The whole accumulated list is passed again, not only the new page.
			mAdapter.resetData(mlistClanroom);
			currentPage = response.getAjax().getId();
			if(currentPage+1>=totalPage){//以后没有更多数据，下拉刷新
				mSmlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				mSmlv.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}else{//加载失败
			// Same rule as onError: keep the list if a page was already shown, else show the
			// parser's error text.
			if(currentPage>=0){
				showDataUI();
			}else{
				showNoDataUI(parser.getErrMsg(), false);
			}
		}
		mSmlv.onRefreshComplete();
		dismissDialog();
	}
	
	protected void initComponent(){
		super.initComponent();
		mSmlv = (PullToRefreshSMListView)findViewById(R.id.sharespace_lv);
		
		mPLinearlayout = (LinearLayout)findViewById(R.id.sharespace_lineraLayout);
		
		mPLinearlayout.setVisibility(View.INVISIBLE);
		
		mLeftLayout = (ViewGroup)findViewById(R.id.header_layout_left);
		
		tv_title = (TextView)findViewById(R.id.sharespace_tv_title);
		
		tv_noteSmall = (TextView)findViewById(R.id.sharespace_tv_noteSmall);
		
		mHeaderRightText = (TextView)findViewById(R.id.sharespace_tv_right);
		
		mSearchContentLayout = (LinearLayout) findViewById(R.id.search_contain);
		mSearchBar = (SearchBarWidgetStyle3) findViewById(pro.simba.imsdk.R.id.search_bar);
		
		mSearchEmptyLayout = (LinearLayout) findViewById(R.id.search_layout_empty);
		mEmptyResultText = (TextView) findViewById(R.id.search_text_emptyresult);

		mSearchListView = (ListView) findViewById(R.id.search_listview);
		
		// The search area and search bar start hidden; prepareSearch and dismissSearchLayout
		// toggle the content area later.
		mSearchContentLayout.setVisibility(View.GONE);
		mSearchBar.setVisibility(View.GONE);
		mSearchBar.setSearchBarState(2);
		mSearchBar.setToggleCancelBtnStatusEnable(true);
		
		mHeaderRightText.setVisibility(View.VISIBLE);
		mHeaderRightText.setText(getString(R.string.upload_file));
	}
	
	protected void initComponentValue(){
		super.initComponentValue();
		// Both adapters start over the same list; search results later go only into
		// mSearchShareSpaceAdapter through resetData.
		mAdapter = new ShareSpaceAdapter(mlistClanroom,this);
		mSearchShareSpaceAdapter = new ShareSpaceAdapter(mlistClanroom, this);
		mSmlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mSmlv.setAdapter(mAdapter);
		mSearchListView.setAdapter(mSearchShareSpaceAdapter);
		if(fold_id!=0){
			tv_title.setText(fold_name);
		}
	}
	
	/**
	 * The header label also acts as the mode: the click handler compares the text with the upload
	 * and download strings to pick an action.
	 */
	public void setRightText(int chooseSize){
		if(chooseSize>0){
			mHeaderRightText.setText(getString(R.string.down_file));
			mHeaderRightText.setVisibility(View.VISIBLE);
		}else{
			mHeaderRightText.setText(getString(R.string.upload_file));
		}
	}
	
	protected void initEvent(){
		super.initEvent();
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {


			@Override
			public void create(SwipeMenu menu) {
				createMenu3(menu);
			}

			// One menu item, the remove button, 90 dp wide; index 0 in the click listener refers
			// to it.
			private void createMenu3(SwipeMenu menu) {
				SwipeMenuItem removeItem = new SwipeMenuItem(getActivity());
				removeItem.setBackground(new ColorDrawable(Color.rgb(229, 24,
						94)));
				removeItem.setWidth(UIUtils.dp2px(getActivity(), 90));
				removeItem.setTitle(R.string.remove);
				removeItem.setTitleColor(Color.WHITE);
				removeItem.setTitleSize(14);
				menu.addMenuItem(removeItem);
			}
		};


		mSmlv.getRefreshableView().setMenuCreator(creator);
		mSmlv.getRefreshableView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// index:0  第一个删除按钮
				final Clanroom clanroom = mlistClanroom.get(position);
				if(clanroom!=null){
					showDelDialog(clanroom);
				}
				return false;
			}
		});
		
		mSmlv.setOnRefreshListener(this);
		mSmlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // Row lookup is position-1 here.
				 Clanroom clanroom = mlistClanroom.get(position-1);
				// A directory opens another instance of this screen with that row's group, folder
				// id and name; any other row opens the download screen.
				if(clanroom!=null && clanroom.isDir()){
					// 启动新的activity
					ActivityUtil.toShareSpaceActitivty(getActivity(), clanroom.clan_id, clanroom.f_id, clanroom.objRealName);
					
				}else if(clanroom!=null){
					// 下载
					ActivityUtil.toDownLoadFileActivity(getActivity(), clanroom.downUrl, clanroom.objRealName, clanroom.objsize, 2, clanroom.clan_id, clanroom.grouptype, clanroom);
				}
			}
		});
		
		mSearchBar.setOnSearchListener2(new SearchBarWidgetStyle3.OnSearchListener(){
			@Override
			public void prepareSearch() {
				mSearchContentLayout.setVisibility(View.VISIBLE);
				mEmptyResultText.setVisibility(View.GONE);
				mSearchListView.setVisibility(View.GONE);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSearchChange(String search) {
				// The keyword is trimmed. A non-empty keyword requests page 0 with its own parser,
				// and the results only feed the search adapter. It overwrites the control, ajax
				// and model fields. An empty keyword hides the list and shows the empty layout
				// without the result text.
				if(search != null){
					search = search.trim();
					if(search.length() >0){
						control = new ShareSpaceControl(ShareSpaceActivity.this);
						final ShareSpaceParser searchParser = new ShareSpaceParser();
						ajax = control.getRequestShareSpaceFile(""+clan_id, 0, fold_id, search, 
								new OnSuccessListener<ShareSpaceResponeModel>() {
									@Override
									public void onSuccess(ShareSpaceResponeModel v, Response response) {
										// A failed parse and a network error both end in the same
										// empty-result state.
										if(searchParser.isSuccess()){
											model = v;
											mSearchShareSpaceAdapter.resetData(v.list_Clanroom);
											mSearchShareSpaceAdapter.notifyDataSetChanged();
											if (mSearchShareSpaceAdapter.getCount() > 0) {
												mSearchListView.setVisibility(View.VISIBLE);
												mSearchEmptyLayout.setVisibility(View.GONE);
											}
											else {
												mSearchListView.setVisibility(View.GONE);
												mSearchEmptyLayout.setVisibility(View.VISIBLE);
												mEmptyResultText.setVisibility(View.VISIBLE);
											}
										}
										else{//加载失败
											mSearchListView.setVisibility(View.GONE);
											mSearchEmptyLayout.setVisibility(View.VISIBLE);
											mEmptyResultText.setVisibility(View.VISIBLE);
										}
									}
								}, 
								new OnErrorListener(){

									@Override
									public void onError(Ajax ajax, Response response) {
										mSearchListView.setVisibility(View.GONE);
										mSearchEmptyLayout.setVisibility(View.VISIBLE);
										mEmptyResultText.setVisibility(View.VISIBLE);
									}
									
								},
								searchParser);
					}
					else {
						mSearchListView.setVisibility(View.GONE);
						mSearchEmptyLayout.setVisibility(View.VISIBLE);
					}
				}
				
			}

			@Override
			public void onSearchCancel() {
				//返回之前的view
				dismissSearchLayout();
			}
		});
		
		mLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Tapping the empty-result area closes the search panel, as cancelling does.
		mSearchEmptyLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismissSearchLayout();
			}
		});
		
		mHeaderRightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With the upload label it opens the file explorer for this group and folder; with
				// the download label it starts downloads for the rows selected in the main
				// adapter.
				if(mHeaderRightText.getText().equals(getString(R.string.upload_file))){
					ActivityUtil.toFileExplorer(clan_id, fold_id, ShareSpaceActivity.this);
				}else if(mHeaderRightText.getText().equals(getString(R.string.down_file))){
					final Clanroom[] urls = mAdapter.getSelect();
					if(urls!=null && urls.length>0){
						for(final Clanroom clanroom : urls){
							// For each selected row, only the onUnStart status starts a download;
							// files already waiting, loading or present, and a missing SD card,
							// are left alone.
							FileLoader.getInstance().fileLoadStatusCallBack(FileLoaderConfig.shareSpaceOptions, clanroom.downUrl, clanroom.objRealName, new FileLoadStatusListener(){

								@Override
								public void onUnStart() {
									FileLoader.getInstance().loadFile(clanroom.downUrl, clanroom.objRealName, clanroom.objsize, FileLoaderConfig.shareSpaceOptions);
								}

								@Override
								public void onFileWaitLoading() {
									
								}

								@Override
								public void onFileLoading() {
									
								}

								@Override
								public void onSdCardIsNotExist() {
									
								}

								@Override
								public void onAlreadyExists(String filepath) {
									
								}
								
							});
						}
						// After the downloads are queued, the selection is cleared and the label
						// goes back to upload.
						mAdapter.clearSelect();
						mAdapter.notifyDataSetChanged();
						setRightText(0);
					}
				}
				
			}
		});
	}
	
	protected void dismissSearchLayout(){
		mSearchContentLayout.setVisibility(View.GONE);
		mEmptyResultText.setVisibility(View.GONE);
		mSearchBar.hideInputStatus();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		refreshData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		requestData();
	}
	
	/**
	 * A sticky subscription delivered on the main thread. Only code 0 whose group and folder both
	 * match this screen sets the list refreshing.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ShareSpaceEvent event){
		if(event!=null){
			switch (event.code) {
			case 0:
				if(event.groupid==clan_id && fold_id == event.foldid){
					mSmlv.setRefreshing(true);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops the pending first-load message and cancels the last request before the activity
		// goes away.
		handler.removeMessages(0);
		if(ajax != null)
			ajax.cancel();
		super.onDestroy();
	}
}
