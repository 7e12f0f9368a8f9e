/*
 * Refreshes one enterprise's organisation data. It fetches the enterprise info, downloads the
 * organisation file for that info's version, and on success deletes and rebuilds that enterprise's
 * member, department and user rows, then notifies listeners through EventBus. downLoadOneEnter
 * starts a run only when none is active, which it judges from the running flag and the current
 * subscriber, and stamps the time of every call in SharePrefs; refreshOneEnter reads that stamp to
 * skip calls made within three minutes. requestEnterFile stores the fetched info in the shared
 * enterInfo field, which the rebuild step and the subscriber's onCompleted read to choose between
 * posting 6 and posting 5.
 */
package pro.simba.domain.interactor.enter;

import android.os.SystemClock;

import cn.calnotra.activitys.event.RefreshGroupEvent;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.manager.NewContactItemManager;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.parse.OrgTreeStructureParse;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.executor.IoThread;
import pro.simba.data.executor.JobExecutor;
import pro.simba.db.enter.DepartmentTableDao;
import pro.simba.db.enter.EnterUserTableDao;
import pro.simba.db.enter.bean.EnterConfigTable;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.domain.exception.EnterUserException;
import pro.simba.domain.executor.PostExecutionThread;
import pro.simba.db.enter.excutor.ThreadExecutor;
import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.DownloadEnterFileResult;
import pro.simba.imsdk.handler.result.EnterConfigsResult;
import pro.simba.imsdk.handler.result.EnterInfoResult;
import pro.simba.imsdk.request.service.RetryWithDelay;
import pro.simba.imsdk.request.service.configservice.GetEnterConfigsRequest;
import pro.simba.imsdk.request.service.enterservice.DownloadEnterFileRequest;
import pro.simba.imsdk.request.service.enterservice.GetEnterInfoRequest;
import pro.simba.imsdk.types.EnterConfigInfo;
import pro.simba.imsdk.types.EnterFileInfo;
import pro.simba.imsdk.types.EnterInfo;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Use case that downloads one enterprise's organisation file and rebuilds its local tables. It
 * emits the time the run took, measured with elapsedRealtime so that the start and end readings
 * come from the same clock whichever thread takes them.
 */
public class DownloadOneEnterFile extends UseCase<Long,Integer>{
    /**
     * Shared instance handed out by getInstance; it is replaced once its isCancel flag is set.
     */
    private static DownloadOneEnterFile instance;
    /**
     * Within this class, only getInstance reads this flag; setting it does not stop a run that is
     * already going.
     */
    public boolean isCancel = false;
    /**
     * True from the start of a run until the subscriber or the lifted operator sees a terminal or
     * next event; downLoadOneEnter refuses to start while it is true and the subscriber is still
     * subscribed.
     */
    AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Subscriber of the current or most recent run, kept so downLoadOneEnter can check whether it
     * has been unsubscribed.
     */
    Subscriber subscriber;
    /**
     * Info of the enterprise being refreshed. It is cleared when a run starts, set by
     * requestEnterFile, and cleared again when the file result is null or not OK.
     */
    private EnterInfo enterInfo;
    public DownloadOneEnterFile(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    /**
     * Used by getInstance; IoThread supplies the scheduler that the observeOn steps in
     * buildUseCaseObservable switch to.
     */
    private DownloadOneEnterFile(){
        super(JobExecutor.getInstance(), IoThread.getInstance());
    }


    public static  DownloadOneEnterFile getInstance(){
        if(instance == null){
            instance = new DownloadOneEnterFile();
        }else if(instance.isCancel){
            instance = new DownloadOneEnterFile();
        }
        return instance;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    @Override
    protected Observable<Long> buildUseCaseObservable(final Integer enterId) {
        // Captured when the observable is built, so the emitted duration also covers the retries
        // and both network requests.
        final long startTime = SystemClock.elapsedRealtime();
        // The info request is retried via RetryWithDelay(3,100) before transformerEnterInfo sees
        // it. The second observeOn moves the database rebuild onto the post-execution scheduler
        // rather than the thread that delivers the download result.
        return new GetEnterInfoRequest().getEnterInfo(enterId)
                .observeOn(Schedulers.from(JobExecutor.getInstance()))
                .retryWhen(new RetryWithDelay(3,100))
                .compose(transformerEnterInfo())
                .filter(i -> keepEnterInfo(i))
                .observeOn(postExecutionThread.getScheduler())
                .flatMap(i ->requestEnterFile(this,enterId,i))
                .observeOn(postExecutionThread.getScheduler())
                .flatMap(new Func1<DownloadEnterFileResult, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(DownloadEnterFileResult downloadEnterFileResult) {
                        // The deletes and the rebuild run only for a non-null result whose code
                        // equals Constant.OK.
                        if(downloadEnterFileResult!=null && downloadEnterFileResult.getResultCode() == Constant.OK){
                            EnterFileInfo enterFileInfo = downloadEnterFileResult.getEnterFileInfo();
                            // If enterInfo is null, parseOneEnterTree has no enterprise to pair
                            // with the file, so the existing rows are left untouched.
                            if(enterInfo == null){
                                return Observable.just(SystemClock.elapsedRealtime() - startTime);
                            }
                            // Old member, department and user rows for this enterprise are deleted
                            // before parsing, so the rebuild does not leave stale entries mixed
                            // with new ones.
                            DaoFactory.getInstance().getDeptMemberDao().deleteByEnterId(enterId);
                            //删除部门表
                            EnterDaoManager.getInstance().getSession().getDepartmentTableDao().queryBuilder().where(DepartmentTableDao.Properties.EnterpriseId.eq(enterId)).buildDelete().executeDeleteWithoutDetachingEntities();
                            //删除用户
                            EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder().where(EnterUserTableDao.Properties.EnterId.eq(enterId)).buildDelete().executeDeleteWithoutDetachingEntities();

                            // The tree is parsed first and then written with operateOneCompanyDB;
                            // both steps work on the same parser instance.
                            OrgTreeStructureParse orgTreeStructureParse = new OrgTreeStructureParse();
                            orgTreeStructureParse.parseOneEnterTree(enterFileInfo,enterInfo);
                            orgTreeStructureParse.operateOneCompanyDB();

                            //更新CheckableTree中的数据
                            NewContactItemManager.getInstance().initContacts();
                            //更新联系人列表的数据源
                            EventBus.getDefault().postSticky(new RefreshGroupEvent());

                        }else {
                            // Clearing the field here makes the subscriber's onCompleted post 5
                            // rather than 6.
                            enterInfo = null;
                        }
                        // A null or non-200 file result still emits the elapsed time, so the chain
                        // completes normally instead of failing, and onCompleted reports state 5.
                        return Observable.just(SystemClock.elapsedRealtime() - startTime);
                    }
                });

    }


    /**
     * Keeps every item; the filter step never drops anything.
     */
    static Boolean keepEnterInfo(EnterInfo info){
        return true;
    }

    /**
     * Static, so the task whose enterInfo is written is passed in. The field is set before the
     * download, so it holds the info even if the download then fails.
     */
    static Observable<DownloadEnterFileResult> requestEnterFile(DownloadOneEnterFile task, Integer enterId, EnterInfo info){
        task.enterInfo = info;
        return new DownloadEnterFileRequest().downloadEnterFile(enterId, info.getVersion()).retryWhen(new RetryWithDelay(3,100));
    }

    /**
     * Turns the single EnterInfoResult into at most one EnterInfo and then completes. A result
     * whose getResult is null completes with no item, so the run finishes with enterInfo still
     * null and posts 5.
     */
    private Observable.Transformer<EnterInfoResult,EnterInfo> transformerEnterInfo(){
        return new Observable.Transformer<EnterInfoResult, EnterInfo>() {
            @Override
            public Observable<EnterInfo> call(Observable<EnterInfoResult> userEntersResultObservable) {
                return userEntersResultObservable.lift(new Observable.Operator<EnterInfo,EnterInfoResult>() {
                    @Override
                    public Subscriber<? super EnterInfoResult> call(final Subscriber<? super EnterInfo> subscriber) {
                        return new Subscriber<EnterInfoResult>(){

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors reaching this point have already been through retryWhen.
                                // Here they clear running and are passed on to the outer subscriber.
                                running.set(false);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(EnterInfoResult enterInfoResult) {
                                // For an OK result, the payload is emitted and the config request
                                // is started before onCompleted is sent downstream.
                                if(enterInfoResult!=null && enterInfoResult.getResultCode() == Constant.OK){

                                    ArrayList<Integer> enterIds = new ArrayList<>();
                                    EnterInfo mEnterInfo = enterInfoResult.getResult();
                                    if(mEnterInfo!=null) {
                                        enterIds.add(enterInfoResult.getResult().getEnterId());
                                        subscriber.onNext(mEnterInfo);
                                    }
                                    // The config request runs outside the main chain, and its
                                    // subscription is handed to RxManager. If it fails, only the
                                    // stack trace is printed and the download goes on. When
                                    // getResult is null, the request is made with an empty id
                                    // list.
                                    RxManager.getInstance().addAllSubscription(new GetEnterConfigsRequest().getEnterConfigs(enterIds)
                                            .subscribe(
                                                    enterConfigsResult -> saveEnterConfigs(enterConfigsResult),
                                                    throwable -> printThrowable(throwable)
                                            ));
                                    subscriber.onCompleted();
                                }else {
                                    // A non-OK result becomes an EnterUserException that carries
                                    // the server's code and message; a null result uses code -1.
                                    if (enterInfoResult!=null)
                                        subscriber.onError(new EnterUserException(enterInfoResult.getResultCode(), enterInfoResult.getResultMessage()));
                                    else
                                        subscriber.onError(new EnterUserException(-1, "getUserEnters fail"));
                                }
                            }
                        };
                    }
                });
            }
        };
    }

    /**
     * A null result saves nothing. Otherwise one row per config is built and all rows are inserted
     * in a single call.
     */
    static void saveEnterConfigs(EnterConfigsResult enterConfigsResult){
        if(enterConfigsResult!=null){
            List<EnterConfigTable> enterConfigTables = new ArrayList<>();
            for(EnterConfigInfo info:enterConfigsResult.getConfigs()){
                EnterConfigTable enterConfigTable = new EnterConfigTable();
                enterConfigTable.setEnterId((long) info.getEnterId());
                enterConfigTable.setUrl(info.getUrl());
                enterConfigTable.setUrlType(info.getUrlType());
                // The key is generated after the enter id, url and url type are set.
                enterConfigTable.generatePrimaryKey();
                enterConfigTables.add(enterConfigTable);
            }

            DaoFactory.getInstance().getEnterConfigDao().inserts(enterConfigTables);
        }
    }

    static void printThrowable(Throwable throwable){
        throwable.printStackTrace();
    }

    /**
     * 下载单个企业组织
     * @param enterId 操作的企业id
     */
    public boolean downLoadOneEnter(final int enterId) {
        // The timestamp is written before the running check, so even a rejected call resets the
        // three-minute window that refreshOneEnter checks.
        SharePrefs.set(SimbaApplication.mContext,
                GlobalVarData.getInstance().getCurrentSimbaIdStr()+"downLoadOneEnter" + enterId,System.currentTimeMillis());
        // A run starts if none is marked as running, or if the previous subscriber is missing or
        // unsubscribed even though running is still true.
        if (!running.get() || subscriber == null || subscriber.isUnsubscribed()) {
            running.set(true);
            // Reset so that a previous run's info cannot lead onCompleted to post 6 for this run.
            enterInfo = null;
            subscriber = new Subscriber<Long>() {
                @Override
                public void onCompleted() {
                    running.set(false);
                    // A null enterInfo here means the info had no payload or the file result was
                    // null or not OK.
                    if(enterInfo == null){
                        EventBus.getDefault().post(5);
                        GlobalVarData.getInstance().setOrgDownloadstate(5);
                    }else {
                        EventBus.getDefault().post(6);
                        GlobalVarData.getInstance().setOrgDownloadstate(6);
                        EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshEnterEvent(enterId, "", "enter_all_modify"));
                    }

                    //清理缓存
                    DepartCacheManager.getInstance().clearDeptMemberCache();

                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.v("组织解析失败");
                    e.printStackTrace();
                    // A failed run posts the same 5 and clears the same cache as an unsuccessful
                    // completion.
                    EventBus.getDefault().post(5);
                    GlobalVarData.getInstance().setOrgDownloadstate(5);

                    //清理缓存
                    DepartCacheManager.getInstance().clearDeptMemberCache();

                    running.set(false);
                }

                @Override
                public void onNext(Long aLong) {
                    // The chain emits one elapsed time before it completes, so running is cleared
                    // here, ahead of onCompleted.
                    running.set(false);
                }
            };
            // The enterprise id becomes the Integer parameter of buildUseCaseObservable.
            execute(subscriber, enterId);
            return true;
        }
        return false;
    }

    /**
     * 刷新企业组织，距上次下载不足3分钟时不刷新
     * @param enterId 操作的企业id
     */
    public boolean refreshOneEnter(long enterId) {
        // Reads the stamp written by downLoadOneEnter under the same key; 0 means no download was
        // ever recorded, so the check always passes.
        long lastTime = SharePrefs.get(SimbaApplication.mContext,
                GlobalVarData.getInstance().getCurrentSimbaIdStr()+"downLoadOneEnter" + enterId,0L);
        // For example, with lastTime 1,000,000 and now 1,120,000, the difference of 120,000 is
        // below 180,000, so the call returns false without downloading.
        if ((System.currentTimeMillis() - lastTime) < 180000L){
            return false;
        }
        // The id is narrowed to int to match downLoadOneEnter, which also applies its own running
        // check.
        return downLoadOneEnter((int)enterId);
    }
}
