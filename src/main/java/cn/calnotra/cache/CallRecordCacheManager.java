/*
 * Keeps a process-wide cache of call records, split into a full list and a list of missed calls.
 * `initCallRecordData` loads the stored records on an io thread and maps each one to a
 * CallRecordBean. It can add the device call log, then sorts the result, replaces `allList` and
 * rebuilds `missList`. Finally it marks the load complete and posts `CALLS_RECORD_CHANGE` on
 * EventBus. Three flags coordinate this: `isLoadingCallRecord` blocks overlapping loads,
 * `isLoadCallRecordComplete` makes later calls return `DATA_COMPLETE`, and `isOver` makes a
 * running load stop before writing results. `clearCache` sets `isOver` and drops the singleton, so
 * the next `getInstance` starts fresh.
 */
package cn.calnotra.cache;

import android.os.Looper;

import cn.taltafen.oapro.R;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.CallRecordBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.db.SystemContactDBHelper;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.PermissionUtil;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import pro.simba.db.person.bean.CallRecordTable;
import pro.simba.utils.mapper.CallRecordMapper;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CallRecordCacheManager {

    /**
     * Status returned by initCallRecordData when data is already loaded; 0 means a load is running
     * or was cancelled, 1 means a load was just subscribed.
     */
    public static final int DATA_COMPLETE = 2;

    private static CallRecordCacheManager instance = null;
    /**
     * Set to true before a load is subscribed. Cleared by the subscriber's onCompleted or onError,
     * or by an early cancel return.
     */
    private AtomicBoolean isLoadingCallRecord = new AtomicBoolean(false);
    private boolean isLoadCallRecordComplete = false;
    /**
     * Device call-log entries found by the last load, kept apart from the database records.
     */
    private List<CallRecordBean> phoneCallRecordList = new CopyOnWriteArrayList<>();
    private List<CallRecordBean> missList = new CopyOnWriteArrayList<>();
    private List<CallRecordBean> allList = new CopyOnWriteArrayList<>();
    /**
     * Cancellation flag read through isCanceled at several points inside a running load.
     */
    private boolean isOver = false;
    public Map<String, String> map_NumberToName = new HashMap<>();

    public static synchronized CallRecordCacheManager getInstance() {
        if (instance == null) {
            instance = new CallRecordCacheManager();
        }
        return instance;
    }

    /**
     * isOver is set on the old instance so that a load still running against it returns before
     * touching the lists or the complete flag. Nulling instance makes the next getInstance build a
     * new manager.
     */
    public static void clearCache() {
        if (instance != null) {
            instance.isOver = true;
            instance.isLoadingCallRecord.set(false);
            instance.isLoadCallRecordComplete = false;
            instance.map_NumberToName.clear();
            if (instance.phoneCallRecordList != null) {
                instance.phoneCallRecordList.clear();
            }
            if (instance.missList != null) {
                instance.missList.clear();
            }
            if (instance.allList != null) {
                instance.allList.clear();
            }
            instance = null;
        }
    }

    /**
     * Returns the list field itself; it is cleared and refilled in place by each load, so the
     * reference stays current.
     */
    public List<CallRecordBean> getMissList() {
        return missList;
    }

    /**
     * A load assigns a new list to allList, so a reference obtained before that load keeps the old
     * contents.
     */
    public List<CallRecordBean> getAllList() {
        return allList;
    }

    /**
     * 从未接来电中删除
     */
    public void removeMiss(CallRecordBean bean) {
        // A match needs an equal non-null call_type plus an equal _ID or id, and only the first
        // match is removed. Removing inside the for-each works because the CopyOnWriteArrayList
        // iterator walks a snapshot.
        for (CallRecordBean temp : missList) {
            if (temp.call_type != null && temp.call_type.equals(bean.call_type) &&
                    (temp._ID == bean._ID || temp.id == bean.id)) {
                missList.remove(temp);
                break;
            }
        }
    }


    /**
     * 从所有通话记录中删除
     */
    public void removefromAll(CallRecordBean bean) {
        // Same matching rule as removeMiss, applied to allList.
        for (CallRecordBean temp : allList) {
            if (temp.call_type != null && temp.call_type.equals(bean.call_type) &&
                    (temp._ID == bean._ID || temp.id == bean.id)) {
                allList.remove(temp);
                break;
            }
        }
    }

    /**
     * 是否正在加载通话记录
     */
    public boolean isLoadingCallRecord() {
        return isLoadingCallRecord.get();
    }

    /**
     * 通话记录完成标志
     */
    public boolean isLoadCallRecordComplete() {
        return isLoadCallRecordComplete;
    }

    /**
     * Setting false lets the next initCallRecordData call reload from the database.
     */
    public void setLoadCallRecordComplete(boolean isCmp) {
        isLoadCallRecordComplete = isCmp;
    }

    /**
     * Clears cancellation and completion, then loads. If a load is already running,
     * initCallRecordData returns 0 without starting another.
     */
    public void reStatrInitCallRecordData() {
        isOver = false;
        isLoadCallRecordComplete = false;
        initCallRecordData();
    }

    /**
     * Same flag reset as reStatrInitCallRecordData, but no load is started.
     */
    public void reSetStatus() {
        isOver = false;
        isLoadCallRecordComplete = false;
    }

    /**
     * 初始化通话记录
     */
    public int initCallRecordData() {
        int status = 0;
        if (isLoadingCallRecord()) {
            status = 0;
        } else if (!isLoadCallRecordComplete()) {
            // The flag is set before taking the class lock, so a second caller arriving meanwhile
            // gets status 0 instead of waiting.
            isLoadingCallRecord.set(true);
            synchronized (CallRecordCacheManager.class) {
                if (isCanceled()) {
                    isLoadingCallRecord.set(false);
                    return status;
                }
                // The DAO result is mapped entry by entry with CallRecordMapper.TableToBean inside
                // flatMap. Both mapping and delivery run on Schedulers.io, so this method returns
                // before any data arrives.
                DaoFactory.getInstance().getCallRecordDao().searchAll()
                        .flatMap(new Func1<List<CallRecordTable>, Observable<List<CallRecordBean>>>() {
                            @Override
                            public Observable<List<CallRecordBean>> call(List<CallRecordTable> callRecordTables) {
                                if (Looper.getMainLooper() == Looper.myLooper()){
                                    LogUtils.e("请求在主线程1");
                                }
                                List<CallRecordBean> list = new ArrayList<>();
                                for (CallRecordTable bean : callRecordTables) {
                                    list.add(CallRecordMapper.TableToBean(bean));
                                }
                                return Observable.just(list);
                            }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Subscriber<List<CallRecordBean>>() {
                            @Override
                            public void onCompleted() {
                                isLoadingCallRecord.set(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                isLoadingCallRecord.set(false);
                            }

                            @Override
                            public void onNext(List<CallRecordBean> callRecordBeen) {
                                if (Looper.getMainLooper() == Looper.myLooper()){
                                    LogUtils.e("请求在主线程2");
                                }
                                // Checked before any write, so a load cancelled by clearCache
                                // leaves the lists untouched. onCompleted still clears the loading
                                // flag.
                                if (isCanceled())
                                    return;

                                // 从本地联系人中读取通话记录
                                if (SimbaApplication.mContext.getResources().getBoolean(R.bool.is_load_phone_contact) && PermissionUtil.checkCallLogPermission(SimbaApplication.mContext, false)) {
                                    phoneCallRecordList = SystemContactDBHelper.searchPhoneCallRecordAll(SimbaApplication.mContext);
                                    callRecordBeen.addAll(phoneCallRecordList);
                                }

                                CommonUtil.sortList(callRecordBeen);
                                // Sorting happens before the copy, so allList and the missList
                                // built from it share CommonUtil.sortList's order.
                                allList = new CopyOnWriteArrayList<>(callRecordBeen);

                                missList.clear();
                                for (CallRecordBean bean : allList) {
                                    if (isCanceled())
                                        return;

                                    if (bean.call_type.equals("miss")) {
                                        missList.add(bean);
                                    }
                                }

                                if (isCanceled())
                                    return;

                                // Completion is flagged only after both lists are rebuilt.
                                // Subscribers to CALLS_RECORD_CHANGE therefore see the finished
                                // data.
                                isLoadCallRecordComplete = true;
                                EventBus.getDefault().post(EventConstant.EventPhoneDB.CALLS_RECORD_CHANGE);
                            }

                        });

                // 1 means the load was subscribed, not that it finished.
                status = 1;
            }
            // onCompleted and onError clear isLoadingCallRecord when the io work ends.
        } else {
            status = DATA_COMPLETE;
        }
        return status;
    }


    /**
     * 添加通话记录项
     */
    public void addCallRecordItem(CallRecordBean bean) {
        if (allList != null) {
            // Items go to the front of each list. An item added while a load is running is lost
            // from both lists when onNext replaces them, unless that load's data already held it.
            allList.add(0, bean);
        }

        if (bean.call_type.equals("miss")) {
            if (missList != null) {
                missList.add(0, bean);
            }
        }
    }

    private boolean isCanceled() {
        return isOver;
    }


}
