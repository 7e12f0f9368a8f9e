/*
 * Caches department records, department and company names, and per-user department memberships,
 * all backed by DAO lookups. It also fills a TextView with a user's department names in the
 * background. setDepartName answers from mCache, or it queues the userid with a callback through
 * putUserid, which starts a GetDataTask on the application thread pool. The task drains the queue,
 * joins each user's department names, stores the text in mCache and posts it to a main-looper
 * handler, which calls and then drops the callback. A list scroll listener pauses the worker while
 * scrolling, and the getDepartRelation overloads collect the users of department subtrees into the
 * shared userInfoList.
 */
package cn.calnotra.cache;

import cn.calnotra.data.GroupData;
import cn.calnotra.bean.GroupBean;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.bean.DepartRelationBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.TextUtil;

import com.apkfuns.logutils.LogUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.db.enter.EnterUserTableDao;
import pro.simba.db.enter.bean.DepartmentTable;
import pro.simba.db.enter.bean.DeptMemberTable;
import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.utils.mapper.DepartmentMapper;
import pro.simba.utils.mapper.DeptMemberMapper;
import pro.simba.utils.mapper.EnterMapper;

@SuppressLint("UseSparseArrays")
public class DepartCacheManager
{
    private static final String TAG = "DepartCacheManager";

    /**
     * Capacity of the pending-userid queue; putUserid drops the oldest queued id when this many
     * are waiting.
     */
    private final int MAXSIZE = 500;
    private static DepartCacheManager instance = null;
    /**
     * Set to true at the start of each worker loop pass and to false in its finally block;
     * putUserid reads it to decide whether to launch a new GetDataTask.
     */
    public static AtomicBoolean mRunning = new AtomicBoolean(false);
    /**
     * userid to joined department names; an empty string means the user has no named department.
     * The code touches it inside synchronized (mCache) in setDepartName, in the worker and in
     * clear().
     */
    private HashMap<Long, String> mCache = new HashMap<Long, String>();
    /**
     * Keyed by department id alone, not by enterprise, and holds either a department name or a
     * company name, as resolved by getDepartName.
     */
    private HashMap<String, String> mDepartOrCompanyCache = new HashMap<String, String>();
    /**
     * Used only by the worker and keyed by the membership row id (DeptMemberTable.getId), mapping
     * it to that row's department name.
     */
    private HashMap<String, String> mDepartNameCache = new HashMap<String, String>();
    private BlockingQueue<Long> mUseridList = new ArrayBlockingQueue<Long>(MAXSIZE, false);
    private List<UserInfoBean> userInfoList = new ArrayList<UserInfoBean>();
    /**
     * Holds one listener per userid; a later registration for the same id replaces the earlier
     * one, and the handler removes the entry once it has delivered.
     */
    private HashMap<Long, LoadDepartNameListenerInterface> mCallbackMap = new HashMap<Long, LoadDepartNameListenerInterface>();
    /**
     * Keyed "enterid_departid". No sizeOf override is given, so LruCache counts each entry as 1
     * and the limit is 2,097,152 entries rather than bytes.
     */
    private LruCache<String, DepartBean> mDepartCache = new LruCache<String, DepartBean>(2 * 1024 * 1024);
    /**
     * Keyed "enterId_userId", the same format getDeptMember builds and initDeptMember fills.
     */
    private HashMap<String, List<DeptMemberTable>> mDeptMemberCache = new HashMap<String, List<DeptMemberTable>>();
    /**
     * Enterprise ids as strings, cleared and reloaded from the enterprise table by
     * initCompanyDepartid.
     */
    private List<String> companyDepartids = new ArrayList<String>();
    private OnScrollListener pauseOnScrollListener = null;
    /**
     * While this is true, the worker blocks on pauseLock at the top of its next loop pass;
     * resume() clears it and wakes the worker.
     */
    private final AtomicBoolean paused = new AtomicBoolean(false);
    private Object pauseLock = new Object();

    /**
     * Returns a department from the LRU cache, or loads it through DepartmentMapper. A result is
     * cached only when its departId equals the requested one, so a miss or null is queried again
     * on every call.
     */
    public DepartBean getDepart(String departid,long enterid)
    {
        DepartBean depart = null;
        // For example, enterid 7 and departid "12" give the key "7_12".
        String key = enterid+"_"+departid;
        if (mDepartCache.get(key) != null)
        {
            depart = mDepartCache.get(key);
        }else
        {
            depart = DepartmentMapper.departmentTable2DepartBean(DaoFactory.getInstance().getDepartDao().searchDepart(departid,enterid));
            if (depart != null && depart.departId.equals(departid))
            {
                mDepartCache.put(key, depart);
            }
        }
        return depart;
    }

    /**
     * Cache-first lookup of a user's memberships in one enterprise. Only non-empty lists are
     * stored, so users without memberships hit the DAO each time.
     */
    public List<DeptMemberTable> getDeptMember(long enterId, long userId)
    {
        List<DeptMemberTable> list = null;
        String key = enterId+"_"+userId;
        if (mDeptMemberCache.get(key) != null)
        {
            list = mDeptMemberCache.get(key);
        }else
        {
            list = DaoFactory.getInstance().getDeptMemberDao().searchDeptMembersByUserId(enterId, userId);
            if (list != null && list.size()>0)
            {
                mDeptMemberCache.put(key, list);
            }
        }
        return list;
    }

    /**
     * Rebuilds mDeptMemberCache from the current user's membership rows and groups them by
     * "enterId_userNumber". When the DAO returns nothing, the method returns before clearing, so
     * the old cache entries stay.
     */
    public void initDeptMember()
    {
        List<DeptMemberTable> list = DaoFactory.getInstance().getDeptMemberDao().searchDeptMembersByUserId(GlobalVarData.getInstance().getCurrentUserId());
        if (list == null || list.size() == 0)
        {
            return;
        }
        mDeptMemberCache.clear();
        for (DeptMemberTable deptMemberTable : list)
        {
            if (deptMemberTable != null)
            {
                String key = deptMemberTable.getEnterId()+"_"+deptMemberTable.getUserNumber();
                List<DeptMemberTable> li = null;
                // Rows that share an enterprise and user number are appended to one list, so a
                // user in two departments of the same enterprise gets a two-element list.
                if (mDeptMemberCache.containsKey(key))
                {
                    li = mDeptMemberCache.get(key);
                }else
                {
                    li = new ArrayList<DeptMemberTable>();
                }
                if (li != null)
                {
                    li.add(deptMemberTable);
                    mDeptMemberCache.put(key, li);
                }
            }
        }
    }

    public void clearDeptMemberCache()
    {
        if (mDeptMemberCache != null)
        {
            mDeptMemberCache.clear();
        }
    }

    /**
     * Reloads the enterprise ids from the database on every call, then matches departid against
     * them as strings; for example, enterId 1001 matches "1001".
     */
    public boolean isCompanyDepartid(String departid)
    {
        initCompanyDepartid();
        if (companyDepartids.contains(departid))
        {
            return true;
        }
        return false;
    }

    /**
     * Walks the parent chain and inserts each department at index 0, so the list ends up ordered
     * from the top ancestor down to the starting department. For the chain A→B→C, where C has a
     * null parent, the steps give [A], then [B, A]; C is not added because it has no parent.
     * Recursion stops when getDepart returns null, and the early return needs both a null departid
     * and enterid 0.
     */
    public void getParentDeparts(List<DepartBean> set,String departid,long enterid)
    {
        if (departid == null && enterid == 0)
        {
            return;
        }
        DepartBean depart = getInstance().getDepart(departid, enterid);
        if (depart != null)
        {
            if (depart.parentDepartId != null)
            {
                set.add(0,depart);
            }
            getParentDeparts(set, depart.parentDepartId, enterid);
        }
    }

    /**
     * Empties the list and refills it in place, so the list returned earlier by getCompanyDepartId
     * changes too.
     */
    private void initCompanyDepartid()
    {
        if (companyDepartids != null)
        {
            companyDepartids.clear();
            List<CompanyBean> companys = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao().searchAll());
            if (companys != null)
            {
                for (CompanyBean company : companys)
                {
                    companyDepartids.add(company.enterId+"");
                }
            }
        }
    }

    /**
     * Returns the manager's own list rather than a copy; the next call to this method or to
     * isCompanyDepartid clears and refills it.
     */
    public List<String> getCompanyDepartId()
    {
        initCompanyDepartid();
        LogUtils.d(companyDepartids);
        return companyDepartids;
    }

    /**
     * Resolves the id as a department first, and otherwise as the company whose enterId string
     * equals departid. The name is cached under departid alone. When neither matches, "" is
     * returned and nothing is cached, so the lookup is repeated on the next call.
     */
    public String getDepartName(String departid,long enterid)
    {
        String departName = "";
        if (mDepartOrCompanyCache.containsKey(departid))
        {
            departName = mDepartOrCompanyCache.get(departid);
        }else
        {
            DepartBean depart = getInstance().getDepart(departid,enterid);
            if (depart != null && depart.departId.equals(departid))
            {
                mDepartOrCompanyCache.put(departid, depart.departName);
                departName = depart.departName;
            }else
            {
                CompanyBean company = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao().searchByEnterid(enterid));
                if (company != null && departid.equals(company.enterId +""))
                {
                    mDepartOrCompanyCache.put(departid, company.name);
                    departName = company.name;
                }
            }
        }
        return departName;
    }

    /**
     * Creates the listener once and reuses it. Touch scrolling and flinging pause background name
     * loading, and reaching idle resumes it; onScroll does nothing.
     */
    public OnScrollListener getPauseOnScrollListener()
    {
        if (pauseOnScrollListener == null){
            pauseOnScrollListener = new OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {
                    switch (scrollState)
                    {
                        case OnScrollListener.SCROLL_STATE_IDLE:
                            resume();
                            break;
                        case OnScrollListener.SCROLL_STATE_FLING:
                            pause();
                            break;
                        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            pause();
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {

                }
            };
        }
        return pauseOnScrollListener;
    }

    /**
     * Only sets the flag. The worker checks it at the start of each loop pass, so a lookup already
     * under way still finishes.
     */
    public void pause()
    {
        paused.set(true);
    }

    /**
     * The flag is cleared before notifyAll, so a worker that enters the synchronized block
     * afterwards sees false and does not wait.
     */
    public void resume()
    {
        paused.set(false);
        synchronized (pauseLock)
        {
            pauseLock.notifyAll();
        }
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static DepartCacheManager getInstance()
    {
        if (instance == null)
        {
            instance = new DepartCacheManager();
        }
        return instance;
    }

    /**
     * Does nothing if no instance exists yet. It empties the caches, the queue and the callbacks,
     * and only mCache is cleared under its own lock. userInfoList is left unchanged;
     * clearUserInfoList resets it.
     */
    public static void clear()
    {
        if (instance != null && instance.mCache != null)
        {
            synchronized (instance.mCache)
            {
                instance.mCache.clear();
            }
            instance.mUseridList.clear();
            instance.mCallbackMap.clear();
            instance.mDepartNameCache.clear();
            instance.companyDepartids.clear();
            instance.mDepartCache.evictAll();
            instance.mDeptMemberCache.clear();
            instance.mDepartOrCompanyCache.clear();
        }
    }

    /**
     * Carries a userid and its joined department text from the worker thread to the main-thread
     * handler through Message.obj.
     */
    public class HandlerDataBean
    {
        public long userid = 0;
        public String departName = "";

        public HandlerDataBean(long userid, String departName)
        {
            this.userid = userid;
            this.departName = departName;
        }
    }

    // 获取部门名字的回调方法
    public interface LoadDepartNameListenerInterface
    {
        public void refresh(String departName, long userid);
    }

    // 处理消息
    Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            HandlerDataBean dataBean = (HandlerDataBean) msg.obj;
            long userid = dataBean.userid;
            String departName = dataBean.departName;
            // 返回到相对应的请求处
            LoadDepartNameListenerInterface loadDepartName = mCallbackMap.get(userid);
            if (loadDepartName != null)
            {
                loadDepartName.refresh(departName, userid);
            }
            mCallbackMap.remove(userid);
        }
    };

    private DepartCacheManager()
    {
    }

    /**
     * Holds the TextView weakly. The constructor blanks the view and tags it with the userid. If
     * the view is later reused for another user, its tag changes, and refresh discards a late
     * result for the old id.
     */
    class SimpleLoadDepartName implements LoadDepartNameListenerInterface
    {
        private Reference<TextView> mTextViewRef;
        private long mUserid;

        public SimpleLoadDepartName(TextView textView, long userid)
        {
            mTextViewRef = new WeakReference<TextView>(textView);
            mUserid = userid;
            textView.setText("");
            textView.setTag(mUserid);
        }

        @Override
        public void refresh(String departNames, long userid)
        {
            if (mTextViewRef != null)
            {
                TextView textView = mTextViewRef.get();
                if (textView != null)
                {
                    if (textView.getTag() != null)
                    {
                        // The tag was set as a boxed long in the constructor, so this cast matches
                        // what setTag stored.
                        long id = (Long) textView.getTag();
                        if (id == userid)
                        {
                            // Empty text hides the view, the same as the cached path in
                            // setDepartName.
                            if (!TextUtil.isEmpty(departNames))
                            {
                                textView.setVisibility(View.VISIBLE);
                                textView.setText(departNames);
                            } else
                            {
                                textView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    // 加入一个userid到等待列表
    private void putUserid(long userid, LoadDepartNameListenerInterface loadDepartName) throws InterruptedException
    {
        // If the id is already queued, only its callback is replaced.
        if (!mUseridList.contains(userid))
        {
            // When the queue is full, the oldest id is polled first so the following put has a
            // free slot and does not block.
            if (mUseridList.size() == MAXSIZE)
            {
                mUseridList.poll();
            }
            // A worker is launched only when the queue was empty and mRunning is false; ids added
            // to a non-empty queue are left for a task that is already draining it.
            if (mUseridList.size() == 0)
            {
                mUseridList.put(userid);
                mCallbackMap.put(userid, loadDepartName);
                if (!mRunning.get())
                {
                    SimbaApplication.simbaThreadpool.execute(new GetDataTask());
                }
            } else
            {
                mUseridList.put(userid);
                mCallbackMap.put(userid, loadDepartName);
            }
        } else
        {
            mCallbackMap.put(userid, loadDepartName);
        }
    }

    /**
     * On a cache hit, it shows the filtered text, or hides the view when the text is empty. On a
     * miss, it queues the id with a SimpleLoadDepartName bound to this view. The mCache lock is
     * held for the whole check-and-queue step.
     */
    public void setDepartName(long userid, TextView textView)
    {
        synchronized (mCache)
        {
        if (mCache.containsKey(userid))
        {
            String departName = mCache.get(userid);
            if (!TextUtil.isEmpty(departName))
            {
                textView.setText(TextUtil.getFliteStr(departName));
                textView.setVisibility(View.VISIBLE);
            } else
            {
                textView.setVisibility(View.GONE);
            }
        } else
        {
            try
            {
                putUserid(userid, new SimpleLoadDepartName(textView, userid));
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        }
    }

    /**
     * Although it extends Thread, it is handed to the pool's execute and runs only as a Runnable.
     * Each loop pass waits while paused, takes one userid, builds that user's department text and
     * posts it to the handler.
     */
    class GetDataTask extends Thread
    {
        /**
         * Poll timeout in milliseconds.
         */
        private static final int TIMEOUT = 3;
        private long userid;
        private volatile boolean mTaskTerminated = false;
        List<DeptMemberTable> list = null;

        @Override
        public void run()
        {
            while (!mTaskTerminated)
            {
                try
                {
                	mRunning.set(true);
                	if(paused.get())
                	{
                        synchronized (pauseLock)
                        {
                            if (paused.get())
                            {
                                try
                                {
                                    pauseLock.wait();
                                } catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Waits at most 3 ms for an id, so the task ends soon after the queue empties
                    // instead of idling.
                    userid = mUseridList.poll(TIMEOUT, TimeUnit.MILLISECONDS);
                    if (userid != 0)
                    {
                    	list = DaoFactory.getInstance().getDeptMemberDao().searchDeptMembersByUserId(userid);
                    	if(list!=null){
                    		DepartBean depart = null;
                    		StringBuffer strBuf = new StringBuffer();
                    		
                    		int index = 0;
                    		String departName = "";
                    		// Joins the non-empty names with "、"; the first name is appended
                    		// without a separator. For example, the names "Sales", "" and "R&D"
                    		// give "Sales、R&D".
                    		for(DeptMemberTable dr : list){
                    			departName = "";
                    			// Name lookups are cached per membership row, so later users who
                    			// share a row id skip getDepart.
                    			if(mDepartNameCache.containsKey(dr.getId())){
                    				departName = mDepartNameCache.get(dr.getId());
                    			}else{
                    				depart = DepartCacheManager.getInstance().getDepart(dr.getDeptId(), dr.getEnterId());
                    				if(depart != null){
                    					mDepartNameCache.put(dr.getId(), depart.departName);
                    					departName = depart.departName;
                    				}
                    			}
                    			if(!TextUtil.isEmpty(departName)){
                    				if(index == 0){
                    					strBuf.append(departName);
	                    				index ++;
	                    				continue;
                    				}
                    				strBuf.append("、");
                    				strBuf.append(departName);
                    			}
                    		}
                    		
                            // The result is stored before the message is posted, so a
                            // setDepartName that runs after delivery finds the cached text.
                            synchronized (mCache)
                            {
                                mCache.put(userid, strBuf.toString());
                            }
                            Message message = handler.obtainMessage();
                            HandlerDataBean dataBean = new HandlerDataBean(userid, strBuf.toString());
                            message.obj = dataBean;
                            handler.sendMessage(message);
                    	}
                    }
                } catch (RuntimeException e)
                {
                } catch (InterruptedException e1)
                {
                    e1.printStackTrace();
                } finally
                {
                    // Runs after every pass. The loop ends once the queue is empty, and mRunning
                    // is cleared each pass.
                    if (mUseridList.size() <= 0)
                    {
                        mTaskTerminated = true;
                    }
                    mRunning.set(false);
                    // Checks the queue size again, so ids added between the two size checks keep
                    // the loop alive.
                    if (mTaskTerminated && mUseridList.size() > 0)
                    {
                        mTaskTerminated = false;
                    }
                    if (list != null)
                    {
                    	list.clear();
                        list = null;
                    }
                }
            }
        }
    }

    /**
     * Appends the users of a department to the shared userInfoList and then recurses into each
     * child department, so the whole subtree is collected. Users with userid 0 are skipped, and a
     * linear scan keeps out ids already in the list. The list builds up across calls, so callers
     * reset it with clearUserInfoList first.
     */
    public List<UserInfoBean> getDepartRelation(long enterid, String departid)
    {
        boolean isDiff = true;
        List<DepartRelationBean> departRelations = DeptMemberMapper.deptMember2DepartRelationBean(DaoFactory.getInstance().getDeptMemberDao().searchDeptMembersByDepartId(enterid, departid));
        for (DepartRelationBean departRelationBean : departRelations)
        {
            List<UserInfoBean> userInfoBeans = EnterDataMapper.enterUserTable2Userinfo(DaoFactory.getInstance().getEnterUserDao().searchByUserId(departRelationBean.userid));
            if(userInfoBeans != null) {
                for (UserInfoBean user : userInfoBeans)
                {
                    if (user.userid != 0)
                    {
                        for (int i = 0; i < userInfoList.size(); i++)
                        {
                            if (userInfoList.get(i).userid == user.userid)
                            {
                                isDiff = false;
                                break;
                            } else
                            {
                                isDiff = true;
                            }
                        }
                        if (isDiff)
                        {
                            userInfoList.add(user);
                        }
                    }
                }
            }
        }
        // 获取子部门item
        List<DepartmentTable> departBeens = DaoFactory.getInstance().getDepartDao().searchDepartByParentId(enterid, departid);
        for (DepartmentTable table : departBeens)
        {
            getDepartRelation(table.getEnterpriseId(), table.getDeptId());
        }
        return userInfoList;
    }

    /**
     * Batch form of the subtree collection. It finds the members of all the given departments in
     * one query, appends their user records without deduplication, and then recurses once per
     * level with all child ids. For example, {A} leads to a call with [B, C], then with their
     * children, until a level has no children.
     */
    public List<UserInfoBean> getDepartRelation(long enterid, Collection<String> departids)
    {
        List<Long> userids = new ArrayList<>();

        List<DepartRelationBean> departRelations = DeptMemberMapper.deptMember2DepartRelationBean(DaoFactory.getInstance().getDeptMemberDao().searchDeptMembersByDepartIds(enterid, departids));
        for(DepartRelationBean departRelationBean: departRelations) {
            if(departRelationBean != null) {
                userids.add(departRelationBean.userid);
            }
        }
        // Loads every user record whose UserNumber is in the collected ids using a single IN
        // query.
        List<EnterUserTable> userTableList = EnterDaoManager.getInstance().getSession().getEnterUserTableDao()
                .queryBuilder().where(EnterUserTableDao.Properties.UserNumber.in(userids))
                .build().list();
        if(userTableList !=null && userTableList.size() > 0) {
            userInfoList.addAll(EnterDataMapper.enterUserTable2Userinfo(userTableList));
        }


        // Child department ids that are null or empty are dropped, so the next level contains only
        // real ids.
        List<DepartmentTable> departBeens = DaoFactory.getInstance().getDepartDao().searchDepartByParentIds(enterid, departids);
        List<String> deptIds = new ArrayList<>();
        if(departBeens !=null && departBeens.size() >0) {
            for(DepartmentTable bean : departBeens) {
                if(bean != null) {
                    String deptId = bean.getDeptId();
                    if(!TextUtil.isEmpty(deptId)) {
                        deptIds.add(deptId);
                    }
                }
            }
        }

        if(deptIds.size() > 0) {
            getDepartRelation(enterid, deptIds);
        }
        return userInfoList;
    }



    /**
     * 部门共享空间的 id: 部门群的群号; 部门没有部门群时用部门 id
     */
    public String getDevTeamId(String departid)
    {
        List<GroupBean> groups = GroupData.getInstance().getGroups();
        if (groups != null && departid != null)
        {
            for (GroupBean group : groups)
            {
                if (group != null && departid.equals(group.departId))
                {
                    return String.valueOf(group.gid);
                }
            }
        }
        return departid;
    }

    /**
     * Resets the accumulator that both getDepartRelation overloads append to, and recreates it if
     * it is null.
     */
    public void clearUserInfoList()
    {
        if (userInfoList != null)
        {
            userInfoList.clear();
        }else
        {
            userInfoList = new ArrayList<UserInfoBean>();
        }
    }

}
