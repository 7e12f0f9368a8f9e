/*
 * Resolves a display label for a user's department path in the background and hands it to a
 * listener on the main thread. setDepartRoutName answers from the in-memory cache when it can;
 * otherwise it queues the user id, records the listener and starts a GetDataTask on the shared
 * thread pool if none is flagged as running. The task drains the queue and builds each label from
 * the user's department membership, or from a group/friend note when there is none. It caches the
 * label and posts it to the main-looper handler, which calls and then drops that user's listener.
 * The scroll listener pauses the task while a list scrolls and resumes it when the list is idle.
 */
package cn.calnotra.cache;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.bean.DepartRelationBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.manager.FriendManager;
import cn.calnotra.util.TextUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import pro.simba.db.person.GroupMemberTableDao;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.utils.mapper.DeptMemberMapper;
import pro.simba.utils.mapper.EnterMapper;

@SuppressLint("UseSparseArrays")
public class DepartRouteCacheManager {

    private static final String TAG =  DepartRouteCacheManager.class.getName();

    private static DepartRouteCacheManager instance = null;

    /**
     * Flags whether a GetDataTask is active. setDepartRoutName only submits a task when it flips
     * this from false to true, and the task's finally block uses it to decide whether to keep
     * looping.
     */
    public static AtomicBoolean mRunning = new AtomicBoolean(false);

    /**
     * Capacity of the pending-id queue; when the queue is full, the oldest id is dropped to make
     * room for a new one.
     */
    private final int MAXSIZE = 500;
    /**
     * User id to finished label, including an empty string for users with no department and no
     * group or friend link. It is written by the worker thread and read by callers, so every
     * access synchronizes on the map itself.
     */
    private HashMap<Long, String> mCache = new HashMap<Long, String>();
    private HashMap<String, String> mDepartRouteCache = new HashMap<String, String>();
    /**
     * FIFO of user ids waiting to be resolved, bounded by MAXSIZE.
     */
    private BlockingQueue<Long> mUseridList = new ArrayBlockingQueue<Long>(MAXSIZE, false);
    /**
     * Holds one listener per user id, so a later request for the same id replaces the earlier
     * listener and only the newest requester is notified. The handler removes the entry after
     * delivery.
     */
    private HashMap<Long, DepartRouteListenerInterface> mCallbackMap = new HashMap<Long, DepartRouteListenerInterface>();
    private AbsListView.OnScrollListener pauseOnScrollListener = null;

    private final AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * Monitor the worker waits on while paused is true; resume notifies it.
     */
    private Object pauseLock = new Object();

    private DepartRouteCacheManager() {
    }

    /**
     * Lazily builds one shared scroll listener to attach to an AbsListView. Touch scrolling and
     * flinging pause the worker, and the idle state resumes it.
     */
    public AbsListView.OnScrollListener getPauseOnScrollListener() {

        if (pauseOnScrollListener == null) {
            pauseOnScrollListener = new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            resume();
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            pause();
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            pause();
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            };
        }
        return pauseOnScrollListener;
    }


    /**
     * Only sets the flag. The worker checks it at the top of each loop iteration, so a lookup
     * already in progress still finishes.
     */
    public void pause() {
        paused.set(true);
    }

    /**
     * The flag is cleared before notifyAll under the lock. The worker re-checks the flag inside
     * the same lock before waiting, so a resume that lands between its two checks is not lost.
     */
    public void resume() {
        paused.set(false);
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
    }

    public static DepartRouteCacheManager getInstance() {

        if (instance == null) {
            instance = new DepartRouteCacheManager();
        }
        return instance;
    }

    /**
     * Empties the cached labels, pending ids, listeners and department routes of the singleton,
     * and does nothing if no instance exists yet. A running task then finds the queue empty and
     * stops.
     */
    public static void clear() {

        if (instance != null && instance.mCache != null) {

            synchronized (instance.mCache) {
                instance.mCache.clear();
            }
            instance.mUseridList.clear();
            instance.mCallbackMap.clear();
            instance.mDepartRouteCache.clear();
        }
    }
    // 后台加载用户所在的部门路径并显示到 TextView
    public void setDepartRoutName(long userid, final TextView departNameText) {

        // Wraps the TextView in SimpleLoadDepartName, which blanks it and tags it with the user
        // id. An interruption while queuing is printed and swallowed.
        try {
            setDepartRoutName(userid, new SimpleLoadDepartName(departNameText, userid));
        } catch (InterruptedException e) {

            e.printStackTrace();
        }
    }

    /**
     * On a cache hit the listener runs synchronously on the caller's thread; on a miss the result
     * arrives later through the main-looper handler.
     */
    public void setDepartRoutName(long userid, final DepartRouteListenerInterface listener) throws InterruptedException {

        boolean cached;
        String cachedName = null;
        synchronized (mCache) {
            // Uses containsKey so that a cached empty label still counts as a hit and the user is
            // not queried again.
            cached = mCache.containsKey(userid);
            if (cached) {
                cachedName = mCache.get(userid);
            }
        }
        if (cached) {
            if (listener != null) {
                listener.refresh(cachedName, userid);
            }
        } else {
            if (!mUseridList.contains(userid)) {  // 目录中不包含，就增加新用户
                // Dropping the oldest id leaves its listener in mCallbackMap; that listener is not
                // called until the id is queued again.
                if (mUseridList.size() == MAXSIZE) {
                    mUseridList.poll();  // 队列已满，移除头部
                }
                // A task is started only when the queue is empty. For example, the first request
                // for user 7 queues 7, stores its listener, flips mRunning to true and submits a
                // task. Requests made while ids are already queued rely on that task still
                // running.
                if (mUseridList.size() == 0) {
                    mUseridList.offer(userid);  // 排到队尾
                    this.mCallbackMap.put(Long.valueOf(userid), listener);
                    if (mRunning.compareAndSet(false, true)) {
                        SimbaApplication.simbaThreadpool.execute(new GetDataTask());
                    }
                } else {
                    // put blocks while the queue is full, which is why the method declares
                    // InterruptedException.
                    mUseridList.put(userid); // 插入队尾。
                    this.mCallbackMap.put(Long.valueOf(userid), listener);
                }
            } else {  // 目录中含有，则更新通知
                // The id is already waiting, so only the listener is swapped and the single lookup
                // serves the newest requester.
                this.mCallbackMap.put(Long.valueOf(userid), listener);
            }
        }
    }

    /**
     * Holds the TextView weakly so that a destroyed or recycled view can be collected before the
     * result arrives.
     */
    class SimpleLoadDepartName implements DepartRouteListenerInterface {

        private Reference<TextView> mTextViewRef;
        private long mUserid;

        public SimpleLoadDepartName(TextView textView, long userid) {
            mTextViewRef = new WeakReference<TextView>(textView);
            mUserid = userid;
            // Blanking the view and tagging it with this user id lets refresh ignore a late result
            // for a user the row no longer shows.
            textView.setText("");
            textView.setTag(userid);
        }

        @Override
        public void refresh(String departName, long userid) {

            if (mTextViewRef != null) {

                TextView textView = mTextViewRef.get();

                if (textView != null && textView.getTag() != null) {
                    Long id = (Long) textView.getTag();

                    // The boxed tag is unboxed for the comparison. A non-empty label makes the
                    // view visible; an empty one hides it with GONE.
                    if (id == userid) {
                        if (!TextUtil.isEmpty(departName)) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(departName);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Carries one finished result from the worker thread to the handler through Message.obj.
     */
    public class HandleDataBean {
        long userid;
        String departName;

        public HandleDataBean(long userid, String departName) {
            super();
            this.userid = userid;
            this.departName = departName;
        }
    }

    public interface DepartRouteListenerInterface {
        public void refresh(String departName, long userid);
    }

    /**
     * Runs each listener on the UI thread, then removes the map entry whether or not a listener
     * was found.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            HandleDataBean bean = (HandleDataBean) msg.obj;
            long userid = bean.userid;
            String departName = bean.departName;
            DepartRouteListenerInterface callback = mCallbackMap.get(userid);
            if (callback != null) {
                callback.refresh(departName, userid);
            }
            mCallbackMap.remove(userid); // 移除回调
        }
    };

    /**
     * Extends Thread but is handed to the pool's execute, so run executes on a pool thread. Each
     * iteration resolves one queued id.
     */
    class GetDataTask extends Thread {

        private volatile boolean mTaskTerminated = false;
        private long userid;
        /**
         * Poll wait in milliseconds; a short timeout lets the loop reach the finally block quickly
         * once the queue is drained.
         */
        private static final int TIMEOUT = 3;
        List<DepartRelationBean> list = null;

        @Override
        public void run() {

            while (!mTaskTerminated) {
                try {
                    // Re-asserted every iteration because the previous iteration's finally block
                    // cleared it.
                    mRunning.set(true);
                    if (paused.get()) {
                        synchronized (pauseLock) {
                            if (paused.get()) {
                                try {
                                    pauseLock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // 超时未取到数据时返回 null
                    Long polledId = mUseridList.poll(TIMEOUT, TimeUnit.MILLISECONDS);
                    // A timeout yields null, which is mapped to 0 and skipped, so an id of 0 is
                    // never resolved. The continue still runs the finally block, which ends the
                    // loop if the queue is empty.
                    userid = polledId != null ? polledId : 0L;
                    if (userid == 0) {
                        continue;
                    }

                    list = DeptMemberMapper.deptMember2DepartRelationBean(DaoFactory.getInstance().getDeptMemberDao().searchDeptMembersByUserId(userid));
                    if (list != null && list.size() > 0) {
                        // Uses the first relation by default. For the current user, the relation
                        // in the default company is chosen instead; if several match, the last
                        // match wins.
                        DepartRelationBean dr = list.get(0);
                        //先查看userid是否相等于当前用户Id，等于则取当前默认企业下的部门关系。
                        if (userid == GlobalVarData.getInstance().getCurrentUserId()) {
                            for (DepartRelationBean bean : list) {
                                CompanyBean companyBean = GlobalVarData.getInstance().getDefaultCompany();
                                if (companyBean != null && companyBean.enterId == bean.enterid) {
                                    dr = bean;
                                }
                            }
                        }

                        String departRouteName = null;
                        // 生成部门级联数据
                        if (mDepartRouteCache.containsKey(dr.departId)) {
                            departRouteName = mDepartRouteCache.get(dr.departId);
                        } else {
                            // The route runs from child to ancestor joined by "<<", and its last
                            // segment is treated as the company name. For example,
                            // "Dev<<Tech<<Acme" gives "Acme：Dev<<Tech", while a route of just
                            // "Acme" stays "Acme".
                            String[] names = getDepartRoute(dr.departId, dr.enterid).split("<<");
                            String companyName = names[names.length - 1];
                            String routeName = getDepartRoute(dr.departId, dr.enterid);
                            if (!routeName.equals(companyName)) {
                                departRouteName = companyName + "：" + routeName.replace("<<" + companyName, "");
                            } else {
                                departRouteName = companyName;
                            }
                        }
                        // Caching before posting means a request arriving after this point is
                        // answered straight from mCache.
                        synchronized (mCache) {
                            mCache.put(userid, departRouteName);
                        }
                        HandleDataBean dataBean = new HandleDataBean(userid, departRouteName);

                        // Delivery goes through the main-looper handler so that listeners touch
                        // views only on the UI thread.
                        Message m = handler.obtainMessage();
                        m.obj = dataBean;
                        handler.sendMessage(m);
                    } else {
                        // With no department, the label stays empty unless the user is a group
                        // member or a friend. The friend check runs second, so the friend label
                        // overrides the group label.
                        String memoName = "";
                        //查询群组成员表是否存在该userId
                        if (PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().queryBuilder().where(GroupMemberTableDao.Properties.UserMember.eq(userid)).count() > 0) {
                            memoName = "来自：" + "群组";

                        }
                        if (FriendManager.isFriend(userid)) {
                            memoName = "来自：" + "我的好友";
                        }
                        // Even an empty label is cached, so the same user is not looked up again
                        // until clear runs.
                        synchronized (mCache) {
                            mCache.put(userid, memoName);
                        }
                        HandleDataBean dataBean = new HandleDataBean(userid, memoName);
                        Message m = handler.obtainMessage();
                        m.obj = dataBean;
                        handler.sendMessage(m);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {

                    // Clears the flag and then tries to reclaim it. If the queue is empty, or a
                    // caller that found the queue empty grabbed the flag in between and started a
                    // new task, this task stops and leaves the work to that task.
                    mRunning.set(false);
                    if (mUseridList.size() <= 0 || !mRunning.compareAndSet(false, true)) {
                        // 如果没有数据了，就终止任务
                        mTaskTerminated = true;
                    }
                    // Releases the relation list before the next iteration.
                    if (list != null) {
                        list.clear();
                        list = null;
                    }
                }
            }
        }
    }

    /**
     * Builds the route recursively as "child<<parent<<...". When a department is not found in
     * DepartCacheManager, the enterprise name from the database is returned instead, or "" if that
     * is also missing. For example, Dev under Tech with Tech's parent unknown gives "Dev<<Tech<<"
     * followed by the company name.
     */
    public String getDepartRoute(String departid, long enterid) {

        String route = "";

        DepartBean departBean = DepartCacheManager.getInstance().getDepart(departid, enterid);

        // The id check guards against the cache returning a different department than the one
        // requested.
        if (departBean != null && departBean.departId != null && departBean.departId.equals(departid)) {

            // 没有上级部门
            if (departBean.parentDepartId == null) {
                route = departBean.departName;
            } else {
                // 递归获取上级部门
                String parentRoute = getDepartRoute(departBean.parentDepartId, enterid);

                route = departBean.departName + "<<" + parentRoute;
            }
        } else {
            CompanyBean companyBean = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao().searchByEnterid(enterid));
            if (companyBean != null && companyBean.enterId == enterid) {
                route = companyBean.name;
            } else {
                route = "";
            }
        }

        return route;
    }

}
