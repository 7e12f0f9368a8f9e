/*
 * Shows a scrolling list of shared files (all, department or group scope, or the contents of one
 * folder) loaded over HTTP in two steps: first a request for the page count, then one request per
 * page. onCreate sets up the views and posts a delayed message that calls refreshData. refreshData
 * clears the list and asks for the page count, handlerFilePage asks for page 1 when there are
 * pages, and each reply handled by handlerFiles is appended; pulling up asks for the next page. A
 * search bar sends its own request whose results fill a second adapter that shares the main
 * adapter's selection set, and the header button downloads the selected files.
 */
package cn.calnotra.activitys.sharespace;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.DownloadFileActivity;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.application.FileLoaderConfig;
import cn.calnotra.cache.PullRefreshTimeCache;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.file.loader.FileLoader;
import cn.calnotra.file.loader.listener.SimpleFileLoadStatusListener;
import cn.calnotra.lib.ajax.Ajax;
import cn.calnotra.lib.ajax.OnErrorListener;
import cn.calnotra.lib.ajax.OnSuccessListener;
import cn.calnotra.lib.ajax.Response;
import cn.calnotra.lib.ajax.SimpleHttpListener;
import cn.calnotra.lib.httpinterface.sharespace.Clanroom;
import cn.calnotra.lib.httpinterface.sharespace.allsharefilepage.AllSpaceFilePageControl;
import cn.calnotra.lib.httpinterface.sharespace.allsharefilepage.AllSpaceFilePageParser;
import cn.calnotra.lib.httpinterface.sharespace.allsharefilepage.AllSpaceFilePageResponeModel;
import cn.calnotra.lib.httpinterface.sharespace.allsharefiles.AllSpaceFileControl;
import cn.calnotra.lib.httpinterface.sharespace.allsharefiles.AllSpaceFileParser;
import cn.calnotra.lib.httpinterface.sharespace.allsharefiles.AllSpaceFileResponeModel;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.view.SearchBarWidgetStyle3;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSMListView;

import java.util.ArrayList;
import java.util.List;

public class AllShareSpaceActivity extends SimbaBaseActivity implements PullToRefreshBase.OnRefreshListener2, OnSuccessListener, OnErrorListener
{
	/**
	 * Passed with each request and read back in onSuccess through response.getAjax().getId(); any
	 * id other than AJAX_FILE_ID is handled as a page-count reply.
	 */
	public static final int AJAX_PAGE_ID = 0;// 获取总页数的网络请求
	public static final int AJAX_FILE_ID = 1;// 每一页中内容的网络请求

	/**
	 * Sent as the clan type in both requests when the screen is not showing a folder; read from
	 * the NAME_CLAN_TYPE extra, which defaults to CLANTYPE_ALL.
	 */
	public static final int CLANTYPE_ALL = 0;// 所有共享文件
	
	public static final int CLANTYPE_DEP = 1;// 部门共享文件
	
	public static final int CLANTYPE_GROUP = 2;// 共享空间的文件

	/**
	 * Intent extra keys read in initIntentData; a non-zero f_id makes the screen list that folder
	 * instead of a whole space.
	 */
	public static final String NAME_FID = "f_id";

	public static final String NAME_FNAME = "folderName";

	public static final String NAME_CLAN_TYPE = "clantype";

	// 共享文件的类型
	int mClanType = CLANTYPE_ALL;

	PullToRefreshSMListView mSmlv = null;

	LinearLayout mPLinearlayout = null;

	ShareSpaceAdapter mAdapter;

	ViewGroup mLeftLayout;
	
	TextView mtv_title;

	TextView tv_noteSmall;

	TextView mHeaderRightText;

	private LinearLayout mSearchContentLayout;

	private LinearLayout mSearchEmptyLayout;

	private TextView mEmptyResultText;

	private ListView mSearchListView;

	private ShareSpaceAdapter mSearchShareSpaceAdapter;

	private SearchBarWidgetStyle3 mSearchBar;

	/**
	 * Backing list of mAdapter: it is cleared by refreshData and grows by one page per successful
	 * handlerFiles call, and item clicks index into it.
	 */
	List<Clanroom> mlist_Clanroom = new ArrayList<Clanroom>();

	AllSpaceFileControl control;

	AllSpaceFilePageControl pageControl;

	AllSpaceFileResponeModel model;

	AllSpaceFileParser parser;

	AllSpaceFileParser searchParser;

	AllSpaceFilePageParser pageParser;

	AllSpaceFilePageResponeModel pageModel;

	/**
	 * Chooses the folder variant of both the page-count and the page request.
	 */
	boolean misFolder = false;

	/**
	 * mtotalPage comes from the page-count reply; mcurrentPage counts the pages loaded, and the
	 * next request asks for mcurrentPage + 1.
	 */
	int mtotalPage = 0;

	int mcurrentPage = 0;

	long mfold_id = 0;

	String mfold_name = "";

	/**
	 * Overwritten by every request this screen starts, search requests included.
	 */
	Ajax majax = null;

	/**
	 * Assigned only on the automatic load (handler message 0); dismissDialog does nothing while it
	 * is null.
	 */
	Dialog pDialog = null;
	
	private ImageView noDataImage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharespace);
		initIntentData();
		initComponent();
		initComponentValue();
		initEvent();
		PullRefreshTimeCache.getInstance().setLastUpdateTime(getApplicationContext(), 0L);
		// Message 0 starts the first load after 100 ms; onDestroy removes it if it is still
		// queued.
		handler.sendEmptyMessageDelayed(0, 100); // 自动刷新
	}

	@Override
	protected void onDestroy()
	{
		// The first load is still pending for 100 ms after onCreate: it must not start on a closed screen.
		handler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Closing the search here also restores the pull mode that prepareSearch saved.
		mSearchBar.cancel();
		dismissSearchLayout();
	}

	private void initIntentData()
	{
		Intent i = getIntent();
		mfold_id = i.getLongExtra(NAME_FID, 0);
		// A folder id of 0 means no folder, i.e. a whole space is listed.
		misFolder = mfold_id == 0 ? false : true;
		mfold_name = i.getStringExtra(NAME_FNAME);
		mClanType = i.getIntExtra(NAME_CLAN_TYPE, CLANTYPE_ALL);
	}

	/**
	 * Message 0 is the automatic load and is skipped while a pull refresh is already running;
	 * message 1 only ends a pull refresh that onPullDownToRefresh chose not to perform.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				if (!mSmlv.isRefreshing())
				{
					pDialog = new LoadingProgressDialogBuilder(AllShareSpaceActivity.this);
					refreshData();
				}
				break;

			case 1:
				mSmlv.onRefreshComplete();
				break;

			default:
				break;
			}
		}

	};

	private void refreshData()
	{
		// Resets the list and both counters so the load that follows starts again from page 1
		// without leaving old rows.
		mlist_Clanroom.clear();
		mAdapter.notifyDataSetChanged();
		mcurrentPage = 0;
		mtotalPage = 0;
		getAllFilePage();
	}

	private void getAllFilePage()
	{
		pageControl = new AllSpaceFilePageControl(this);
		pageParser = new AllSpaceFilePageParser();
		if (misFolder)
		{
			// The empty string is the search text for the normal listing; the folder id is
			// narrowed to int for this request.
			majax = pageControl.getRequestAllSpaceFolderPage(AJAX_PAGE_ID, (int) mfold_id, "", AllShareSpaceActivity.this, AllShareSpaceActivity.this, pageParser);
		}
		else
		{
			majax = pageControl.getRequestAllSpaceFilePage(AJAX_PAGE_ID, mClanType, "", AllShareSpaceActivity.this, AllShareSpaceActivity.this, pageParser);
		}
	}

	private void getNextPageFiles()
	{
		control = new AllSpaceFileControl(this);
		parser = new AllSpaceFileParser();
		if (misFolder)
		{
			// Pages are asked for as mcurrentPage + 1, and mcurrentPage grows only on a successful
			// reply, so a page that failed is asked for again on the next pull-up.
			majax = control.getRequestAllFolderFiles(AJAX_FILE_ID, mcurrentPage + 1, (int) mfold_id, "", AllShareSpaceActivity.this, AllShareSpaceActivity.this, parser);
		}
		else
		{
			majax = control.getRequestAllSpaceFile(AJAX_FILE_ID, mcurrentPage + 1, mClanType, "", AllShareSpaceActivity.this, AllShareSpaceActivity.this, parser);
		}
	}
	
	protected void downLoadFiles()
	{
		Clanroom[] selectedFiles = mAdapter.getSelect();
		if(selectedFiles!=null && selectedFiles.length>0)
		{
			for(final Clanroom clanroom:selectedFiles)
			{
				// loadFile is called only from onUnStart, so a file is queued only when the loader
				// reports it as not started.
				FileLoader.getInstance().fileLoadStatusCallBack(FileLoaderConfig.shareSpaceOptions,
						clanroom.downUrl, clanroom.objRealName, new SimpleFileLoadStatusListener() {
							
					@Override
					public void onUnStart() {
						FileLoader.getInstance().loadFile(clanroom.downUrl, 
    							clanroom.objRealName, clanroom.objsize, FileLoaderConfig.shareSpaceOptions);
					}
				});
			}
			
			// The selection is cleared after queueing, and both adapters are redrawn because they
			// share one selection set.
			mAdapter.clearSelect();
			mAdapter.notifyDataSetChanged();
			mSearchShareSpaceAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取下一页数据。
	 */
	private void requestData()
	{
		getNextPageFiles();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Without a network connection the no-connection text is shown whatever the arguments;
	 * otherwise isNullData picks the default no-data string, and if it is false the describe text
	 * (a parser error or "获取失败") is shown.
	 */
	private void showNoDataUI(String describe,boolean isNullData)
	{
		mSmlv.setVisibility(View.INVISIBLE);
		mPLinearlayout.setVisibility(View.VISIBLE);
		
		mSmlv.setVisibility(View.INVISIBLE);
		mPLinearlayout.setVisibility(View.VISIBLE);
		
		if (!NetWorkUtils.isAvailable(this))
		{
			noDataImage.setImageResource(R.drawable.icon_empty_file);
			tv_noteSmall.setText("暂无网络连接");
		}
		else
		{
			noDataImage.setImageResource(R.drawable.icon_empty_file);
			if(isNullData){
				tv_noteSmall.setText(getResources().getString(R.string.note_for_sharespaceNoData_small));
			}else{
				tv_noteSmall.setText(describe);
			}
		}
	}

	private void showDataUI()
	{
		mSmlv.setVisibility(View.VISIBLE);
		mPLinearlayout.setVisibility(View.INVISIBLE);
	}

	private void dismissDialog()
	{
		if (pDialog != null)
		{
			pDialog.dismiss();
		}
	}

	/**
	 * Shared by the page-count and page requests: if at least one page is loaded, the list stays
	 * visible; otherwise the empty panel shows the failure text. The download button is hidden in
	 * both cases.
	 */
	@Override
	public void onError(Ajax ajax, Response response)
	{
		if(mcurrentPage >= 1)
		{
			showDataUI();
		}
		else
		{
			showNoDataUI("获取失败",false);
		}
		onRefreshCompleteAndUpdateTime();
		mHeaderRightText.setVisibility(View.INVISIBLE);
		dismissDialog();
	}
	
	private void onRefreshCompleteAndUpdateTime()
	{
		mSmlv.onRefreshComplete();
		// Stores the current time as the last update for this list; onPullDownToRefresh asks the
		// same cache whether a new refresh is allowed.
		PullRefreshTimeCache.getInstance().setLastUpdateTime(this.getActivity().getApplicationContext(), System.currentTimeMillis(),
								mSmlv);
	}

	/**
	 * A positive page count starts loading page 1 and leaves the dialog open until that reply; a
	 * count of 0 shows the no-data panel; a failed parse shows the parser's error message.
	 */
	private void handlerFilePage(Object responseModel, Response response)
	{
		if (pageParser != null && pageParser.isSuccess())
		{
			pageModel = (AllSpaceFilePageResponeModel) responseModel;
			mtotalPage = pageModel.pages;
			if (mtotalPage > 0)
			{
				requestData();
			}
			else
			{
				showNoDataUI("",true);
				onRefreshCompleteAndUpdateTime();
				dismissDialog();
			}
		}
		else
		{
			if(pageParser != null){
				showNoDataUI(pageParser.getErrMsg(),false);
				onRefreshCompleteAndUpdateTime();
				dismissDialog();
			}
		}
	}

	private void handlerFiles(Object responseModel, Response response)
	{
		// The pull spinner is stopped first, so it also stops when the page reply fails.
		onRefreshCompleteAndUpdateTime();
		if (parser != null && parser.isSuccess())
		{
			model = (AllSpaceFileResponeModel) responseModel;
			mlist_Clanroom.addAll(model.list_Clanroom);
			mAdapter.resetData(mlist_Clanroom);
			mcurrentPage++;
			// Example: pages = 2. After page 1, mcurrentPage = 1 < 2, so the mode is BOTH and
			// pull-up stays on; after page 2, 2 <= 2, so only pull-down is left.
			if (mtotalPage <= mcurrentPage) // 全部加载完成后只保留下拉刷新
			{
				mSmlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			else
			{
				mSmlv.setMode(PullToRefreshBase.Mode.BOTH);
			}
			showDataUI();
		}
		else
		{
			if(parser != null){
				// A failed page keeps already loaded rows on screen and shows the error only when
				// nothing is loaded yet.
				if(mcurrentPage >= 1)
				{
					showDataUI();
				}
				else
				{
					showNoDataUI(parser.getErrMsg(),false);
				}
			}
		}
	}

	@Override
	public void onSuccess(Object responseModel, Response response)
	{
		Ajax ajax = response.getAjax();
		int id = ajax.getId();
		if (id == AJAX_FILE_ID)
		{
			handlerFiles(responseModel, response);
			dismissDialog();
		}
		else
		{
			handlerFilePage(responseModel, response);
		}
		// The download button is enabled and shown once the list has rows; after that it is hidden
		// only by onError.
		if(mAdapter.getCount() > 0){
			mHeaderRightText.setEnabled(true);
			if(!mHeaderRightText.isShown()){
				mHeaderRightText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void initComponent()
	{
		super.initComponent();
		mSmlv = (PullToRefreshSMListView) findViewById(R.id.sharespace_lv);
		mPLinearlayout = (LinearLayout) findViewById(R.id.sharespace_lineraLayout);
		mPLinearlayout.setVisibility(View.INVISIBLE);
		mLeftLayout = (ViewGroup) findViewById(R.id.header_layout_left);
		mtv_title = (TextView) findViewById(R.id.sharespace_tv_title);
		tv_noteSmall = (TextView) findViewById(R.id.sharespace_tv_noteSmall);
		mHeaderRightText = (TextView) findViewById(R.id.sharespace_tv_right);

		mSearchContentLayout = (LinearLayout) findViewById(R.id.search_contain);
		mSearchBar = (SearchBarWidgetStyle3) findViewById(pro.simba.imsdk.R.id.search_bar);
		mSearchEmptyLayout = (LinearLayout) findViewById(R.id.search_layout_empty);
		mEmptyResultText = (TextView) findViewById(R.id.search_text_emptyresult);
		mSearchListView = (ListView) findViewById(R.id.search_listview);

		mSearchContentLayout.setVisibility(View.GONE);
		mSearchBar.setSearchBarState(1);
		mSearchBar.setToggleCancelBtnStatusEnable(true);
		
		mHeaderRightText.setEnabled(false);
		mHeaderRightText.setText("下载");
		mHeaderRightText.setVisibility(View.INVISIBLE);
		
		noDataImage = (ImageView)findViewById(R.id.sharespace_iv_nodata);
	}

	@Override
	protected void initComponentValue()
	{
		super.initComponentValue();
		// The adapter wraps mlist_Clanroom, and handlerFiles later passes the same list to
		// resetData.
		mAdapter = new ShareSpaceAdapter(mlist_Clanroom, this);
		mSmlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mSmlv.setAdapter(mAdapter);
		if (mfold_id != 0)
		{
			mtv_title.setText("文件夹" + mfold_name);
		}
		// The search adapter starts empty and uses the main adapter's selection set, so files
		// picked in search results are also downloaded by downLoadFiles.
		mSearchShareSpaceAdapter = new ShareSpaceAdapter(null, this);
		mSearchListView.setAdapter(mSearchShareSpaceAdapter);
		mSearchShareSpaceAdapter.setAdapterSelectSet(mAdapter.getAdapterSelectSet());
		
		// These titles are set after the folder title, so for department or group type they
		// replace it, even inside a folder.
		if(mClanType == CLANTYPE_DEP){
			mtv_title.setText("部门共享文件");
		}else if(mClanType == CLANTYPE_GROUP){
			mtv_title.setText("共享空间");
		}
	}

	@Override
	protected void initEvent()
	{
		super.initEvent();
		mSmlv.setOnRefreshListener(this);
		mSmlv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The click position is one ahead of the list index, so one is subtracted before
				// reading mlist_Clanroom.
				Clanroom clanroom = mlist_Clanroom.get(position - 1);
				if(null != clanroom && clanroom.isDir()){
					// A folder opens a new instance of this screen for that folder and keeps the
					// clan type; any other item opens the download screen.
					ActivityUtil.toAllShareSpaceActivity(getActivity(),  clanroom.f_id, clanroom.objRealName,mClanType);
				}else if( null != clanroom ){
					ActivityUtil.toDownLoadFileActivity(getActivity(), clanroom.downUrl, clanroom.objRealName, clanroom.objsize, DownloadFileActivity.SHARESPACE, 
							clanroom.clan_id, clanroom.grouptype, clanroom);
				}
			}
		});

		mLeftLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		mHeaderRightText.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				downLoadFiles();
			}
		});

		mSearchBar.setOnSearchListener2(new SearchBarWidgetStyle3.OnSearchListener()
		{
			@Override
			public void prepareSearch()
			{
				// Saves the current pull mode and turns pulling off while the search panel is
				// open; dismissSearchLayout puts the saved mode back.
				mode = mSmlv.getMode();
				mSmlv.setMode(PullToRefreshBase.Mode.DISABLED);
				mSearchContentLayout.setVisibility(View.VISIBLE);
				mEmptyResultText.setVisibility(View.GONE);
				mSearchListView.setVisibility(View.GONE);
			}

			@Override
			public void onSearchChange(String search)
			{
				if (search != null)
				{
					search = search.trim();
					if (search.length() > 0)
					{
						// searchSimpleHttpListener checks the searchParser field, so the field must be
						// replaced before the request is sent. Search results go only to the
						// search adapter and never touch mlist_Clanroom or mcurrentPage.
						control = new AllSpaceFileControl(AllShareSpaceActivity.this);
						searchParser = new AllSpaceFileParser();
						// A search always uses the space request with page 0 and the clan type,
						// not the folder request, and its replies go to searchSimpleHttpListener.
						majax = control.getRequestAllSpaceFile(AJAX_FILE_ID, 0, mClanType, search, searchSimpleHttpListener, searchSimpleHttpListener, searchParser);
					}
					else
					{
						// A blank query clears the result list and shows the empty layout, which
						// closes the search when tapped.
						mSearchListView.setVisibility(View.GONE);
						mSearchEmptyLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onSearchCancel()
			{
				dismissSearchLayout();
			}
		});

		mSearchEmptyLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dismissSearchLayout();
				mSearchBar.cancel();
			}
		});
	}

	/**
	 * Stays null until the first search, so dismissSearchLayout leaves the mode unchanged before
	 * that.
	 */
	PullToRefreshBase.Mode mode = null;

	protected void dismissSearchLayout()
	{
		mSearchContentLayout.setVisibility(View.GONE);
		mEmptyResultText.setVisibility(View.GONE);
		mSearchBar.hideInputStatus();
		if (mode != null)
		{
			mSmlv.setMode(mode);
		}
	}

	/** 查询结果请求响应处理 */
	SimpleHttpListener<AllSpaceFileResponeModel> searchSimpleHttpListener = new SimpleHttpListener<AllSpaceFileResponeModel>()
	{
		// Results are copied into a new list for the search adapter only; an empty or failed
		// result shows the empty layout with its text.
		@Override
		public void onSuccess(AllSpaceFileResponeModel responseModel, Response response)
		{
			if (searchParser != null && searchParser.isSuccess())
			{
				List<Clanroom> searchResults = new ArrayList<Clanroom>();
				searchResults.addAll(responseModel.list_Clanroom);

				mSearchShareSpaceAdapter.resetData(searchResults);
				mSearchShareSpaceAdapter.notifyDataSetChanged();
				if (mSearchShareSpaceAdapter.getCount() > 0)
				{
					mSearchListView.setVisibility(View.VISIBLE);
					mSearchEmptyLayout.setVisibility(View.GONE);
				}
				else
				{
					mSearchListView.setVisibility(View.GONE);
					mSearchEmptyLayout.setVisibility(View.VISIBLE);
					mEmptyResultText.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				mSearchListView.setVisibility(View.GONE);
				mSearchEmptyLayout.setVisibility(View.VISIBLE);
				mEmptyResultText.setVisibility(View.VISIBLE);
			}
		}

		// A failed search request shows the same empty-result state as a search that found
		// nothing.
		@Override
		public void onError(Ajax ajax, Response response)
		{
			mSearchListView.setVisibility(View.GONE);
			mSearchEmptyLayout.setVisibility(View.VISIBLE);
			mEmptyResultText.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView)
	{
		// 获取更新的文件列表数据。
		if (!PullRefreshTimeCache.getInstance().isCanRefresh())
		{
			handler.sendEmptyMessageDelayed(1, 450);
		}
		else
		{
			refreshData();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView)
	{
		// Pull-up is only possible in BOTH mode, which handlerFiles sets only while pages remain.
		requestData();
	}
}
