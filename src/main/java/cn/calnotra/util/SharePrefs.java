/*
 * Static helpers over Android SharedPreferences. Most methods read and write a private preferences
 * file named after the app package. The voip methods use a separate file, the package name plus
 * "_viop", opened in multi-process mode. String and long writes use apply and return nothing,
 * while boolean and int writes use commit and return whether the write succeeded. The typed
 * wrappers further down build keys by joining an id to a suffix, and most of them use
 * SimbaApplication.mContext rather than a context from the caller.
 */
package cn.calnotra.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.im.constant.AotImUrlConstant;

import pro.simba.utils.ConfigManager;

public class SharePrefs {
    public static boolean DEBUG = true;
    private static final String TAG = SharePrefs.class.getName();

    public static final String KEY_USERNAME = "username";
    /**
     * Suffix joined after a numeric user id, so user 42 keeps its default organization under
     * "42key_org_default".
     */
    public static final String KEY_ORG_DEFAULT = "key_org_default";
    public static final String LASTCALL = "lastCall";
    /**
     * apply updates the in-memory map at once and writes to disk in the background, so the caller
     * gets no success result; use commit(...) when the outcome matters.
     */
    public static void set(Context context, String key, String value){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void set(Context context, String key, long value){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }
    /**
     * 同步写入字符串，写入失败时记录日志
     * @param context
     * @param key
     * @param value
     */
    public static boolean commit(Context context, String key, String value){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        boolean bool = editor.commit();
        if(!bool){
            SimbaLog.i(TAG, String.format("SharePrefs commit key=%s,value=%s,bool=%s",key,value,bool));
        }
        return bool;
    }

    /**
     * Suffix joined after a simbaId; see getTmAttendNumber.
     */
    public static final String KEY_TMattendNumber = "MattendNumber1";

    /**
     * The value stored under this key is itself the name of another key that holds the boolean
     * "new version" flag; "newVersion" is used when nothing has been stored yet.
     */
    public static final String CLIENT_NEW_VERSION = "client_new_version";
    /**
     * Reads the indirected flag, which defaults to true when unset, and only on true goes on to
     * the version comparison; a false flag is returned without comparing.
     */
    public static  boolean hasNewVersion(Context context){
        String newVersionKey = get(context,CLIENT_NEW_VERSION,"newVersion");
        boolean newVersion = get(SimbaApplication.mContext, newVersionKey, true);
        if(newVersion){
            // Builds "verion_" plus the installed version name and passes it to
            // TextUtil.compareVersion along with the stored key name; a false comparison result is
            // written back under that key, so later calls return false straight from the flag.
            String currentVersion = PackUtils.getVersionName(SimbaApplication.mContext);
            currentVersion = "verion_" + currentVersion;
            newVersion = TextUtil.compareVersion(newVersionKey, currentVersion);
            if(!newVersion)
                setHasNewVersion(SimbaApplication.mContext,false);
        }
        return newVersion;
    }

    /**
     * Resolves the same indirected key as hasNewVersion and writes through the boolean overload,
     * so this write is a synchronous commit.
     */
    public static void setHasNewVersion(Context context, boolean hasNewVersion){
        String newVersionKey = get(context, CLIENT_NEW_VERSION, "newVersion");
        set(SimbaApplication.mContext,newVersionKey,hasNewVersion);
    }
    public static String get(Context context, String key, String defValue){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
    public static int get(Context context, String key, int defValue){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static long get(Context context, String key, long defValue){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }
    /**
     * Unlike the String and long setters, the boolean and int setters commit synchronously and
     * return true only if the value reached disk.
     */
    public static boolean set(Context context, String key, boolean value){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }
    public static boolean set(Context context, String key, int value){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean get(Context context, String key, boolean defValue){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * The voip methods use their own file in MODE_MULTI_PROCESS, so their keys never collide with
     * keys in the main package-named file.
     */
    public static boolean voipSet(Context context, String key, boolean value){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_viop", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }
    public static boolean voipSet(Context context, String key, String defaultValue){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_viop", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key,defaultValue);
        return editor.commit();
    }
    public static String voipGet(Context context, String key,String defaultValue){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_viop", Context.MODE_MULTI_PROCESS);
        return sp.getString(key,defaultValue);
    }
    public static boolean voipGet(Context context, String key, boolean defValue){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_viop", Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(key, defValue);
    }

    public static void setLong(Context context, String key, long value){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void setInt(Context context, String key, int value){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static long getLong(Context context, String key, long defValue){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }
    public static int getInt(Context context, String key, int defValue){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }
    /**
     * Duration key is the file name plus "ver1", so "a.amr" maps to "a.amrver1"; -1 is returned
     * when no duration was ever stored.
     */
    public static long getDuration(Context context, String filename){
        return getLong(context, filename + "ver1", -1);
    }

    public static void setDuration(Context context, String filename, long duration){
        setLong(context, filename +"ver1", duration);
    }
    /**
     * Stored under the key "auto" through the committing boolean setter; getAutoLogin returns
     * false until it has been set.
     */
    public static void setAutoLogin(Context context, boolean bool) {
        SharePrefs.set(context, "auto", bool);
    }

    public static boolean getAutoLogin(Context context) {
        return SharePrefs.get(context, "auto", false);
    }


    /**
     * The three upload URL getters read ConfigManager values, not preferences.
     */
    public static String getUploadFaceFileServiceUrl(){
        return ConfigManager.getInstance().getConfigValue(AotImUrlConstant.UPLOAD_FACEFILE_PATH);
    }
    public static String getUploadFileServiceUrl() {
        return ConfigManager.getInstance().getConfigValue(AotImUrlConstant.MOBILEUPLOAD_PATH_URL);
    }
    public static String getCommonFileUploadServiceUrl(){
        return ConfigManager.getInstance().getConfigValue(AotImUrlConstant.COMMAN_FILE_UPLOAD_PATH);
    }

    /**
     * An empty id returns "" without reading storage; otherwise the key is the id plus
     * "MattendNumber1", and "" comes back when that key is unset.
     */
    public static String getTmAttendNumber(String simbaId){
        if(TextUtil.isEmpty(simbaId))
            return "";
        return get(SimbaApplication.mContext,simbaId+ KEY_TMattendNumber,"");
    }

    public static void setTmAttendNumber(String simbaId,String attendNumber){
        set(SimbaApplication.mContext,simbaId+ KEY_TMattendNumber,attendNumber);
    }

    /**
     * Each guide flag reads as true until it is set, and the setters commit synchronously.
     */
    public final static String KEY_GUIDE_MSG_HEAD_RIGHT = "guide_msg_head_right";

    public static boolean getBoolGuideMultSession(){
        return get(SimbaApplication.mContext,KEY_GUIDE_MSG_HEAD_RIGHT,true);
    }

    public static void setBoolGuideMultSession(boolean bool){
        set(SimbaApplication.mContext,KEY_GUIDE_MSG_HEAD_RIGHT,bool);
    }

    public final static String KEY_GUIDE_CONTACT_HEAD_RIGHT = "guide_contact_head_right";

    public static boolean getBoolGuideAddGroup(){
        return get(SimbaApplication.mContext,KEY_GUIDE_CONTACT_HEAD_RIGHT,true);
    }

    public static void setBoolGuideAddGroup(boolean bool){
        set(SimbaApplication.mContext,KEY_GUIDE_CONTACT_HEAD_RIGHT,bool);
    }

    public final static String KEY_GUIDE_ORGNODE_HEAD_RIGHT = "guide_orgnode_head_right";

    public static boolean getBoolGuideOrgSet(){
        return get(SimbaApplication.mContext,KEY_GUIDE_ORGNODE_HEAD_RIGHT,true);
    }

    public static void setBoolGuideOrgSet(boolean bool){
        set(SimbaApplication.mContext,KEY_GUIDE_ORGNODE_HEAD_RIGHT,bool);
    }

    public final static String KEY_GUIDE_MSG_MID = "guide_msg_mid";

    public static boolean getBoolGuideOrgMult(){
        return get(SimbaApplication.mContext,KEY_GUIDE_MSG_MID,true);
    }

    public static void setBoolGuideOrgMult(boolean bool){
        set(SimbaApplication.mContext,KEY_GUIDE_MSG_MID,bool);
    }

    public final static String KEY_GUIDE_ORG_CHANGE = "guide_org_change";

    public static boolean getBoolGuideOrgChange(){
        return get(SimbaApplication.mContext,KEY_GUIDE_ORG_CHANGE,true);
    }

    public static void setBoolGuideOrgChange(boolean bool){
        set(SimbaApplication.mContext,KEY_GUIDE_ORG_CHANGE,bool);
    }

    /**
     * Stores the enterprise id as a decimal string, so user 42 with enterprise 9 gives
     * "42key_org_default" = "9".
     */
    public static void setDefaultOrgFlag(long userid,long enterid){
        set(SimbaApplication.mContext,userid+KEY_ORG_DEFAULT,enterid+"");
    }

    /**
     * When nothing is stored, the string "-1" is passed to RegexUtils.getLong.
     */
    public static long getDefaultOrg(long userid){
        String enteridStr = get(SimbaApplication.mContext,userid+KEY_ORG_DEFAULT,"-1");
        return RegexUtils.getLong(enteridStr);
    }
}
