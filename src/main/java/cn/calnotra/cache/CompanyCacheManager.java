/*
 * Caches CompanyBean objects keyed by enterId in an LruCache, filling misses from the enter DAO
 * through `EnterMapper`. A looked-up bean is cached only when its enterId matches the request and
 * its name is non-empty. `getCompanyName` builds on `getCompany` and falls back to an empty
 * string.
 */
package cn.calnotra.cache;

import android.util.LruCache;

import cn.calnotra.bean.CompanyBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.TextUtil;

import pro.simba.utils.mapper.EnterMapper;

/**
 * 
 * 机构缓存
 *
 */
public class CompanyCacheManager {

	/**
	 * The default LruCache size counts entries, so at most 2048 companies stay cached before the
	 * least recently used one is evicted.
	 */
	private LruCache<Long, CompanyBean> mCache = null;
	
	private CompanyCacheManager(){
		mCache = new LruCache<Long, CompanyBean>(2048);
	}
	
	private static CompanyCacheManager instance;
	
	/**
	 * 获取公司
	 */
    public CompanyBean getCompany(long enterid){
    	CompanyBean rs = null;
        if(mCache.get(enterid) != null){
            rs = mCache.get(enterid);
        }else{
            rs = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao().search(enterid));
            // A bean with an empty name is still returned but never cached, so each later lookup
            // for that id queries the DAO again.
            if(rs != null && rs.enterId == enterid){
            	if (!TextUtil.isEmpty(rs.getName()))
            		put(rs);
            }
        }

    	return rs;
    }
    
    /**
     * 获取公司名称
     */
    public String getCompanyName(long enterid) {
    	CompanyBean enterBean = getCompany(enterid);
    	// Returns an empty string when no bean was found or its enterId differs from the request.
    	if (enterBean != null && enterBean.enterId == enterid) {
    		return enterBean.getName();
    	}
		return "";
	}

    public void clear(){
        mCache.evictAll();
    }
    
    /**
     * The key is the enterId used by put; the cache has no other index.
     */
    public void clearByGid(long gid){
    	if(mCache.get(gid)!=null){
    		mCache.remove(gid);
    	}
    }
    
    /**
     * Null is ignored, and a bean replaces any cached entry with the same enterId.
     */
    public void put(CompanyBean company){
    	if(company!=null)
    		mCache.put(company.enterId, company);
    }
	

	public static CompanyCacheManager getInstance() {
		if (instance == null)
			instance = new CompanyCacheManager();
		return instance;
	}
	
}
