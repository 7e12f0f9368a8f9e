/*
 * Downloads and stores the organization data of the current user. A run starts in
 * downLoadAllEnter, which subscribes to the chain from buildUseCaseObservable. That chain fetches
 * the user's enterprise list, deletes local enterprises missing from it and emits the rest,
 * default first. Each one is then filtered by stored version, downloaded, parsed and written to
 * the database. The map field carries each EnterInfo from its download request to its result,
 * while running and the subscriber field keep a second run from starting. Completion or failure
 * sets the global finish and download-state flags and stores a timestamp that throttles pull-down
 * refresh.
 */
package pro.simba.domain.interactor.enter;

import android.os.SystemClock;

import cn.calnotra.activitys.event.RefreshGroupEvent;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.manager.NewContactItemManager;
import cn.calnotra.manager.OrganizationDbManager;
import cn.calnotra.util.PinYinHelper;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.parse.OrgTreeStructureParse;

import com.apkfuns.logutils.LogUtils;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.executor.IoThread;
import pro.simba.data.executor.JobExecutor;
import pro.simba.db.enter.bean.EnterConfigTable;
import pro.simba.db.enter.bean.EnterTable;
import pro.simba.db.enter.bean.EnterVersionTable;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.domain.exception.EnterUserException;
import pro.simba.domain.executor.PostExecutionThread;
import pro.simba.db.enter.excutor.ThreadExecutor;
import pro.simba.domain.interactor.UseCase;
import pro.simba.domain.utils.EnterInfoComparator;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.DownloadEnterFileResult;
import pro.simba.imsdk.handler.result.EnterConfigsResult;
import pro.simba.imsdk.handler.result.UserEntersResult;
import pro.simba.imsdk.request.service.RetryWithDelay;
import pro.simba.imsdk.request.service.configservice.GetEnterConfigsRequest;
import pro.simba.imsdk.request.service.enterservice.DownloadEnterFileRequest;
import pro.simba.imsdk.request.service.enterservice.GetUserEntersRequest;
import pro.simba.imsdk.types.EnterConfigInfo;
import pro.simba.imsdk.types.EnterFileInfo;
import pro.simba.imsdk.types.EnterInfo;
import pro.simba.utils.mapper.EnterMapper;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * 描述：下载所有组织文件的用例
 *
 */
public class DownloadAllEnterFile extends UseCase<Long, Void> {
	/**
	 * Shared instance returned by getInstance; replaced by a fresh one once setCancel(true) has
	 * been called on it.
	 */
	private static DownloadAllEnterFile instance;
	/**
	 * Subscriber of the current or last run; downLoadAllEnter refuses to start while it is still
	 * subscribed and running is set.
	 */
	Subscriber subscriber;
	
	/**
	 * Wall-clock start of a run, set in onStart and used only for the duration logs;
	 * buildUseCaseObservable measures its emitted value with its own local variable.
	 */
	private long startTime=0;
	/**
	 * Enterprises whose download was requested, keyed by enterId; an entry is removed once its
	 * file is parsed, so entries still present at onCompleted were never parsed.
	 */
	private ConcurrentHashMap<Integer,EnterInfo> map=new ConcurrentHashMap<>();
	public boolean isCancel =false;

	/**
	 * True from downLoadAllEnter until onCompleted, onError, a list-request error or clear resets
	 * it.
	 */
	AtomicBoolean running = new AtomicBoolean(false);
	
	/**
	 * Parsed trees written by saveToDataBase; emptied at the start of each run.
	 */
	List<OrgTreeStructureParse> list = new CopyOnWriteArrayList<>();
	public DownloadAllEnterFile(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
		super(threadExecutor, postExecutionThread);
	}
	
	private DownloadAllEnterFile(){
		super(JobExecutor.getInstance(), IoThread.getInstance());
	}
	
	/**
	 * Lazily creates the shared instance; a cancelled instance is discarded, so the caller gets
	 * one with isCancel false, an empty map and running false.
	 */
	public static DownloadAllEnterFile getInstance(){
		if(instance == null)
			instance = new DownloadAllEnterFile();
		else if(instance.isCancel)//已取消时重新创建
			instance = new DownloadAllEnterFile();
		return instance;
	}
	
	/**
	 * Only read by getInstance, so a cancelled instance keeps working until the next getInstance
	 * call replaces it.
	 */
	public void setCancel(boolean cancel){
		this.isCancel = cancel;
	}

	/**
	 * 组织文件是否正在下载
	 */
	public boolean isRunning() {
		return running.get();
	}
	
	protected Observable<Long> buildUseCaseObservable(Void useCaseParam){
		 long startTime=SystemClock.elapsedRealtime();
		 // The single list result is retried through RetryWithDelay and then split by the
		 // transformer into one EnterInfo per enterprise.
		 return new GetUserEntersRequest().getUserEnters().retryWhen(new RetryWithDelay(3, 1000))
				.compose(transformerEnterInfoList())
				 .filter(enterInfo -> {
					 //判断版本号，没有版本记录或者版本有更新时才进行下载
					 if (enterInfo != null) {
						 // A missing version row means the enterprise was never downloaded, so it
						 // always passes.
						 EnterVersionTable versionTable = DaoFactory.getInstance().getEnterVersionDao().search(enterInfo.getEnterId());
						 if (versionTable == null) {
							 return true;
						}
						// Example: stored version 4 and server version 5 passes; equal versions,
						// or a null enterInfo, are dropped.
						if (enterInfo.getVersion() > versionTable.version){
							return true;
						}
					 }
					 return false;
				 })
				.onBackpressureBuffer(1024L)
				.observeOn(postExecutionThread.getScheduler())
				 .flatMap(enterInfo -> {
					 // Recorded before the request so the result step can find the EnterInfo by
					 // the enterId in the returned file; overflowing the 1024-item buffer ahead of
					 // this step ends the run with an error.
					 map.put(enterInfo.getEnterId(), enterInfo);
					 return new DownloadEnterFileRequest().downloadEnterFile(enterInfo.getEnterId(), enterInfo.getVersion())
							 .retryWhen(new RetryWithDelay(3, new int[]{10000, 20000, 30, 1000}));
				 })
				.onBackpressureBuffer(1024L)
				.observeOn(postExecutionThread.getScheduler())
				 .flatMap(downloadEnterFileResult -> {
					 // Results that are null, not OK or for an enterId no longer in map are
					 // skipped, yet a timing value is still emitted for them, and their entries
					 // stay in map.
					 if (downloadEnterFileResult != null && downloadEnterFileResult.getResultCode() == Constant.OK) {
						 EnterFileInfo enterFileInfo = downloadEnterFileResult.getEnterFileInfo();
						 if (map.containsKey(downloadEnterFileResult.getEnterFileInfo().getEnterId())) {
							 EnterInfo enterInfo = map.get(downloadEnterFileResult.getEnterFileInfo().getEnterId());
							 OrgTreeStructureParse parse = new OrgTreeStructureParse();
							 // The tree must be parsed before operateOneCompanyDB writes it; the
							 // sticky RefreshGroupEvent also reaches subscribers that register
							 // later.
							 parse.parseOneEnterTree(enterFileInfo, enterInfo);
							 parse.operateOneCompanyDB();
							 map.remove(downloadEnterFileResult.getEnterFileInfo().getEnterId());
							 EventBus.getDefault().postSticky(new RefreshGroupEvent());
						 }
					 }
					 // Milliseconds since this observable was built, with
					 // SystemClock.elapsedRealtime at both ends.
					 return Observable.just(SystemClock.elapsedRealtime() - startTime);
				 });
	}

	/**
	 * 下拉刷新时确认时间间隔，距上次下载不足三分钟则不重新下载
	 */
    public boolean pullDownRefreshDownload() {
       // Per-user timestamp under the current simba id plus "downLoadAllEnter", written by both
       // onCompleted and onError; 0 when no run has finished.
       long time= SharePrefs.get(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentSimbaIdStr()+"downLoadAllEnter", 0L);
       // Example: 1000L*60*3 is 180000 ms; a run recorded 120000 ms ago returns false, one 200000
       // ms ago starts a new download.
       if((System.currentTimeMillis()-time)<(1000L*60*3)){
            return false;
        }else {
            return downLoadAllEnter();
        }
    }
	
	public boolean downLoadAllEnter(){
		boolean started = true;
		// A run counts as active only when running is set, the subscriber exists and it is still
		// subscribed; in that case false is returned and nothing else happens.
		if(running.get() && subscriber!=null &&!subscriber.isUnsubscribed())
			started = false;
		else{
			running.set(true);
			subscriber = new Subscriber<Long>() {
		 	    @Override
		 	    public void onStart() {
		 	        super.onStart();
					// onStart marks loading unfinished, takes the wall-clock start and empties the
					// parsed-tree list before the chain emits.
					GlobalVarData.getInstance().setLoadEnterFinish(false);
					startTime=System.currentTimeMillis();
					list.clear();
		 	    }

	            @Override
	            public void onCompleted() {
					GlobalVarData.getInstance().setLoadEnterFinish(true);
					running.set(false);
	            	SharePrefs.set(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentSimbaIdStr()+"downLoadAllEnter", System.currentTimeMillis());
					// Leftover map entries not already in the enter table are inserted, so
					// enterprises whose file was not parsed still get a row.
					if (map != null && map.size() > 0) {
						final List<EnterInfo> list = new ArrayList<>();
						for (EnterInfo value : map.values()) {
							if (value != null) {
								EnterTable storedEnter = DaoFactory.getInstance().getEnterDao().search(value.getEnterId());
								if (storedEnter != null && storedEnter.getEnterId() == value.getEnterId()) {
									continue;
								}
								list.add(value);
							}
						}
						// Insert, contact rebuild, event 5, state 5 and initCompanyList run in
						// this order inside one async transaction.
						EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
							@Override
							public void run() {
								DaoFactory.getInstance().getEnterDao().inserts(EnterMapper.transfromEnterTable(list));
								NewContactItemManager.getInstance().initContacts();
								//发送同步结束事件
								EventBus.getDefault().post(5);
								GlobalVarData.getInstance().setOrgDownloadstate(5);
								//load组织，和本地数据库通讯录结构进行对应
								GlobalVarData.getInstance().initCompanyList();
							}
						});
					} else {
						// State 6 means map was empty: every requested enterprise was parsed, or
						// none needed downloading.
						GlobalVarData.getInstance().setOrgDownloadstate(6);
					}
	            	// Department member and pinyin caches are cleared on both completion and
	            	// error, after the state is set.
	            	DepartCacheManager.getInstance().clearDeptMemberCache();
	            	PinYinHelper.clearCache();
	            	LogUtils.d("组织下载解析耗时:"+ (System.currentTimeMillis()-startTime)+" ms");
	            }

	            @Override
	            public void onError(Throwable e) {
					// Failure still marks loading finished, records the throttle timestamp and
					// posts event and state 5, but inserts nothing.
					GlobalVarData.getInstance().setLoadEnterFinish(true);
	            	e.printStackTrace();
	            	LogUtils.v("组织解析失败");
	            	e.printStackTrace();
	            	SharePrefs.set(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentSimbaIdStr()+"downLoadAllEnter", System.currentTimeMillis());
	            	EventBus.getDefault().post(5);
					GlobalVarData.getInstance().setOrgDownloadstate(5);
	            	DepartCacheManager.getInstance().clearDeptMemberCache();
					running.set(false);
	            	PinYinHelper.clearCache();
	            	LogUtils.e("组织下载失败耗时:"+ (System.currentTimeMillis()-startTime)+" ms");
	            }

	            @Override
	            public void onNext(Long s) {
	        		// running stays set until onCompleted or onError, so a new run is
	        		// blocked while this one is still subscribed.
	            }
			};
			execute(subscriber, null);
		}
		return started;
	}
	
	@DebugLog
	private void saveToDataBase(){
		// Inside one async transaction the dept member, department and enterprise user tables are
		// wiped first, then each parsed tree writes its data and user infos; list is cleared
		// afterwards.
		if(list != null){
			EnterDaoManager.getInstance().startAsyncSession().runInTx(() -> {
                EnterDaoManager.getInstance().getSession().getDeptMemberTableDao().deleteAll();
                EnterDaoManager.getInstance().getSession().getDepartmentTableDao().deleteAll();
                EnterDaoManager.getInstance().getSession().getEnterUserTableDao().deleteAll();
                for (OrgTreeStructureParse value : list) {
                    value.saveDataToDb();
                    value.saveUserInfos();
                }
            });
		}
		list.clear();
	}

	/**
	 * 将UserEntersResult转换为逐个发出的组织EnterInfo
	 */
	private Observable.Transformer<UserEntersResult, EnterInfo> transformerEnterInfoList() {
		// The inner subscriber ignores upstream completion; downstream completes only from onNext
		// after an OK result, or fails through onError.
		return userEntersResultObservable ->
				userEntersResultObservable.lift(subscriber -> new Subscriber<UserEntersResult>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// Resets running before forwarding, so the run subscriber's onError sees
						// it already cleared.
						running.set(false);
						subscriber.onError(e);
					}

					@Override
					public void onNext(UserEntersResult userEntersResult) {
						if (userEntersResult != null && userEntersResult.getResultCode() == Constant.OK) {
							//主要是针对被删除的组织做删除操作
							List<EnterTable> enterTables = DaoFactory.getInstance().getEnterDao().searchAll();
							if (enterTables != null && enterTables.size() > 0) {
								for (EnterTable enterTable : enterTables) {
									if (enterTable != null) {
										boolean isHave = false;
										for (EnterInfo enterInfo : userEntersResult.getResult()) {
											if (enterInfo != null && enterInfo.getEnterId() == enterTable.getEnterId()) {
												isHave = true;
												break;
											}
										}
										if (!isHave) {
											//删除被移除或者删除组织
											OrganizationDbManager.deleteOneEnterRelationDb(enterTable.getEnterId());
										}
									}
								}
							}

							//首先分开默认组织和非默认组织
							ArrayList<Integer> list = new ArrayList<>();
							//设置默认组织
							LogUtils.i("设置默认组织:" +userEntersResult.getEnterId());
							// The server-reported default enterprise is saved for the current user
							// before any item is emitted.
							SharePrefs.setDefaultOrgFlag(GlobalVarData.getInstance().getCurrentUserId(), userEntersResult.getEnterId());
							//按EnterInfoComparator排序
							Collections.sort(userEntersResult.getResult(),new EnterInfoComparator());
							//先发出默认组织
							for (EnterInfo enterInfo : userEntersResult.getResult()) {
								// Emission order: the default enterprise first, then the others in
								// comparator order; ids are collected in the same order for the
								// config request.
								if (enterInfo.getEnterId() == userEntersResult.getEnterId()) {
									list.add(enterInfo.getEnterId());
									subscriber.onNext(enterInfo);
								}
							}
							//再发出非默认组织
							for (EnterInfo enterInfo : userEntersResult.getResult()) {
								if (enterInfo.getEnterId() != userEntersResult.getEnterId()) {
									list.add(enterInfo.getEnterId());
									subscriber.onNext(enterInfo);
								}
							}

							//以下是拉取企业访问地址信息
							RxManager.getInstance().addAllSubscription(
									new GetEnterConfigsRequest().getEnterConfigs(list)
											.subscribe(new Action1<EnterConfigsResult>() {
												@Override
												public void call(EnterConfigsResult enterConfigsResult) {
													// The config request runs on its own subscription
													// held by RxManager; rows are inserted whenever it
													// returns and errors are only printed, so it neither
													// delays nor fails the download run.
													if (enterConfigsResult != null) {
														List<EnterConfigTable> enterConfigTables = new ArrayList<>();
														for (EnterConfigInfo enterConfigInfo : enterConfigsResult.getConfigs()) {
															EnterConfigTable enterConfigTable = new EnterConfigTable();
															enterConfigTable.setEnterId((long) enterConfigInfo.getEnterId());
															enterConfigTable.setUrl(enterConfigInfo.getUrl());
															enterConfigTable.setUrlType(enterConfigInfo.getUrlType());
															enterConfigTable.generatePrimaryKey();
															enterConfigTables.add(enterConfigTable);
														}
														DaoFactory.getInstance().getEnterConfigDao().inserts(enterConfigTables);
													}
												}
											}, new Action1<Throwable>() {
												@Override
												public void call(Throwable throwable) {
													throwable.printStackTrace();
												}
											}));

							// Ends the EnterInfo stream at once, even while the config request may
							// still be pending.
							subscriber.onCompleted();
						} else {
							// A null result becomes EnterUserException(-1, "getUserEnters fail");
							// a non-OK result carries the server code and message.
							if (userEntersResult != null)
								subscriber.onError(new EnterUserException(userEntersResult.getResultCode(), userEntersResult.getResultMessage()));
							else
								subscriber.onError(new EnterUserException(-1, "getUserEnters fail"));
						}
					}
				});
	}

	/**
	 * Drops pending map entries, calls unsubscribe and clears running, so the next
	 * downLoadAllEnter call starts a new run.
	 */
	public void clear(){
		map.clear();
		unsubscribe();
		running.set(false);
	}

	/**
	 * The id is not read: this starts the same full run through downLoadAllEnter, bypassing the
	 * three-minute throttle of pullDownRefreshDownload.
	 */
	public void downLoadEnter(long id) {
		downLoadAllEnter();
	}
}
