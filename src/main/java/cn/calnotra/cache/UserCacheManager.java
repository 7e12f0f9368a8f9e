/*
 * Resolves user records and display names for user ids. It checks in-memory caches first, then the
 * local person and enterprise databases, and as a last step starts background server requests. One
 * lazily created instance holds four stores: an LruCache of user records, a HashMap of friend
 * rows, an LruCache of names keyed by user plus a group or enterprise id with an expiry per entry,
 * and a map of last-request times shared by the name lookups. The Sync variants call the
 * non-blocking lookups, start a request, block up to 30 seconds for its first result, then read
 * the cache or database again.
 */
package cn.calnotra.cache;

import android.util.LruCache;

import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.bean.UserImageBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.enter.EnterUserTableDao;
import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.db.person.GroupMemberTableDao;
import pro.simba.db.person.bean.FriendTable;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.group.subscriber.GetGroupMemberSubscriber;
import pro.simba.domain.interactor.user.subscribe.GetPublicInfoSubscribe;
import pro.simba.imsdk.handler.result.GroupMemberResult;
import pro.simba.imsdk.handler.result.PublicInfoResult;
import pro.simba.imsdk.request.service.groupservice.GetGroupMemberRequest;
import pro.simba.imsdk.request.service.userservice.GetPublicInfoRequest;
import pro.simba.utils.mapper.UserInfoMapper;

import rx.Observable;
import rx.schedulers.Schedulers;

public class UserCacheManager {
	/**
	 * Validity of a resolved contact name in mUserNameCache: 300000 ms, i.e. 5 minutes.
	 */
	private static final long VALIDATE_LENGTH = 300000L;
	/**
	 * Validity of a fallback contact name: 10000 ms, i.e. 10 seconds, so it is looked up again
	 * soon.
	 */
	private static final long VALIDATE_SHORT = 10000L;
	private static final String TAG = UserCacheManager.class.getName();
	private static UserCacheManager instance;
	/**
	 * Cache
	 */
	private LruCache<Long, UserInfoBean> mCache = new LruCache<Long, UserInfoBean>(512 * 1024 * 1024);
	/**
	 * Single worker thread for getUserInfo, so those lookups run one at a time off the caller's
	 * thread.
	 */
	Executor executor = Executors.newSingleThreadExecutor();

	/**
	 * 好友关系数据缓存
	 */
	private HashMap<Long, FriendTable> mFriendCache = new HashMap<Long, FriendTable>();

	/**
	 * 在群里，会话里面 的好友名称缓存
	 */
	private LruCache<UserNameKey, UserNameValue> mUserNameCache = new LruCache<UserNameKey, UserNameValue>(1024 * 128);
	
	/**
	 * Last time in ms that a public-info request was sent, per user id. getNickName and
	 * getNameByContact share it, so a request from either path suppresses the other for 30 s, and
	 * a stored 0 suppresses requests with no time limit.
	 */
	private HashMap<Long,Long> userTerval = new HashMap<>();

    private UserCacheManager() {
    }

    public UserInfoBean getUserInfoByUserId(long userid) {
        // 优先从内存中获取
        if(mCache.get(userid) != null){
            return mCache.get(userid);
        }
        // Returns null without querying when the person database is not open or its lock is held
        // by this thread, so a call made inside such a lock does not read it.
        if (PersonDaoManager.getInstance().getMaster() == null
                || PersonDaoManager.getInstance().getMaster().getDatabase() == null
                || PersonDaoManager.getInstance().getMaster().getDatabase().isDbLockedByCurrentThread()) {
            return null;
        }
        // 从数据库中获取
        UserInfoBean userInfoBean = UserInfoMapper.userInfoTable2UserInfoBean(DaoFactory.getInstance().getUserInfoDao().searchByUserId(userid));

        // Caches only a record whose id matches the request, so an empty or mismatched mapping
        // result is returned but not stored.
        if (null != userInfoBean && userInfoBean.userid == userid) {
            put(userInfoBean);
        }
        return userInfoBean;
    }

    public Observable<UserInfoBean> getUserInfo(final long userid){
        // defer runs the lookup at subscription time on the single executor thread, not when
        // getUserInfo is called.
        return Observable.defer(() -> {
            return Observable.just(this.getUserInfoByUserId(userid));
        }).subscribeOn(Schedulers.from(executor));
    }

	public void clearUserNameCache() {
		mUserNameCache.evictAll();
	}

	/**
	 * 通过ID获取 好友关系信息
	 * 
	 * @param userid
	 * @return
	 */
	public FriendTable getFriendByUserId(long userid) {
		FriendTable frb = null;
		// A key mapped to null falls through to a database load.
		if (mFriendCache.containsKey(userid)) {
			frb = mFriendCache.get(userid);
			if (frb != null) {
				return frb;
			}
		}
		frb = DaoFactory.getInstance().getFriendDao().load(userid);
		if (null == frb) {
			return null;
		}
		// Caches the row only when its friend number equals the id asked for.
		if (frb != null && frb.getFriendNumber() == userid) {
			mFriendCache.put(userid, frb);
		}
		return frb;
	}

	/**
	 * Returns true only when a local user record with a non-zero id exists. Otherwise it returns
	 * false and, when no stored group member row names this user, caches a placeholder record
	 * whose nickname is the id digits.
	 */
	public boolean validateLocalUser(long userid) {
		boolean result = false;
		UserInfoBean user = getUserInfoByUserId(userid);
		if (user != null && 0 != user.userid) {
			result = true;
		} else {
			// A matching member row only sets the local user, which keeps the placeholder below
			// from being cached.
			List<GroupMemberTable> groupMems = PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().queryBuilder()
					.where(GroupMemberTableDao.Properties.UserMember.eq(userid)).list();
			if (groupMems != null) {
                List<GroupRelationBean> grbs = GroupDataMapper.transformGroupRelationBean(groupMems);
				if (grbs != null && grbs.size() > 0) {
					for (GroupRelationBean grb : grbs) {
						if (grb != null && grb.userid == userid) {
							user = new UserInfoBean();
							user.userid = userid;
							user.nickname = grb.username;
							break;
						}
					}
				}

				// user is still null here only when no local record and no matching member row
				// were found; e.g. id 1234 is cached with nickname "1234".
				if (null == user) {
					UserInfoBean userInfoBean = new UserInfoBean();
					// 占位资料按这个用户的 id 缓存(put 以 userid 为键)
					userInfoBean.userid = userid;
					if (userid != GlobalVarData.getInstance().getCurrentUserId()) {
						userInfoBean.setNickName(userid + "");
						put(userInfoBean);
					} else {
						userInfoBean.setNickName(userid + "");
						put(userInfoBean);
					}
				}
			}
		}
		return result;
	}

	 public Observable<UserInfoBean> getUserInfoByPhoneNumber(String phonenumber){
		 // Strips dashes and outer spaces, e.g. " 138-0000-1111" becomes "13800001111", before
		 // matching stored phone numbers.
		 final String number = phonenumber.replaceAll("-", "").trim();
		 // No scheduler is set, so both table queries run on the subscribing thread.
		 return Observable.defer(() -> {
			 List<UserInfoBean> userinfos = UserInfoMapper.userInfoTable2UserInfoBean(DaoFactory.getInstance().getUserInfoDao().searchByPhoneNum(number));
			 Observable<UserInfoBean> observable = null;
			 if(userinfos!=null&&userinfos.size()>0){
				 // The first personal user match wins; the enterprise user table is read only when
				 // there is none.
				 UserInfoBean userinfo = userinfos.get(0);
				 if (userinfo!=null) {
					 UserImageBean imageBean = UserImageCacheManager.getInstance().getUserImage(userinfo.userid);
					 userinfo.faceUrl = imageBean.faceUrl;
				 }
				 observable = Observable.just(userinfo);
			 }else{
				 List<UserInfoBean> list= EnterDataMapper.enterUserTable2Userinfo(DaoFactory.getInstance().getEnterUserDao().searchByPhoneNum(number));
				 if(list!=null&&list.size()>0){
					 UserInfoBean userinfo = list.get(0);
					 if (userinfo!=null) {
						 UserImageBean imageBean = UserImageCacheManager.getInstance().getUserImage(userinfo.userid);
						 userinfo.faceUrl = imageBean.faceUrl;
					 }
					 observable = Observable.just(userinfo);
				 }else {
					 // Emits a single null item when neither table matches.
					 observable = Observable.just(null);
				 }
			 }
			 return observable;
		 });
		 
	 }

	/**
	 * 获得好友名称
	 * 
	 * @param userid
	 * @return
	 */
	public String getNickName(long userid) {
		String result;
		// Name order: friend alias, then friend nickname, then the stored user's unit nickname,
		// then the id digits as a fallback that also starts a background public-info request.
		FriendTable frb = getFriendByUserId(userid);
		if (null != frb && frb.getFriendNumber() == userid) {
			if (!TextUtil.isEmpty(frb.getFriendAlias())) {
				return frb.getFriendAlias();
			} else {
				result = frb.getNickName();				
			}
		}else {
							
			// 从数据库中读取数据
			UserInfoBean user = getUserInfoByUserId(userid);
			if (user != null && userid == user.userid){
				result = user.getUnitNickName();
			}
			else {	
				// 30秒内不重复请求
				if (userTerval.containsKey(userid)) {
					long time = userTerval.get(userid);
					// Throttle: with the last request at t=1000 ms, a call at t=20000 ms (19000 <
					// 30000) returns the id digits with no request, while a call at t=31001 ms
					// sends a new one.
					if (time == 0 || System.currentTimeMillis()-time<30000) {
						return userid+"";
					}
				}
				userTerval.put(userid, System.currentTimeMillis());
				// Fire-and-forget; the current call still returns the id digits.
				new GetPublicInfoRequest().getPublicInfoObservableToBackground(userid).subscribe(new GetPublicInfoSubscribe());
				result = userid+"";
			}
		}		
		return result;
		 
	}
	
	/**
	 * Blocks the calling thread for up to 30 seconds when getNickName yields only the id digits or
	 * an empty name, waiting for a fresh public-info result before reading the user database
	 * again.
	 */
	public String getSyncNickName(long userid) {
		String result = getNickName(userid);
		if (((userid + "").equals(result) || TextUtil.isEmpty(result))) {
			final CountDownLatch countDownLatch = new CountDownLatch(1);
			// This request bypasses the userTerval throttle. Only onNext releases the latch, so a
			// request that ends without a result waits out the full timeout.
			new GetPublicInfoRequest().getPublicInfoObservableToBackground(userid).subscribe(new GetPublicInfoSubscribe(){
				@Override
				public void onNext(PublicInfoResult publicInfoResult) {
					super.onNext(publicInfoResult);
					countDownLatch.countDown();
				}
			});
			
			synchronized (countDownLatch) {
				try {
					countDownLatch.await(30 * 1000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// 从数据库中读取数据
			UserInfoBean user = getUserInfoByUserId(userid);
			if (user != null && userid == user.userid){
				return user.getUnitNickName();
			}			
		}
		 return TextUtil.isEmpty(result) ? userid+"" : result;
	}
	/**
	 * 获得联系人名称
	 *
	 * @param userid
	 * @param sessionid 群id
	 * @return
	 */

	public String getNameByContact(long userid, long sessionid) {
		// 生成key
		UserNameKey key = new UserNameKey(userid, sessionid);
		// A cached name that is null or just the id digits is returned whatever its age; any other
		// name is returned only within its validity window.
		UserNameValue value = mUserNameCache.get(key);
		if (mUserNameCache.get(key) != null) {
			if (value == null || value.name == null || value.name.equals(userid + "")) { // 如果key存在并且 name 为空或是id,直接返回
				return value.name;
			}
			if (value.isValidate()) { // 如果key存在并且 key有效， 直接返回
				return value.name;
			}
		}
		// 从数据库中获取
		String result = "";
		// Lookup order on a miss: this group's member row, then the enterprise user for department
		// groups of type 2 or 3, then getNickName with background requests.
		GroupMemberTable gm = DaoFactory.getInstance().getGroupMemberDao().searchByGroupNumberAndUserNumber(sessionid, userid);
		if (null != gm && gm.getUserMember() == userid) {
			String memberAlias = gm.getMemberAlias();
			// Member alias wins over member nickname; found names stay valid for 5 minutes.
			result = TextUtil.isEmpty(memberAlias) ? gm.getNickName() : memberAlias;
			mUserNameCache.put(key, new UserNameValue(result, VALIDATE_LENGTH));
		} else {
			GroupBean group = GroupCacheManager.getInstance().getGroup(sessionid);
			if (group != null && (group.type == 2 || group.type == 3) && group.departId != null) {
				// Looks the user up within the group's enterprise, keyed by group.enterId.
				EnterUserTable eub = DaoFactory.getInstance().getEnterUserDao().searchByUserIdAndEnterId(userid, group.enterId);
				if (eub != null && eub.getUserNumber() == userid) {
					result = eub.getRealName();
					mUserNameCache.put(key, new UserNameValue(result, VALIDATE_LENGTH));
					return result;
				}
			}
			// Asks the server for this member row in the background; the subscription is
			// registered with RxManager and this call does not wait for it.
			RxManager.getInstance().addAllSubscription(new GetGroupMemberRequest().getGroupMember(sessionid, userid).subscribe(new GetGroupMemberSubscriber(sessionid, userid)));
			result = getNickName(userid);
			if (TextUtil.isEmpty(result)) {
				result = userid + "";
			}
			// When getNickName has just recorded a request for this user, this check finds it
			// under 30 s old and returns without caching; e.g. a first lookup of an unknown user
			// leaves no entry.
			if ((userid + "").equals(result)){
				if (userTerval.containsKey(userid)) {
					long time = userTerval.get(userid);
					if (time == 0 || System.currentTimeMillis()-time<30000) {
						return result;
					}
				}
				userTerval.put(userid, System.currentTimeMillis());
				RxManager.getInstance().addAllSubscription(new GetPublicInfoRequest().getPublicInfoObservableToBackground(userid).subscribe(new GetPublicInfoSubscribe()));
			}
			// Fallback names expire after 10 seconds, so a later call retries the lookups.
			mUserNameCache.put(key, new UserNameValue(result, VALIDATE_SHORT));
		}
		return result;
	}

	/**
	 * Blocking variant: when getNameByContact gave the id digits or an empty name, it waits up to
	 * 30 seconds for a group member result, then reads the name cache again.
	 */
	public String getSyncNameByContact(final long userid, long sessionid) {
		String result = getNameByContact(userid, sessionid);
		
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		// Releases the latch up front when a real name is already known, so await returns at once.
		if (!(userid + "").equals(result) && !TextUtil.isEmpty(result)) {
			countDownLatch.countDown();
		}
		if ((userid + "").equals(result) || TextUtil.isEmpty(result)){
			// Only onNext counts down; a request ending without a result waits the full timeout.
			new GetGroupMemberRequest().getGroupMember(sessionid, userid).subscribe(new GetGroupMemberSubscriber(sessionid, userid){
				@Override
				public void onNext(GroupMemberResult groupMemberResult) {
					super.onNext(groupMemberResult);
					countDownLatch.countDown();
				}				
			});
		}

		synchronized (countDownLatch) {
			try {
				countDownLatch.await(30 * 1000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		UserNameKey key = new UserNameKey(userid, sessionid);
		UserNameValue value = mUserNameCache.get(key);
		// Same rule as getNameByContact: a proper name is used only while valid, while a null or
		// id-digit entry is used as is, so the result can be null.
		if (mUserNameCache.get(key) != null) {
			if (value != null && value.name != null && !value.name.equals(userid + "")) {
				if (value.isValidate()) { // 如果key存在并且 key有效
					result = value.name;
				}
			} else {
				result = value.name;
			}
		}
		return result;
	}

	/**
	 * 获得集团内名称
	 * 
	 * @param userid
	 * @return
	 */
	public String getOrgNickName(long userid, long enterId) {
		// Enterprise ids share the key space of mUserNameCache with session ids, so equal numbers
		// map to one entry. A cached non-empty name is returned whatever its age; this method does
		// not fill the cache, while pubOrgNickName and putOrgNickName do.
		UserNameKey key = new UserNameKey(userid, enterId);
		if (mUserNameCache.get(key) != null) {
			UserNameValue value = mUserNameCache.get(key);
			if (value != null && !TextUtil.isEmpty(value.name)) {
					return value.name;
			}
		}

		List<EnterUserTable> ubs = EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder()
				.where(EnterUserTableDao.Properties.EnterId.eq(enterId), EnterUserTableDao.Properties.UserNumber.eq(userid)).build().list();
		// Without an enterprise row it falls back to the stored user's nickname; an empty name
		// from either source ends in the id digits.
		if (ubs == null || ubs.size() == 0) {
			UserInfoBean bean = getUserInfoByUserId(userid);
			if (bean != null) {
				if (!TextUtil.isEmpty(bean.getNickName()))
					return bean.getNickName();
			}
		} else {
			EnterUserTable bean = ubs.get(0);
			if (bean != null) {
				if (!TextUtil.isEmpty(bean.getRealName()))
					return bean.getRealName();
			}

		}
		return userid + "";
	}

	/**
	 * Same as putOrgNickName: stores the name with 5-minute validity.
	 */
	public void pubOrgNickName(long userid, long enterId, String name) {

		UserNameKey key = new UserNameKey(userid, enterId);
		mUserNameCache.put(key, new UserNameValue(name, VALIDATE_LENGTH));

	}

	public void putOrgNickName(long userid, long enterId, String name) {

		UserNameKey key = new UserNameKey(userid, enterId);
		mUserNameCache.put(key, new UserNameValue(name, VALIDATE_LENGTH));

	}

	public String getUserNameBySimbaId(String simbaidStr) {

		// A result of 0 makes the method return the input string unchanged.
		long simbaid = RegexUtils.getLong(simbaidStr);

		if (simbaid != 0) {
			return getNickName(simbaid);
		}

		return simbaidStr;
	}

	public long getUserIdBySimbaId(long simbaid) {
		return simbaid;
	}

	public boolean isUserNumber(String userNumber) {
		// True only for a non-zero parsed id that has a matching local user record.
		long userid = RegexUtils.getLong(userNumber);
		if (userid != 0) {
			UserInfoBean user = getUserInfoByUserId(userid);
			if (user != null && user.userid == userid) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the user and friend caches only; names stay until clearUserNameCache. Does nothing if
	 * the instance was never created.
	 */
	public static void clear() {
		if (null != instance) {
			instance.mCache.evictAll();
			instance.mFriendCache.clear();
		}
	}

	public void clearByUserid(long userid) {
		if (mCache.get(userid) != null) {
			mCache.remove(userid);
		}
	}

	public void clearFriendCache() {
		if (null != mFriendCache) {
			mFriendCache.clear();
		}
	}

	/**
	 * 
	 * @param userId
	 */
	public void clearFriendCache(long userId) {
		if (null != mFriendCache) {
			if (mFriendCache.containsKey(userId)) {
				mFriendCache.remove(userId);
			}
		}
	}

	/**
	 * Keyed by userInfo.userid. The LruCache has no sizeOf override, so its limit of 512*1024*1024
	 * counts entries, not bytes.
	 */
	public void put(UserInfoBean userInfo) {
		if (userInfo != null) {
			mCache.put(userInfo.userid, userInfo);
		}
	}

	/**
	 * Lazily creates the single instance on first call.
	 */
	public static UserCacheManager getInstance() {
		if (instance == null) {
			instance = new UserCacheManager();
		}
		return instance;
	}

	/**
	 * Key of mUserNameCache: a user paired with a group, session or enterprise id.
	 */
	class UserNameKey {
		public UserNameKey(long userid, long sessionid){
			super();
			this.userid = userid;
			this.sessionid = sessionid;
		}
		long userid;
		long sessionid;


		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			UserNameKey that = (UserNameKey) o;
			if (userid != that.userid) return false;
			if (sessionid != that.sessionid) return false;
			return true;
		}

		@Override
		public int hashCode() {
			// Folds each long to an int as Long.hashCode does and combines them with 31,
			// consistent with equals on both fields.
			int result = (int) (userid ^ (userid >>> 32));
			return 31 * result + (int) (sessionid ^ (sessionid >>> 32));
		}
	}

	class UserNameValue {
		String name;
		long time;
		long validity;

		/**
		 * Defaults validity to 60 seconds.
		 */
		public UserNameValue(String name){
			super();
			this.name = name;
			this.time = System.currentTimeMillis();
			this.validity = 60 * 1000;
		}

		public UserNameValue(String name, long validity){
			super();
			this.name = name;
			this.time = System.currentTimeMillis();
			this.validity = validity;
		}

		/**
		 * True while fewer than validity ms have passed since creation; e.g. a 10000 ms entry made
		 * at t=0 is valid through t=9999.
		 */
		public boolean isValidate() {
			return System.currentTimeMillis() - time < validity ? true : false;
		}
	}

	/**
	 * Stores a group contact name with 5-minute validity.
	 */
	public void putContactName(long userid, long gid, String name) {
		UserNameKey key = new UserNameKey(userid, gid);
		mUserNameCache.put(key, new UserNameValue(name, VALIDATE_LENGTH));
	}
}
