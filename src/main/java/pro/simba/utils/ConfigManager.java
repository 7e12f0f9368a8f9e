/*
 * Looks up configuration entries by urlType in two scopes: the signed-in account and the pre-login
 * state. A ConfigInfo lookup tries an in-memory LruCache first, then the person database, then the
 * account database. If none of those has the entry, it starts a no-login config fetch. String URL
 * lookups use a second cache and the two content providers. The single shared instance holds both
 * caches, so cached results persist until clear() is called, and getConfigValue and
 * getNoLoginConfigValue wrap the lookups to return a trimmed string that is never null.
 */
package pro.simba.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.LruCache;

import cn.calnotra.util.TextUtil;

import java.util.List;

import pro.simba.db.common.ConfigInfoTableDao;
import pro.simba.db.common.manager.AccountDaoManager;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.contentprovider.LoginConfigInfoContentProvider;
import pro.simba.domain.contentprovider.NoLoginConfigInfoContentProvider;
import pro.simba.domain.interactor.config.subscriber.GetNoLoginConfigsSubscriber;
import pro.simba.imsdk.request.service.configservice.GetConfigsNoLoginRequest;
import pro.simba.imsdk.types.ConfigInfo;
import pro.simba.utils.mapper.ConfigMapper;

/**
 * 配置参数管理类，配置参数分为都登录和未登录两种
 */
public class ConfigManager
{
    /**
     * Created on the first getInstance call and reused afterwards, so both caches are shared by
     * every caller.
     */
    private static ConfigManager instance;

    /**
     * searchByUrlType reads and fills this cache under a prefixed key and
     * searchNoLoginConfigByUrlType under the bare urlType key, so each keeps its own entries. It is
     * capped at 8192 entries.
     */
    private LruCache<String, ConfigInfo> lruCache = new LruCache<>(8192);

    /**
     * Login and no-login content-provider lookups use separate keys in this cache. clear()
     * empties it.
     */
    private LruCache<String, String> voipUrlCache = new LruCache<>(8192);

    private ConfigManager()
    {

    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static ConfigManager getInstance()
    {
        if (instance == null)
        {
            instance = new ConfigManager();
        }

        return instance;
    }

    /**
     * 获取配置
     * 有账号的话就会缓存账号下的配置，否则就是登录前的配置
     */
    public List<ConfigInfo> getConfig()
    {
        // The person-database list is fetched once for the null test and again for the result.
        // Only a null list falls back to the account table, so an empty person list is returned as
        // it is.
        if (getConfigFromPersonDB() != null)
        {
            return getConfigFromPersonDB();
        }else {
            return getConfigFromAccountDB();
        }
    }

    /**
     * 从登录前缓存中获取配置
     */
    public List<ConfigInfo> getConfigFromAccountDB()
    {
        // Account-table rows are sorted by Sid in descending order, then mapped into ConfigInfo
        // objects.
        return ConfigMapper.configInfoFromAccount(AccountDaoManager.getInstance().getSession().getConfigInfoTableDao().queryBuilder().orderDesc(ConfigInfoTableDao.Properties.Sid).build().list());
    }

    /**
     * 从缓存账号配置中获取配置
     */
    public List<ConfigInfo> getConfigFromPersonDB()
    {
        // Same query as getConfigFromAccountDB, but run against the signed-in person database with
        // its own ConfigInfoTableDao.
        return ConfigMapper.configInfoFromPerson(PersonDaoManager.getInstance().getSession().getConfigInfoTableDao().queryBuilder().orderDesc(pro.simba.db.person.ConfigInfoTableDao.Properties.Sid).build().list());
    }

    /**
     * 动态根据key获取配置参数
     */
    public ConfigInfo searchByUrlType(String urlType)
    {
        // Keys carry the login# prefix, so urlType "im" is stored as "login#im" and never collides
        // with the bare keys of searchNoLoginConfigByUrlType.
        ConfigInfo info = lruCache.get("login#" + urlType);
        if (info == null)
        {
            // The person table is checked first, so a match here wins over any account-table row
            // with the same urlType.
            List<ConfigInfo> listP = ConfigMapper.configInfoFromPerson(PersonDaoManager.getInstance().getSession().getConfigInfoTableDao().queryBuilder().where(pro.simba.db.person.ConfigInfoTableDao.Properties.UrlType.eq(urlType)).limit(1).list());
            if (listP != null && listP.size() > 0)
            {
                info = listP.get(0);
                lruCache.put("login#" + urlType, info);
            } else
            {
                // Reached only when the person table has no row. An account-table match is still
                // cached under the login# key, so later calls skip both queries until clear().
                List<ConfigInfo> listA = ConfigMapper.configInfoFromAccount(AccountDaoManager.getInstance().getSession().getConfigInfoTableDao().queryBuilder().where(ConfigInfoTableDao.Properties.UrlType.eq(urlType)).limit(1).list());
                if (listA != null && listA.size() > 0)
                {
                    info = listA.get(0);
                    lruCache.put("login#" + urlType, info);
                } else
                {

                    //配置中没有就获取最新的
                    new GetConfigsNoLoginRequest().getConfigsNoLogin(0).subscribe(new GetNoLoginConfigsSubscriber());

                }
            }
        }

        // When neither table has the entry, info stays null and nothing is cached. The fetch only
        // starts in the background, so this call returns null and the next call queries both
        // tables again.
        return info;
    }

 /**
  * Reads only the pre-login table and never starts a network fetch. Its lruCache entries are kept
  * apart from searchByUrlType's.
  */
 public ConfigInfo searchNoLoginConfigByUrlType(String urlType)
    {
        ConfigInfo info = lruCache.get(urlType);
        if (info == null)
        {
           
                // Only the first matching account-table row is read. A miss leaves info null and
                // caches nothing, so each later call for that urlType queries the table again.
                List<ConfigInfo> listA = ConfigMapper.configInfoFromAccount(AccountDaoManager.getInstance().getSession().getConfigInfoTableDao().queryBuilder().where(ConfigInfoTableDao.Properties.UrlType.eq(urlType)).limit(1).list());
                if (listA != null && listA.size() > 0)
                {
                    info = listA.get(0);
                    lruCache.put(urlType, info);
                }
           
        }

        return info;
    }  
    /**
     * Reads the URL through NoLoginConfigInfoContentProvider instead of the DAO, so it needs a
     * Context. The string result is cached in voipUrlCache under the bare urlType.
     */
    public String searchNoLoginConfigByUrlType(String urlType,Context context)
    {
        String url = voipUrlCache.get(urlType);
        // An empty cached value counts as a miss, and empty or null URLs are never stored, so a
        // missing entry triggers a provider query on every call.
        if(TextUtil.isEmpty(url))
        {
            try
            {
                ContentResolver resolver = context.getContentResolver();
                // The urlType column name is passed as the selection with urlType as its only
                // argument, and only the first returned row is read.
                Cursor cursor = resolver.query(NoLoginConfigInfoContentProvider.CONTENT_URI, null, ConfigInfoTableDao.Properties.UrlType.columnName, new String[]{urlType}, null);
                if(cursor != null)
                {
                    if(cursor.moveToFirst())
                    {
                        url = cursor.getString(cursor.getColumnIndex(ConfigInfoTableDao.Properties.Url.columnName));
                        if(!TextUtil.isEmpty(url))
                        {
                            voipUrlCache.put(urlType, url);
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e)
            {
                // Any failure while querying or reading is printed and swallowed, leaving url as
                // it was before the failure.
                e.printStackTrace();
            }

            // A null url becomes "", so callers always get a non-null string.
            if(url == null)
            {
                url = "";
            }
        }

        return url;
    }

    /**
     * Works like the no-login URL lookup, but queries LoginConfigInfoContentProvider using the
     * person-table urlType column.
     */
    public String searchLoginConfigByUrlType(String urlType, Context context)
    {
        // Logged-in URLs are cached under their own key, apart from searchNoLoginConfigByUrlType.
        String url = voipUrlCache.get("login#" + urlType);
        if (TextUtil.isEmpty(url))
        {
            try
            {
                ContentResolver resolver = context.getContentResolver();
                Cursor cursor = resolver.query(LoginConfigInfoContentProvider.CONTENT_URI, null, pro.simba.db.person.ConfigInfoTableDao.Properties.UrlType.columnName, new String[]{urlType}, null);
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        url = cursor.getString(cursor.getColumnIndex(ConfigInfoTableDao.Properties.Url.columnName));
                        if (!TextUtil.isEmpty(url))
                        {
                            voipUrlCache.put("login#" + urlType, url);
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            if (url == null)
            {
                url = "";
            }
        }

        return url;
    }

    /**
     * 根据urlType获取配置参数的值
     */
    public String getConfigValue(String urlType)
    {
        // Uses the login-scope search. A miss in both tables also starts the background fetch and
        // yields "" for this call.
        String s = "";
        ConfigInfo info = searchByUrlType(urlType);
        if (info != null)
        {
            s = info.getUrl();
        }

        if (s == null)
        {
            s = "";
        }

        // Surrounding whitespace is removed, so " abc " becomes "abc".
        return s.trim();
    }
    
    /**
     * Like getConfigValue but reads only the pre-login table, so it never starts a fetch.
     */
    public String getNoLoginConfigValue(String urlType)
    {
        String s = "";
        ConfigInfo info = searchNoLoginConfigByUrlType(urlType);
        if (info != null)
        {
            s = info.getUrl();
        }

        if (s == null)
        {
            s = "";
        }

        return s.trim();
    }

    /**
     * Cached entries stay until this runs, so the lookups do not see table changes before then.
     */
    public void clear()
    {
        // Both lruCache and voipUrlCache are emptied.
        lruCache.evictAll();
        voipUrlCache.evictAll();
    }
}
