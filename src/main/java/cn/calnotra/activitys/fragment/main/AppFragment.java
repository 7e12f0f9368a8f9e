/*
 * Hosts the workbench browser page and keeps it pointed at the organisation the user has chosen.
 * Organisation lists are read from the enterprise DAO and stored in GlobalVarData, which this
 * fragment, its title click handler and the inner CompanyAdapter all read and write, together with
 * the currentCompany field. Integer events, the sticky login and sync events, and onResume all
 * lead into handleManyOrg, which updates the title, the drop-down arrow and the loaded URL.
 * openUrl and setEnterParam turn an enterId into a URL through EnterConfigUrlCache. Tapping the
 * title toggles a panel listing the organisations, and picking a row loads that organisation's
 * page.
 */
package cn.calnotra.activitys.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.ImLoginEvent;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.activitys.fragment.BaseBrowserFragment;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.bean.BusiMessageBean;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.EnterConfigUrlCache;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.EventBusUtil;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.UIUtils;
import cn.calnotra.view.CommonGuidePopup2;
import cn.calnotra.view.FunPopup;

import com.apkfuns.logutils.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.utils.mapper.EnterMapper;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppFragment extends BaseBrowserFragment{
	
	/**
	 * Organisation whose page is shown. It is set by onResume, the sync event, the default-refresh
	 * branch and adapter row clicks, and it is read by openUrl and by the adapter's highlight.
	 */
	CompanyBean currentCompany;
	/**
	 * Holds the guide subscription so that hide can cancel the delayed popup before it appears.
	 */
	private Subscription subscription;
	CompanyAdapter mCompanyAdapter;
	/** 切换组织的Layout */
	private LinearLayout mCompanyLayout;
	private ListView mCompanyList;
	private ProgressBar mProgressBar;
	boolean isCompanyPanelHidden= true;
	
	public static final String TAG="APP";
	/**
	 * Becomes true on the first login event that arrives while online. Later login events then
	 * only run customRefresh instead of reloading.
	 */
	boolean firstInit=false;
	
	
	public static AppFragment newInstance()
	{
		AppFragment fragment = new AppFragment();
		return fragment;
	}
	
	/**显示切换组织的引导*/
	private void showGuide(){

		// The preference check and the one-second sleep run on the computation scheduler. The flag
		// is cleared before the popup is shown, so the guide is offered at most once, even if the
		// popup throws or the subscription is cancelled.
		addSubscribe(subscription=Observable.defer(()->{
			boolean needGuide=SharePrefs.getBoolGuideOrgChange();
			if(needGuide){//是否需要显示切换组织引导
				SharePrefs.setBoolGuideOrgChange(false);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
					return Observable.just(true);
			}
			return Observable.just(false);
		}).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(needGuide->{

			// getString and getActivity need the fragment to be attached. The try keeps a fragment
			// that detached during the delay from crashing here.
			if(needGuide){
				try {
					CommonGuidePopup2 messageView=new CommonGuidePopup2(getActivity(), mHeaderView,getString(R.string.guide_orgchange));
					messageView.show(0,-15);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},(throwable)->{
			throwable.printStackTrace();
		}));
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
	/**
	 * Cancels only the pending guide popup. Subscriptions added elsewhere in this class are not
	 * tracked here.
	 */
	public void hide(){

		if(subscription!=null && !subscription.isUnsubscribed())
			subscription.unsubscribe();

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_app, container, false);
		initComponent(view);
		initEvent();
		// Loads the organisation list straight away through the same path as event code 7.
		handleManyOrg(7);
		ButterKnife.bind(this,view);
		return view;
	}

	/**
	 * Dispatches on an event code. Codes 6, 7 and 17 reload organisations from the database,
	 * ORG_DEFAULT_REFRESH applies the default stored in preferences, and any other code does
	 * nothing.
	 */
	private void handleManyOrg(final int orgLoadStateEvent) {
		switch (orgLoadStateEvent) {
			case 6:
			case 7:
			case 17: {
				// No scheduler is set, so the DAO query and onNext run on the calling thread.
				// Every caller here is on the main thread. onError is empty, so a failed query
				// leaves the title and the list unchanged.
				addSubscribe(Observable.create(new Observable.OnSubscribe<List<CompanyBean>>() {
					@Override
					public void call(Subscriber<? super List<CompanyBean>> subscriber) {
						List<CompanyBean> companyList = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao().searchAll());
						subscriber.onNext(companyList);
						subscriber.onCompleted();
					}
				}).subscribe(new Subscriber<List<CompanyBean>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(List<CompanyBean> companyBeen) {
						// 展示底部组织合集时使用
						GlobalVarData.getInstance().setCompanyList(companyBeen);

						// When the tsq_is_online flag is set, every loaded enterId is broadcast as
						// a long array under the "enter_id" key.
						if(SimbaApplication.mContext.getResources().getBoolean(R.bool.tsq_is_online)){
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putLongArray("enter_id",getEnterIdArray(companyBeen));
							intent.putExtras(bundle);
							intent.setAction("com.quareto.enterid");
							SimbaApplication.mContext.sendBroadcast(intent);
						}

						// Example: with three organisations and no stored default, the first one
						// becomes the default. If currentCompany was already set by a switch, the
						// title shows the global current company. Otherwise currentCompany takes
						// the default.
						if (companyBeen.size() > 0) {
							LogUtils.i("orgLoadStateEvent:" + orgLoadStateEvent);
							if (!GlobalVarData.getInstance().isDefaultCompanyExist())// 系统level之前的默认组织不存在的时候
								GlobalVarData.getInstance().setDefaultCompany(companyBeen.get(0));// 默认选择第一个组织
		
							if (GlobalVarData.getInstance().getDefaultCompany() != null&& GlobalVarData.getInstance().getDefaultCompany().enterId != 0) {// 默认组织存在且enterId不为0
								// 显示头部组织
								if (currentCompany != null && companyBeen.size() != 1) {// 是否是切换过来的
									mTitleText.setText(GlobalVarData.getInstance().getCurrentCompany().getName());
								} else {
									currentCompany = GlobalVarData.getInstance().getDefaultCompany();
									mTitleText.setText(GlobalVarData.getInstance().getDefaultCompany().getName());
								}
		
								if (GlobalVarData.getInstance().getCompanyList().size() > 1) {
									UIUtils.setTvDirectionImg(getActivity(), mTitleText, R.drawable.i_icon_down, 2);// 处理多机构
								} else {
									mTitleText.setCompoundDrawables(null, null, null, null);
								}
		
								// The per-user default saved in preferences wins over
								// currentCompany. Zero means none was saved: a stored 0 with
								// currentCompany.enterId 12 loads the URL for 12.
								@SuppressWarnings("static-access")
								long enterid = SharePrefs.getDefaultOrg(GlobalVarData.getInstance().getCurrentUserId());// 系统level取默认组织
								if (enterid == 0)
									enterid = currentCompany.enterId;// 没有记录默认组织时使用当前组织
								setEnterParam(enterid);// 启动界面
							} else {
								mTitleText.setText("工作台");
							}
						} else {// 没有组织时显示工作台
							mTitleText.setText("工作台");
						}
		
						// With zero or one organisation there is no panel to choose from, so
						// openUrl reloads the page directly.
						if (GlobalVarData.getInstance().getCompanyList() != null) {
							int companyCount = GlobalVarData.getInstance().getCompanyList().size();
							if (companyCount == 0||companyCount==1)
								reload();
						}
		
						// 重新展示弹出页面的组织合集
						if (mCompanyList != null)
							mCompanyList.setAdapter(new CompanyAdapter(getActivity(), GlobalVarData.getInstance().getCompanyList(), currentCompany));
					}
				}));
				break;
			}
			// Re-reads the preferred organisation id. If CompanyCacheManager has no entry for it,
			// the title and page stay as they were, although currentCompany and mCompanyAdapter
			// have already been replaced.
			case EventBusUtil.ORG_DEFAULT_REFRESH: {
				LogUtils.i("ORG_DEFAULT_REFRESH");
				currentCompany = GlobalVarData.getInstance().getDefaultCompany();
				mCompanyAdapter= new CompanyAdapter(getActivity(), GlobalVarData.getInstance().getCompanyList(), GlobalVarData.getInstance().getDefaultCompany());
				EventBusUtil.onEventMainThreadOrgDefaultRefresh();

				long enterid = SharePrefs.getDefaultOrg(GlobalVarData.getInstance().getCurrentUserId());// 获取默认跳转组织标识
				CompanyBean c=CompanyCacheManager.getInstance().getCompany(enterid);
				if(c!=null){
					GlobalVarData.getInstance().setDefaultCompany(c);
					mTitleText.setText(GlobalVarData.getInstance().getDefaultCompany().getName());// 切换默认显示的组织

					if (GlobalVarData.getInstance().getCompanyList().size() > 1) {
						UIUtils.setTvDirectionImg(getActivity(), mTitleText, R.drawable.i_icon_down, 2);// 处理多机构
					} else {
						mTitleText.setCompoundDrawables(null, null, null, null);
					}
					setEnterParam(enterid);
				}

			}
			break;
			default:
				break;
		}

	}
	
	/**获取CompanyBean列表，转化为enterID数组*/
	public long[] getEnterIdArray(List<CompanyBean> companies){
		// Copies the enterIds in list order, so each array index matches the company's position.
		// An empty list gives an empty array.
		int size=companies.size();
		long[] enterIds= new long[size];
		for(int i=0;i<size;i++){
			   enterIds[i]=companies.get(i).enterId;
		}
		return enterIds;
	}


	protected void reload(){
		// Posting with zero delay runs openUrl on a later main-loop pass, after the current layout
		// or event handling has finished. Nothing happens while mTitleText is still null.
		if(mTitleText!=null) mTitleText.postDelayed(()-> openUrl(),0);
	}

	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Loads the page once the activity exists, then checks whether the organisation-switch
		// guide is due.
		reload();
		showGuide();
	}

	
	@Override protected void initEvent() 
	{
		super.initEvent();
		// Tapping the app tab again reloads only when app_fragment_reload is set and the browser
		// frame is on screen.
		mAppRbt.setOnClickListener((v)->
		{
			mAppRbt.setEnabled(true);
			mAppRbt.setChecked(true);
			if(getResources().getBoolean(R.bool.app_fragment_reload) && mBrowserFrame.isShown())	
				reload();
		});

		//选择组织
		mTitleText.setOnClickListener((v)->{
			// The panel only opens with two or more organisations. With fewer, tapping the title
			// does nothing.
			if(GlobalVarData.getInstance().getCompanyList()!=null&&GlobalVarData.getInstance().getCompanyList().size()>=2){
				// isCompanyPanelHidden is true while the organisation panel is hidden, so this click opens it.
				// Otherwise the click closes it and flips the arrow icon back down.
				if(isCompanyPanelHidden){
					UIUtils.setTvDirectionImg(getActivity(), mTitleText, R.drawable.i_icon_up, 2);
					mCompanyLayout.setVisibility(View.VISIBLE);
					if (GlobalVarData.getInstance().getCompanyList() != null) {
						if (currentCompany == null) {
							currentCompany = GlobalVarData.getInstance().getDefaultCompany();
						}
						List<CompanyBean> listsData=GlobalVarData.getInstance().getCompanyList();
						// Moves the default organisation to the front by name. The entry matching
						// the default's name is overwritten with the old first entry, then slot 0
						// gets the default, so [A,B,C] with default C becomes [C,B,A]. This writes
						// into the list held by GlobalVarData.
						if (listsData != null && !listsData.get(0).getName().equals(GlobalVarData.getInstance().getDefaultCompany().getName())) {//实现默认组织排在首位
							CompanyBean temp = listsData.get(0);
							for (int i = 0; i < listsData.size(); i++) {
								if (listsData.get(i).getName().equals(GlobalVarData.getInstance().getDefaultCompany().getName())) {
									listsData.set(i, temp);
								}
							}
							listsData.set(0, GlobalVarData.getInstance().getDefaultCompany());
						}
						mCompanyList.setAdapter(new CompanyAdapter(getActivity(), listsData, currentCompany));
					}
					isCompanyPanelHidden = false;
				}else{
					isCompanyPanelHidden = true;
					mCompanyLayout.setVisibility(View.GONE);
					UIUtils.setTvDirectionImg(getActivity(), mTitleText, R.drawable.i_icon_down, 2);
				}
			}
		});
		// Tapping the panel's background closes it the same way a second title tap does.
		mCompanyLayout.setOnClickListener((v)->{
			mCompanyLayout.setVisibility(View.GONE);
			isCompanyPanelHidden = true;
			UIUtils.setTvDirectionImg(getActivity(), mTitleText, R.drawable.i_icon_down, 2);
		});
	}

	@Override
	protected void initComponent(View view) {
		fragmentid=4;
		super.initComponent(view);
		mRightImg1.setVisibility(View.GONE);
		mProgressBar = (ProgressBar) view.findViewById(R.id.activity_bar);
		
		// The header add button shows only when is_show_cutomer_popupmenu is true. INVISIBLE keeps
		// its space in the header layout.
		if(!getResources().getBoolean(R.bool.is_show_cutomer_popupmenu))
			mRightImg2.setVisibility(View.INVISIBLE);
		else{
			mRightImg2.setVisibility(View.VISIBLE);
			mRightImg2.setImageResource(R.drawable.icon_header_add_bg);
		}
	
		mTitleText.setText(R.string.main_activity_app);
		mAppRbt.setChecked(true);
		mCompanyLayout = (LinearLayout) view.findViewById(R.id.fragment_app_view_companys);
		mCompanyList = (ListView) view.findViewById(R.id.fragment_app_lv_companys);

		headerLayoutLeft.setVisibility(View.GONE);
		headerLayoutRight.setVisibility(View.GONE);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		// Only a visible fragment records its tag through switchFragmentSaveTag.
		if(isVisible()){
			switchFragmentSaveTag();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if(mProgressBar!=null)
			mProgressBar.setVisibility(View.GONE);

		// EventConstant.onResume_NeedUpOrg asks for a database reload of organisations on return,
		// through code 17.
		if (EventConstant.onResume_NeedUpOrg) {
			handleManyOrg(17);
		}

		// currentCompany is reset to the default on every resume. If there is no usable default
		// (null or enterId 0), openUrl reloads the page.
		currentCompany= GlobalVarData.getInstance().getDefaultCompany();
		if(currentCompany==null||currentCompany.enterId==0)
			reload();
		customRefresh();
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ImLoginEvent event) {
		// Only the first login event seen while online triggers a reload. The event is sticky, so
		// one posted before registration is still delivered.
		if (AotImCom.getInstance().isOnLine() && !firstInit) {
			firstInit = true;
			reload();
		}
		customRefresh();
	}

	/**
	 * Chooses the enterId from currentCompany when it is nonzero, otherwise from the global
	 * current id. It stays 0 when the organisation list is null or empty. With 0, a tab opens only
	 * when isFirstInitEnter is false.
	 */
	protected void openUrl(){
		super.initComponentValue();
		long enterid=0;
		if(GlobalVarData.getInstance().getCompanyList()!=null && GlobalVarData.getInstance().getCompanyList().size()>0)
		{
			if(currentCompany!=null&&currentCompany.enterId!=0)
				enterid = currentCompany.enterId;
			else
				enterid = GlobalVarData.getInstance().getCurrentEnterId();
		}
		
		if(enterid!=0 || !GlobalVarData.getInstance().isFirstInitEnter()){
			String url = EnterConfigUrlCache.getInstance().getLoadUrl(enterid);
			newTab(url,true);//创建一个新的tabWebview
		}
	}

	@Override protected void rightImgClick2()
	{
		// The popup has a single item. Index 0 opens the customization URL from configuration, or
		// the built-in address when that key is empty.
		String [] arrays ={"我要定制"};
		int [] res = {R.drawable.menu_friend_edit_bg};
		FunPopup popup = new FunPopup(mRightImg2, arrays, res, new FunPopup.OnPopClickListener() 
		{	
			@Override
			public void onItemClick(int position) 
			{
				switch(position)
				{
				case 0:
					String defaultUrl = "http://www.calnotra.cn";
					String url = SimbaConfiguration.getUrlByKey(AotImUrlConstant.APPCENTER_CUSTOMIZATION_URL);
					if(TextUtil.isEmpty(url)){
						url = defaultUrl;
					}
					ActivityUtil.toWebViewActivity(getActivity(), url);
					break;
				default:
					break;
				}
			}
		});

		// The offset centres the popup vertically on the header. For example, a 96px header and a
		// 48px button give 24.
		popup.show(mRightImg2, (mHeaderView.getHeight() - mRightImg2.getHeight()) / 2);
	}

	@Override
	public void closeCurrentTab() {
		onBackPressed();
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Integer event){
		super.onEventMainThread(event);
		// Every integer event is passed to handleManyOrg after the base handler, so codes 6, 7, 17
		// and ORG_DEFAULT_REFRESH all arrive this way.
		handleManyOrg(event);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SyncMsgEvent.SyncRefreshAppFragmentEnter event) {
		if(event!=null){
			currentCompany= GlobalVarData.getInstance().getCurrentCompany();
			handleManyOrg(17);
			// Removing the sticky event after handling it stops it from being replayed when the
			// fragment registers again.
			EventBus.getDefault().removeStickyEvent(event);
		}
	}


	/**
	 * Reuses the current WebView when there is one, so switching organisation replaces the page
	 * instead of opening another tab.
	 */
	protected void setEnterParam(long enterid){
		String url = EnterConfigUrlCache.getInstance().getLoadUrl(enterid);
		LogUtils.i(url);
		if(mCurrentView!=null){
			mCurrentView.loadUrl(url);//在当前
		}else
			newTab(url);//创建新页面
	}
	
	public void show(){
		customRefresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mCurrentView!=null){
			// Clears the WebView cache, including disk files, when the fragment is destroyed.
			mCurrentView.clearCache(true);
		}
	}

	@Override
	public void updateProgress(int n) {
		// Once loading reports 100 or more, the page's refresh hook runs.
		if (n >= 100) {
			customRefresh();
		}
	}

	private void customRefresh() {
		// Calls the page-defined onRefresh function, but only when the is_JinShanYun_CustomRefresh
		// flag is set and a WebView exists.
		if (mCurrentView != null && getResources().getBoolean(R.bool.is_JinShanYun_CustomRefresh)) {
			mCurrentView.loadUrl("javascript:onRefresh()");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BusiMessageBean event) {
		// Business messages also trigger the page refresh hook after the base handling.
		super.onEventMainThread(event);
		customRefresh();
	}

	/**
	 * Backs the organisation panel. It keeps the list reference it is given and highlights the row
	 * whose enterId equals its current company.
	 */
	public class CompanyAdapter extends BaseAdapter {

		List<CompanyBean> mList = null;
		Context mContext;
		CompanyBean mCurrentCompany;

		public CompanyAdapter(Context context,
				List<CompanyBean> list, CompanyBean currentCompany) {
			mList = list;
			mContext = context;
			mCurrentCompany = currentCompany;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every position and convertView is ignored, so each row
			// gets its own click listener bound to its own company.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_item_app_companys, parent, false);
			TextView nameTextView = (TextView) convertView
					.findViewById(R.id.item_appCompany_tv);
			final CompanyBean companyBean = mList.get(position);

			// Rows are matched by enterId, not by name. When mCurrentCompany is null, every row is
			// gray.
			if (mCurrentCompany != null&& companyBean.enterId == mCurrentCompany.enterId) {
				nameTextView.setTextColor(mContext.getResources().getColor(R.color.theme_text_color));
			} else {
				nameTextView.setTextColor(mContext.getResources().getColor(R.color.gray));
			}
			nameTextView.setText(companyBean.getName());
			convertView.setOnClickListener((v)->
			{
				// Selecting an organisation updates the fragment, the global and the adapter's
				// current company, then hides the panel and loads that organisation's page. It
				// resets isCompanyPanelHidden so that the next title click opens the panel again.
				currentCompany = companyBean;
					GlobalVarData.getInstance().setCurrentCompany(companyBean);
					mCurrentCompany = companyBean;
					mTitleText.setText(companyBean.getName());
					UIUtils.setTvDirectionImg(getActivity(), mTitleText,R.drawable.i_icon_down, 2);
					//刷新页面
					mCompanyLayout.setVisibility(View.GONE);
					setEnterParam(mCurrentCompany.enterId);
					isCompanyPanelHidden = true;

			});
			return convertView;
		}
	}
}
