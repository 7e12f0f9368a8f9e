/*
 * Keeps a process-wide list of phone contacts behind a lazily created singleton and searches
 * contact lists by number, name or pinyin. startLoadData asks for the contacts permission and,
 * once it is granted, runs ContactHelper.loadContacts on the app thread pool and then posts
 * CONTACT_CHANGE on EventBus. The isLoadingData and isLoadFinish flags stop a second load while
 * one is running or after one has succeeded. clearCache drops the instance, so the next
 * getInstance builds an empty one and a new load is needed. search works on any list passed in,
 * while searchByNumber and getContactIDByNumber scan the singleton's allContacts.
 */
package cn.calnotra.activitys.newteleconference.manager;

import android.Manifest;
import android.app.Activity;

import cn.taltafen.oapro.R;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.util.Contact;
import cn.calnotra.util.ContactHelper;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.util.TextUtil;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 本地联系人缓存
 *
 */
public class LocalAllContactsCache {
    public final static String TAG = LocalAllContactsCache.class.getSimpleName();
    private static LocalAllContactsCache localAllContactsCache;
    public ArrayList<Contact> allContacts = new ArrayList<Contact>();
    public ArrayList<Contact> allContactSplits = new ArrayList<Contact>();
    /**
     * Set only after permission is granted, and cleared when the background load ends, whether it
     * succeeded or failed.
     */
    public boolean isLoadingData = false;
    /**
     * Becomes true only after a load completes without throwing; a failed load leaves it false so
     * a later call can retry.
     */
    public boolean isLoadFinish = false;
    public boolean isOver = false;

    public static boolean needReloadCallRecord = false;
    public static boolean needReloadContact = false;

    /**
     * synchronized so concurrent first calls create a single instance.
     */
    public static synchronized LocalAllContactsCache getInstance() {
        if (localAllContactsCache == null) {
            localAllContactsCache = new LocalAllContactsCache();
        }
        return localAllContactsCache;
    }

    /**
     * Clears both lists and the finish flag on the old instance before releasing it, so anything
     * still holding that reference sees empty lists and isOver set.
     */
    public static void clearCache() {
        if (localAllContactsCache != null) {
            localAllContactsCache.isOver = true;
            localAllContactsCache.allContacts.clear();
            localAllContactsCache.allContactSplits.clear();
            localAllContactsCache.isLoadFinish = false;
            localAllContactsCache = null;
        }
    }

    public synchronized int  startLoadData(Activity mContext) {
        // Returns 1 when a permission request was issued, and 0 when loading is under way, already
        // done, or turned off by the is_load_phone_contact resource flag. A 1 does not mean the
        // load succeeded; the result arrives later on the event bus.
        if (!isLoadingData && !isLoadFinish && SimbaApplication.mContext.getResources().getBoolean(R.bool.is_load_phone_contact)) {
            RxPermissions rxPermissions=new RxPermissions(mContext);
            rxPermissions.request(Manifest.permission.READ_CONTACTS).subscribe(new Action1<Boolean>(){
                @Override
                public void call(Boolean aBoolean) {
                    if(aBoolean){
                        isLoadingData = true;
                        SimbaApplication.simbaThreadpool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ContactHelper.loadContacts();
                                    isLoadingData = false;
                                    isLoadFinish = true;
                                    EventBus.getDefault().post(EventConstant.EventPhoneDB.CONTACT_CHANGE);
                                }catch(Exception e){
                                    isLoadingData = false;
                                    CrashReport.postCatchedException(e);
                                }catch(Error e){
                                    isLoadingData = false;
                                    CrashReport.postCatchedException(e);
                                }

                            }
                        });
                    }else {
                        // A denied permission shows the explanation dialog and leaves both flags
                        // untouched.
                        PermissionUtil.showDialog(mContext, PermissionUtil.getContentContactPermission());
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
            return 1;
        }
        return 0;
    }



    /**
     * 按号码、名字或拼音搜索联系人
     */

    public static List<Contact> search(List<Contact> mList,String key) {
        List<Contact> filterList = new ArrayList<Contact>();
        // Keys starting with a digit, '+' or '/' take the number path. An empty key takes the text
        // path, where every contact with non-empty pinyin lists matches because contains("") is
        // true.
        if (key.matches("^([0-9]|[/+]).*")) { // 输入数字查询
            // Spaces and hyphens are removed from the key for number matching, so "138-0013"
            // searches as "1380013"; name matching still uses the raw key.
            String simpleStr = key.replaceAll("\\-|\\s", "");
            for (Contact temp : mList) {
                if (TextUtil.isContain(temp.getName(), key) && !filterList.contains(temp)) { // 模糊搜索名字
                    filterList.add(temp);
                } else {
                    for (Contact.PhoneStruct phone : temp.getPhones()) {
                        if (TextUtil.isContain(phone.phoneNumber, simpleStr)) {
                            // Changes the shared Contact itself, so callers can show which of its
                            // numbers matched.
                            temp.setPhoneNum(phone.phoneNumber);// 将匹配到的号码放在PhoneNum字段中
                            filterList.add(temp);
                            break;
                        }
                    }
                }
            }
        } else { // 输入其他查询，忽略大小写
            for (Contact temp : mList) {
                List<String> fullNames = temp.pingYinName.fullNamesString;
                List<String> firstLetters = temp.pingYinName.firstLetters;
                if (fullNames != null && firstLetters != null) {
                    // The full-name and first-letter lists are walked in parallel up to the
                    // shorter one. A contact whose pinyin lists are null or empty is skipped even
                    // if its name matches. Example: key "ZS" lowercased to "zs" matches a
                    // first-letters entry "zs".
                    for (int i = 0; i < fullNames.size() && i < firstLetters.size(); i++) {
                        // Both sides are lowercased with Locale.CHINESE, and spaces are stripped
                        // from the full pinyin first, so the key "zhangsan" matches "zhang san".
                        if (temp.getName().toLowerCase(Locale.CHINESE).contains(key.toLowerCase(Locale.CHINESE)) || fullNames.get(i).toLowerCase(Locale.CHINESE).replace(" ", "").contains(key.toLowerCase(Locale.CHINESE))
                                || firstLetters.get(i).toLowerCase(Locale.CHINESE).contains(key.toLowerCase(Locale.CHINESE))) {
                            filterList.add(temp);
                            break;
                        }
                    }
                }
            }
        }
        return filterList;
    }

    /**
     * Compares each contact's current phoneNum exactly and returns the first match's name; returns
     * "" when none match or the cache is empty.
     */
    public static String searchByNumber(String number) {
        for (Contact temp : getInstance().allContacts) {
            if (temp.getPhoneNum().equals(number)) {
                return temp.getName();
            }
        }
        return "";
    }

    /**
     * Same scan as searchByNumber, but returns the Contact itself, or null.
     */
    public static Contact getContactIDByNumber(String number) {
        for (Contact temp : getInstance().allContacts) {
            if (temp.getPhoneNum().equals(number)) {
                return temp;
            }
        }
        return null;
    }
}
