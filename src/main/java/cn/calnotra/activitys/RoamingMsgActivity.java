/*
 * Shows a friend's or a group's roaming chat history in a pull-down list and lets the user
 * keyword-search it. Two RoamingMessageQueryHelper instances are used: messageQueryHelper feeds
 * the main list through mListener, and messageQueryContentHelper feeds the search overlay through
 * mSearchListener. A pull-down on the main list calls getPreRoamingMsg, and its results are put at
 * the head or the foot of the list depending on currentPull. Tapping a search hit records its
 * message id and time, clears the main list and switches to SEARCH mode, where paging is done by
 * time through queryLocalMsg. In SEARCH mode, scroll events also start paging when the list comes
 * to rest at either end.
 */
package cn.calnotra.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.adapter.MessageAdapter;
import cn.calnotra.adapter.RoamingSearchMessageAdapter;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.com.RoamingMessageQueryHelper;
import cn.calnotra.util.AudioPlayer;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.SmoothScrollUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.ChatPtrClassicHeader;
import cn.calnotra.view.PoskeepListView;
import cn.calnotra.view.SearchBarWidgetStyle3;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 漫游消息
 */
public class RoamingMsgActivity extends SimbaHeaderActivity implements View.OnClickListener,AbsListView.OnScrollListener
{
	public final String TAG = RoamingMsgActivity.class.getName();
	
	public static final String USERID = "mUserid";
	public static final String TYPE = "type";
	public static final String SIMBAID = "simbaid";
	public static final String GROUPID = "gid";
	
    /**
     * Result list of the search overlay; it is hidden while the overlay has no results.
     */
    private PullToRefreshListView searchListView; // 搜索结果listview
    private LinearLayout searchLayout;
    private TextView searchEmptyText;

	private PoskeepListView mListView;
	private MessageAdapter mAdapter;
	
	private PtrClassicFrameLayout roamingHeaderListViewFrame;
	
	private LinearLayout mEmptyLayout;
	/**
	 * Set from the TYPE extra in initData; a missing extra reads as 0 (friend), so this initial 1
	 * only stays if no intent was given.
	 */
	private int mType = 1;//0:好友,1:群组
	private long mSimbaid = 0;
	private long mGid = 0;
	/**
	 * Time anchor for SEARCH-mode paging; it is set from a tapped search hit and then from the
	 * first visible message before each earlier-page query.
	 */
	private long mTimestamp;//根据好友ID或者讨论组ID为条件去服务器查询漫游消息的时候:先查询本地,如果本地没有,再去服务器查询.需要传入状况
	
	/** 消息的提示文字 */
	private TextView mEmptyCauseText;
	
	private SearchBarWidgetStyle3 mSearchBar;

	private final byte PAGESIZE = 20;
	/**
	 * Either ROAMING or SEARCH, as set by setTitleText; back handling and scroll paging branch on
	 * it.
	 */
	private String currentType = "";
	private RoamingMessageQueryHelper messageQueryHelper = new RoamingMessageQueryHelper();
	private final String ROAMING = "ROAMING";
    /**
     * 1 means the next mListener result is put at the head of the list (older messages), 2 means
     * it is appended at the foot; it starts at 0 and is set just before each query.
     */
    private int currentPull = 0;
    private RoamingMessageQueryHelper messageQueryContentHelper = new RoamingMessageQueryHelper();//获取搜索结果
	private String currentSearch="";
	/**
	 * Id of the last tapped search hit; while it is null, the normal (non-search) pull-down paging
	 * is allowed to query.
	 */
	private String messageId = null;
	private final String SEARCH = "SEARCH";

	private PauseOnScrollListener mPauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
	private SimbaChatMessage currentFirstVisibleBean;// 记录本次翻页，第一条消息
	/**
	 * Starts at Integer.MAX_VALUE and is only read, so any real first position is below it;
	 * onScrollStateChanged copies it into mFirstVisibleItem to block a repeated trigger.
	 */
	private int preFirstVisibleItem = Integer.MAX_VALUE;// 记录上一次roamingListView的第一个可见项
	private int mFirstVisibleItem = -1;// 记录当前roamingListView的第一个可见项
	/**
	 * Mirrors messageQueryHelper.hasPrePage() after each load; the pull handler refuses to refresh
	 * while it is false.
	 */
	private boolean canPullUp = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置聊天界面的字体大小
		setTheme(ChatFontSizeSetActivity.getChatStyle(SharePrefs.getInt(this, "chat_fontsize_set", 1)));
		setContentView(R.layout.activity_roamingmessage);
		// Intent parsing must come before initComponent and initEvent, because the initial
		// autoRefresh in initEvent already uses the helpers configured here.
		initData(getIntent());
		initComponent();
		initEvent();
		setTitleText(ROAMING);
	}
	
	/**
	 * 漫游消息
	 * @param context
	 * @param Simbaid 用户Simbaid
	 */
	public static void toUserRoamingMessageActivity(Context context,long Simbaid)
	{
		if(context != null)
		{
			Intent intent = new Intent(context,RoamingMsgActivity.class);
			intent.putExtra(SIMBAID, Simbaid);
			// The TYPE value picks the query mode in initData: 0 sets up friend queries with
			// SIMBAID as the receiver id.
			intent.putExtra(TYPE, 0);//0,代表 好友漫游
			context.startActivity(intent);
		}
	}
	
	/**
	 * 群组漫游消息
	 * @param context
	 * @param GID 群组GID
	 */
	public static void toGroupRoamingMessageActivity(Context context,long GID)
	{
		if(context != null)
		{
			Intent intent = new Intent(context,RoamingMsgActivity.class);
			intent.putExtra(GROUPID, GID);
			// TYPE 1 makes initData set up group queries with GROUPID as the receiver id.
			intent.putExtra(TYPE, 1);//1,代表 群组漫游
			context.startActivity(intent);
		}
	}
	
	
	protected void initData(Intent intent) {
		if(intent != null)
		{
			//获取参数
			mType = intent.getIntExtra(TYPE, 0);
			mSimbaid = intent.getLongExtra(SIMBAID, 0);
			mGid = intent.getLongExtra(GROUPID, 0);
			// With no friend and no group id there is nothing to query, so the screen backs out.
			if(mSimbaid == 0 && mGid == 0){
				onBackPressed();
			}
			
			//初始化数据...放到List
			if(mType == 0){//好友漫游
				messageQueryHelper.initUser("",PAGESIZE,mListener);
				messageQueryHelper.setReceiveid(mSimbaid);
				
				messageQueryContentHelper.initUser("", PAGESIZE, mSearchListener);
				messageQueryContentHelper.setReceiveid(mSimbaid);
			}else{//群组漫游
				messageQueryHelper.initGroupid("", PAGESIZE, mListener);
				messageQueryHelper.setReceiveid(mGid);
				
				messageQueryContentHelper.initGroupid("", PAGESIZE, mSearchListener);
				messageQueryContentHelper.setReceiveid(mGid);
			}
		}
	}
	
	
	@Override
	protected void initComponent() {
		super.initComponent();
		roamingHeaderListViewFrame = (PtrClassicFrameLayout) findViewById(R.id.roaming_header_list_view_frame);

		mListView = (PoskeepListView) findViewById(R.id.roamingmessage_list);
		mListView.setCacheColorHint(0);
		mListView.setDivider(null);
		mListView.setSelector(R.drawable.selector);
		mListView.setDividerHeight(0);
		mAdapter = new MessageAdapter(this);
		mListView.setAdapter(mAdapter);
		
		mEmptyLayout = (LinearLayout)findViewById(R.id.roamingmessage_layout_empty);
		mEmptyCauseText = (TextView)findViewById(R.id.roamingmessage_text_empty_title);
		
		// 初始化编辑标题
		mTitleText.setText(R.string.roamingmessage);
		// The right-side layout stays hidden until mListener receives the first non-empty page.
		mRightLayout.setVisibility(View.GONE);
		mRightBtn.setText(getString(R.string.search));
		mRightBtn.setVisibility(View.VISIBLE);
		
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchListView = (PullToRefreshListView) findViewById(R.id.search_listview);
        searchListView.getRefreshableView().setCacheColorHint(0);
        searchListView.getRefreshableView().setDivider(null);
        searchListView.getRefreshableView().setSelector(R.drawable.selector);
        searchListView.getRefreshableView().setDividerHeight(0);
        // Pull-down starts a fresh search; setSearchPageEnableStatus later switches this to
        // pull-up or disabled once results arrive.
        searchListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        searchAdapter = new RoamingSearchMessageAdapter(this);
        searchListView.setAdapter(searchAdapter);
        searchEmptyText = (TextView) findViewById(R.id.search_text_emptyresult);
        mSearchBar = (SearchBarWidgetStyle3) findViewById(pro.simba.imsdk.R.id.search_bar);
        mSearchBar.setSearchBarState(2);
        mSearchBar.setToggleCancelBtnStatusEnable(true);
        mSearchBar.setEditHit("搜索:漫游记录");//设置 mSearchBox 提示文字

		initHeader();
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
	    // Starts the first load at once: autoRefresh triggers onRefreshBegin, which calls
	    // getPreRoamingMsg with currentPull set to 1.
	    roamingHeaderListViewFrame.autoRefresh();
		searchListView.setOnRefreshListener(roamSearchRefreashListener);
		findViewById(R.id.search_layout_empty).setOnClickListener(this);
		mSearchBar.setOnSearchListener2(searchClickListener);
		searchListView.setOnItemClickListener(searchItemClick);
		mListView.setOnScrollListener(this);
	}
	
	private void initHeader() {
		final ChatPtrClassicHeader ptrHeader = new ChatPtrClassicHeader(this);
		roamingHeaderListViewFrame.setHeaderView(ptrHeader);
		roamingHeaderListViewFrame.addPtrUIHandler(ptrHeader);
		// Keeps the header visible for at least 200 ms so a fast local answer does not just
		// flicker.
		roamingHeaderListViewFrame.setLoadingMinTime(200);
		roamingHeaderListViewFrame.setEnabledNextPtrAtOnce(false);
		roamingHeaderListViewFrame.setPinContent(false);

		// Transcript mode is disabled so that prepending older messages does not make the list
		// jump to its bottom.
		mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		
		roamingHeaderListViewFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Once there is no earlier page, pulling is refused; otherwise a pull is only
				// accepted while the list is scrolled to its top.
				if (!canPullUp)
					return false;
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				final int index = mListView.getFirstVisiblePosition();
				currentFirstVisibleBean = mAdapter.getItem(index + 1);
				// If pulling was turned off between the check and the start, the header is closed
				// at once so it does not spin forever.
				if (canPullUp) {
					getPreRoamingMsg();
				}else{
					roamingHeaderListViewFrame.refreshComplete();
				}
			}
		});
	}
	
	/** 首次显示搜索的listView */
	private boolean showSearchLayout(){
		boolean isUpdate = false;
		// Only changes state when the overlay is not already visible, and resets the search bar to
		// state 2 each time it is reopened; it returns whether anything changed.
		if(searchLayout.getVisibility() != View.VISIBLE){
			searchLayout.setVisibility(View.VISIBLE);
			mSearchBar.setSearchBarState(2);
			isUpdate = true;
		}
		return isUpdate;
	}
	
	/** 隐藏错索listview */
	private boolean hideSearchLayout(){
		boolean isUpdate= false;
		if(searchLayout.getVisibility() != View.GONE){
			searchLayout.setVisibility(View.GONE);
			isUpdate = true;
		}
		return isUpdate;
	}
	 
	
	@Override
	protected void onRightBtnClick() {
		this.showSearchLayout();
	}
	
	@Override
	protected void onLeftBtnClick() {
		// In SEARCH mode the left button reopens the search overlay and restores the ROAMING title
		// instead of closing the screen.
		if(currentType.equals(SEARCH)){
			this.showSearchLayout();
			this.setTitleText(ROAMING);
			return;
		}
		super.onLeftBtnClick();
	}
	
	public void setTitleText(String type){
		if(type.equals(ROAMING)){
			mTitleText.setText("漫游消息");
			currentType = ROAMING;
		}else if(type.equals(SEARCH)){
			mTitleText.setText("搜索漫游消息");
			currentType = SEARCH;
		}
	}
	
	/**
	 * 过程请求完成,如果数据为空就显示
	 * 网络节点 ,失败原因
	 */
	private void dataComplete(boolean isSeccess,String describe){
		// Only called from mListener.searchFailure, so isSeccess is always false here; with an
		// empty list the message shown is, in order, no network, then the server's describe text,
		// then a default failure string.
		if(mAdapter.getCount() <= 0){
			mEmptyLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			if(!NetWorkUtils.isAvailable(this)){
				mEmptyCauseText.setVisibility(View.VISIBLE);
				mEmptyCauseText.setText("暂无网络连接");
			}else{
				if(!isSeccess){
					mEmptyCauseText.setVisibility(View.VISIBLE);
					if(!TextUtil.isEmpty(describe)){
						mEmptyCauseText.setText(describe);
					}else{
						mEmptyCauseText.setText(R.string.roaming_message_for_failure);
					}
				}else{
					mRightLayout.setVisibility(View.GONE);
				}
			}
		}else{//不为空
			// With messages already shown, a failure with a describe text only produces a toast
			// and the list stays visible.
			if(!isSeccess&&!TextUtil.isEmpty(describe)){
				ToastUtils.display(getActivity(), describe);
			}
			mRightLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
		}
	}
	
	
	private void getPreRoamingMsg(){
		currentPull = 1;
		final int index = mListView.getFirstVisiblePosition();
		currentFirstVisibleBean = mAdapter.getItem(index);
		// Outside SEARCH mode, paging goes by page number: toPrePage after the first page,
		// otherwise startSearch, and only while no search hit has been opened.
		if(!currentType.equals(SEARCH)){
			if (messageId == null) {
				if(messageQueryHelper.getCurrentPage() > 1){
					messageQueryHelper.toPrePage();
				}else{
					messageQueryHelper.startSearch();
				}
			}
		}else{
			// In SEARCH mode paging goes by time: with an empty list (right after tapping a hit),
			// the hit's own time is queried with isToPrePage false; otherwise the first visible
			// message's time is used with isToPrePage true.
			boolean isToPrePage = false;
			if(currentFirstVisibleBean != null){
				mTimestamp = currentFirstVisibleBean.mTime;
				isToPrePage = true;
			}
			messageQueryHelper.queryLocalMsg(mTimestamp,isToPrePage);//查本地
		}
	}
	
	private RoamingMessageQueryHelper.SearchRoamingMessageListener mListener = new RoamingMessageQueryHelper.SearchRoamingMessageListener() {
		@Override
		public void searchSuccee(List<SimbaChatMessage> list,int localCount) {
			// The header is closed first, so the spinner stops on every path, including the empty
			// early return.
			roamingHeaderListViewFrame.refreshComplete();
			// An empty page with no messages shown hides the whole pull frame and shows the empty layout.
			if (list == null || list.isEmpty()) {
				// An empty page only swaps in the empty layout when nothing is shown yet; with
				// existing messages the list is left as it is.
				if (mAdapter.getCount() <= 0) {
					roamingHeaderListViewFrame.setVisibility(View.GONE);
					mEmptyLayout.setVisibility(View.VISIBLE);
				}
				return;
			}
			
			searchListView.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.GONE);
			roamingHeaderListViewFrame.setVisibility(View.VISIBLE);
			
			if(currentPull == 1){//header
				mAdapter.addHeadList(list);
			}else if(currentPull == 2){//foot
				mAdapter.addFootMessage(list);
			}
			
			mListView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
			// Pull-down stays available only while the helper reports an earlier page.
			canPullUp = messageQueryHelper.hasPrePage();
			mRightLayout.setVisibility(View.VISIBLE);
			
			
			// For a small list, for example a first page of 12 messages (12 <= 20), the view is
			// scrolled to the top so the oldest message is in view.
			if (localCount >= 0 && mAdapter.getCount() <= PAGESIZE) {
				SmoothScrollUtil.smoothScrollToPositionFromTop(mListView, 0);
			}
			
			// Re-attaches this activity as the scroll listener after each load so idle-scroll
			// paging keeps working.
			mListView.setOnScrollListener(RoamingMsgActivity.this);
		}
		
		@Override
		public void searchFailure(int code,String describe) {
			dataComplete(false,describe);
			roamingHeaderListViewFrame.refreshComplete();
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_layout_empty:
			mSearchBar.cancel();
			mSearchBar.hideInputStatus();
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode ==  KeyEvent.KEYCODE_BACK){
			// Back first closes an active search overlay and restores the ROAMING title; in SEARCH
			// mode without an active search it reopens the overlay; both cases consume the key.
			if(mSearchBar.isSearching()){
				hideSearchLayout();
				setTitleText(ROAMING);
				return true;
			}
			if(currentType.equals(SEARCH)){
				this.showSearchLayout();
				return true;
			}
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	

    private RoamingSearchMessageAdapter searchAdapter;
    private void showSearchListView(){
        searchListView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Hides both the result list and the empty-result text, leaving only the overlay background,
     * used while there is no usable keyword.
     */
    private void showSearchHalfTranslate(){
        searchListView.setVisibility(View.GONE);
        searchEmptyText.setVisibility(View.GONE);
    }
    
    private void showSearchEmptyResult(){
        searchListView.setVisibility(View.GONE);
        searchEmptyText.setVisibility(View.VISIBLE);
    }
    /**
     * Orders messages by mTime, newest first: for times 5 and 9, compare returns 1 for (5, 9), so
     * 9 is placed before 5.
     */
    public class ComparatorRoamSearch implements Comparator<SimbaChatMessage> {
    	@Override
    	public int compare(SimbaChatMessage beanPre, SimbaChatMessage beanNext){
    		return beanPre.mTime > beanNext.mTime ? -1 : (beanPre.mTime < beanNext.mTime ? 1 : 0);
    	}
    }
    
    
    private RoamingMessageQueryHelper.SearchRoamingMessageListener mSearchListener = new RoamingMessageQueryHelper.SearchRoamingMessageListener() {
        @Override
        public void searchSuccee(List<SimbaChatMessage> list,int localCount) {
            if(list == null || list.isEmpty()){
                showSearchEmptyResult();
            }else{
                //list排序,
                Collections.sort(list, new ComparatorRoamSearch());
                searchAdapter.addFootList(list);
                searchCompleteh();
                searchAdapter.setSearchContent(currentSearch);
                searchAdapter.notifyDataSetChanged();
                SmoothScrollUtil.smoothScrollToPositionFromTop(searchListView.getRefreshableView(), 0);
            }
            
            // Runs after success and failure alike so the pull mode always matches the current
            // results.
            setSearchPageEnableStatus();
        }
        
        @Override
        public void searchFailure(int code,String describe) {
        	searchCompleteh();
        	setSearchPageEnableStatus();
        	showSearchEmptyResult();
        }
    };
    /**
     * Resets the content helper, re-attaches the search listener, empties the shown results and
     * restores pull-down mode, so a new keyword starts from an empty list.
     */
    private void searchReset(){
        messageQueryContentHelper.reset();
        messageQueryContentHelper.setmSearchListener(mSearchListener);
        
        searchAdapter.clearData();
        searchAdapter.notifyDataSetChanged();
        searchListView.onRefreshComplete();
        searchListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
    private void searchCompleteh(){
        if(searchAdapter.getCount() <= 0){
            showSearchEmptyResult();
        }else{
            showSearchListView();
        }
        searchListView.onRefreshComplete();
    }
    protected void setSearchPageEnableStatus() {
        // Pull-up for more results is enabled only if at least one result is shown and the helper
        // reports another page; otherwise pulling is disabled in both directions.
        PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.DISABLED;
        
        Object lastItem = searchAdapter.getCount() == 0 ? null : searchAdapter.getItem(searchAdapter.getCount() - 1);
        if(lastItem != null && messageQueryContentHelper.searchModeHasLastPage()){
            mode = PullToRefreshBase.Mode.PULL_FROM_END;
        }
        
        searchListView.setMode(mode);
    }
    private PullToRefreshBase.OnRefreshListener2<ListView> roamSearchRefreashListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        	// currentSearch keeps the untrimmed text from onSearchChange, so it is trimmed here; a
        	// pull-down repeats the whole search from a reset state.
        	currentSearch = currentSearch.trim();
            if(currentSearch.length() > 0){
                searchReset();
                showSearchListView();
                messageQueryContentHelper.setSearchContent(currentSearch);
                messageQueryContentHelper.searchRoamingMsg(currentSearch);
            }else{
                showSearchHalfTranslate();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            currentSearch = currentSearch.trim();
            if(currentSearch.length() > 0){
                // Pull-up continues the same search without a reset, so the next page is appended
                // below the results already shown.
                messageQueryContentHelper.searchRoamingMsg(currentSearch);
            }else{
                showSearchHalfTranslate();
            }
            
        }
        
    };
    
    private SearchBarWidgetStyle3.OnSearchListener searchClickListener = new SearchBarWidgetStyle3.OnSearchListener() {
        @Override
        public void prepareSearch() {//如果已有搜索结果，就显示搜索结果listView
        	// Reopening the search bar shows the earlier results if there are any, instead of
        	// starting over.
        	if(searchAdapter.getCount()>0){
        		showSearchListView();
        	}else{
        		showSearchHalfTranslate();
        	}
        	
        }
        
        @Override
        public void onSearchCancel() {
            currentSearch = "";
            searchAdapter.clearData();
            hideSearchLayout();
        }
        
        @Override
        public void onSearchChange(String search) {
            // Empty text is ignored; text made only of spaces stores currentSearch but leads to
            // the blank overlay instead of a query.
            if(!TextUtil.isEmpty(search)){
            	currentSearch = search;
                search = search.trim();
                if(search.length() > 0){
                    //隐藏键盘
                    KeyboardUtil.hideKeyboard(mSearchBar);
                    searchReset();
                    showSearchListView();
                    messageQueryContentHelper.setSearchContent(search);
                    messageQueryContentHelper.searchRoamingMsg(search);
                }else{
                    showSearchHalfTranslate();
                }
            }
        }
    };
    
    
    
    private AdapterView.OnItemClickListener searchItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        	hideSearchLayout();
            SimbaChatMessage bean = (SimbaChatMessage) parent.getAdapter().getItem(position);
            // The hit's id and time become the anchor for SEARCH-mode paging; the main list is
            // cleared so that getPreRoamingMsg finds no first visible message and queries with the
            // hit's own time.
            messageId = bean.msgid;
            mTimestamp = bean.mTime;
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            canPullUp = true;
            setTitleText(SEARCH);
            // Starts the SEARCH-mode load through onRefreshBegin, with canPullUp reset so the pull
            // handler accepts it.
            roamingHeaderListViewFrame.autoRefresh();
            KeyBoardUtil.hideSoftInput(mSearchBar);
        }
    };

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// pause ImageLoader continuously?
		mPauseOnScrollListener.onScrollStateChanged(view, scrollState);

		// 停止滚动时，在顶部加载上一页，在底部加载下一页
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if(currentType.equals(SEARCH)){
				// Loads earlier messages only when the list came to rest at position 0 after
				// moving upward, scrolled fully to the top, with a loaded page and an earlier page
				// both available.
				if (messageQueryHelper.getCurrentPage() != 0 && messageQueryHelper.hasPrePage() && mFirstVisibleItem < preFirstVisibleItem && mFirstVisibleItem == 0
						&& mListView.getScrollY() == 0 && canPullUp) {
					// If a refresh is already running, no second one is started.
					if (roamingHeaderListViewFrame.isAutoRefresh()) {
						return;
					}
					roamingHeaderListViewFrame.autoRefresh();
					// Setting this to Integer.MAX_VALUE makes the "moved upward" test fail until
					// onScroll reports a real position again, so one idle event cannot start two
					// loads.
					mFirstVisibleItem = preFirstVisibleItem;
				}
			}
			
			if(currentType.equals(SEARCH)){
				// When the last item is fully reached and a next page exists, newer messages after
				// the last shown message's time are queried; currentPull 2 makes mListener append
				// them.
				if (messageQueryHelper.hasNextPage() && view.getLastVisiblePosition() == view.getCount() - 1) {
					SimbaChatMessage bean = mAdapter.getItem(view.getLastVisiblePosition());
					if (bean != null) {
						currentPull = 2;
						messageQueryHelper.queryLocalMsg(bean.mTime,false);
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// pause ImageLoader continuously?
		mPauseOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

		// Kept for the top-of-list test in onScrollStateChanged, which only gets the scroll state
		// and not the position.
		mFirstVisibleItem = firstVisibleItem;
	}
	
	
	
	@Override
	public void onStop() {
		super.onStop();
		// Stops any voice message that is still playing once the screen is no longer visible.
		AudioPlayer.getInstance().stopPlay();
	}
	
}
