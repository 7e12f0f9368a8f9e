/*
 * Caches user avatar URLs by user id in an LruCache and reads the person database's image table on
 * a miss. New image rows are written to that table asynchronously while the cache is updated
 * directly. One lazily created instance is shared; database reads are skipped while this thread
 * holds the database lock and limited to one per user per 100 ms.
 */
package cn.calnotra.cache;

import android.util.LruCache;

import cn.calnotra.bean.UserImageBean;

import java.util.HashMap;
import java.util.List;

import pro.simba.db.person.bean.UserImageTable;
import pro.simba.db.person.manager.PersonDaoManager;

public class UserImageCacheManager {
	private static UserImageCacheManager instance;
	/**
	 * Default sizeOf, so the limit counts 262144 entries.
	 */
	private LruCache<Long, UserImageBean> mCache = new LruCache<Long, UserImageBean>(256*1024);
	private UserImageCacheManager() {
	}
	private HashMap<Long,Long> userTerval = new HashMap<>();

	public UserImageBean getUserImage(long userid){
		UserImageBean userImage = null;
		if (mCache.get(userid)!=null) {
			userImage = mCache.get(userid);
			if (userImage!=null) {
				return userImage;
			}
		}
		
		// Returns null rather than reading while this thread holds the database lock.
		if (PersonDaoManager.getInstance().getMaster().getDatabase().isDbLockedByCurrentThread()) {
			return null;
		}
		// 100毫秒内不重复查询
		if (userTerval.containsKey(userid)) {
			long time = userTerval.get(userid);
			// Within 100 ms of the last read for this user it returns null, including when that
			// read found no row.
			if (time == 0 || System.currentTimeMillis()-time<100) {
				return null;
			}
		}
		if (PersonDaoManager.getInstance().getMaster().getDatabase().isDbLockedByCurrentThread()) {
			return null;
		}
		// The time is recorded before loading, so an empty load still throttles.
		userTerval.put(userid, System.currentTimeMillis());
		UserImageTable ubtl = PersonDaoManager.getInstance().getSession().load(UserImageTable.class, userid);
		if (ubtl!=null) {
			userImage = new UserImageBean(ubtl.getUserid(), ubtl.getPicUrl());
		}
		if (userImage!=null && userImage.userId==userid) {
			mCache.put(userid, userImage);
		}
		return userImage;		
	}
	
	
	public void clear(){
		mCache.evictAll();
	}
	
	public void clearByUserid(long userid){
		if (mCache.get(userid)!=null) {
			mCache.remove(userid);
		}
	}
	
	public void put(UserImageBean userImage){
		if (userImage!=null) {
			if (mCache!=null) {
				mCache.put(userImage.userId, userImage);
			}
		}
	}
	
	public void put(UserImageTable userImageTable){
		if (userImageTable!=null) {
			if (mCache!=null) {
				mCache.put(userImageTable.getUserid(), new UserImageBean(userImageTable.getUserid(), userImageTable.getPicUrl()));
			}
		}
	}

	public static UserImageCacheManager getInstance(){
		if (instance == null){
			instance = new UserImageCacheManager();
		}
		return instance;
	}
	
	public void saveUserImages(List<UserImageTable> userImageList){
		if (userImageList!=null) {
			PersonDaoManager.getInstance().startAsyncSession().insertOrReplaceInTx(UserImageTable.class, userImageList);
			// The insert runs asynchronously, so the new rows are cached directly after eviction.
			mCache.evictAll();
			for (UserImageTable userImageTable : userImageList) {
				put(userImageTable);
			}
		}
	}
	
	public void saveUserImage(UserImageTable userImage){
		if (userImage!=null) {
			// Replaces only this user's entry, then queues the database write.
			getInstance().clearByUserid(userImage.getUserid());
			getInstance().put(userImage);
			PersonDaoManager.getInstance().startAsyncSession().insertOrReplace(userImage);
		}
	}
}
