/*
 * Holds the process-wide session state for the logged-in account: the account row, the user, the
 * company list, the default and current company, and assorted flags. Most getters load lazily. The
 * user comes from the most recently logged-in account through the user cache. Companies come from
 * the enterprise table, with the default chosen by a preference keyed by the current user id, so
 * company lookups depend on the user being resolvable first. clearMoney is the reset path,
 * emptying caches across the app and then this object's own fields.
 */
package cn.calnotra.data;

import android.content.Intent;
import android.os.Bundle;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fileexplorer.ShareFileUploadQuene;
import cn.calnotra.activitys.push.PushClient;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.ATCacheManager;
import cn.calnotra.cache.ChatContactNameCache;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.cache.DepartRouteCacheManager;
import cn.calnotra.cache.FriendNodeExpandCacheManager;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.cache.LastMsgCacheManager;
import cn.calnotra.cache.LastMsgSpannableCache;
import cn.calnotra.cache.OfflineMsgGetStatusCache;
import cn.calnotra.cache.PurviewInfoCache;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.cache.UserImageCacheManager;
import cn.calnotra.cache.UserUnitPhoneCacheManager;
import cn.calnotra.cache.disk.DiskCacheFactory;
import cn.calnotra.com.base.SupportApi;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.file.loader.FileLoader;
import cn.calnotra.file.upload.UploadFileManager;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.im.push.ImLoginStatusManager;
import cn.calnotra.im.send.ImMessageSendStatusCache;
import cn.calnotra.im.status.ImStatusCacheManager;
import cn.calnotra.login.LoginProxy;
import cn.calnotra.manager.AccountManager;
import cn.calnotra.manager.NewContactItemManager;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.util.NoDisturbingUtil;
import cn.calnotra.util.PinYinHelper;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import pro.simba.data.source.DataBaseManager;
import pro.simba.db.common.bean.AccountTable;
import pro.simba.domain.interactor.enter.DownloadAllEnterFile;
import pro.simba.domain.manager.EnterManager;
import pro.simba.domain.manager.login.KitoutManager;
import pro.simba.domain.manager.message.SessionTimeStampManager;
import pro.simba.domain.manager.userstatus.UserLoginStatusManager;
import pro.simba.domain.notify.ImSdkNotifyHandlerImpl;
import pro.simba.imsdk.request.service.authservice.AuthenticationRequest;
import pro.simba.imsdk.types.EnterInfo;
import pro.simba.utils.ConfigManager;
import pro.simba.utils.mapper.EnterMapper;

public class GlobalVarData {

    /**
     * Created eagerly when the class loads, so getInstance normally just returns this object.
     */
    private static GlobalVarData instance = new GlobalVarData();
    private UserInfoBean currentUser;
    public static boolean isBackRun = false;
    public boolean voipRegister = false;

    private CompanyBean currentCompany;
    private boolean isFoceUpdate = false;

    /**
     * Static rather than per instance, though it is read and written through instance methods;
     * clearMoney resets it to false.
     */
    private static boolean isTalking = false;

    public boolean isFristLogin = false;

    public boolean isTalking(){
        return isTalking;
    }

    public void setIsTalking(boolean isTalking){
        this.isTalking = isTalking;
    }

    public List<ChatContactBean> removeContacts = new ArrayList<ChatContactBean>();

    private GlobalVarData() {
    }

    public static GlobalVarData getInstance() {
        if (instance == null) {
            instance = new GlobalVarData();
        }
        return instance;
    }

	// user
    private AccountTable mAccount = null;
    /**
     * Reset to false by clearMoney, like clientVersion below.
     */
    public boolean updateOrging = false;
    /**
     * 是否获取到版本信息
     */
    public boolean clientVersion = false;

    /**
     * Starts as an empty list; getCompanyList treats both null and empty as not loaded and reloads
     * from the database.
     */
    private List<CompanyBean> companyList = new ArrayList<CompanyBean>();

    public void setAccount(AccountTable accountTable) {
        mAccount = accountTable;
    }

    /**
     * 设置为空
     */
    public void setEmptyAccount() {
        mAccount = null;
    }

    /**
     * 获取当前用户,为空时按最后登录的账号初始化
     */
    public UserInfoBean getCurrentUser(){
        // Resolution order: reuse the cached user, else fall back to the account with the latest
        // login time, else leave the user null. A null result is not cached, so the next call
        // retries the lookup.
        if(currentUser == null){
            if(mAccount == null){
                mAccount = AccountManager.searchByLastLoginTime();
            }
            if(mAccount!=null&&mAccount.getUserId()!=null)
            currentUser = UserCacheManager.getInstance().getUserInfoByUserId(mAccount.getUserId());
        }
        return currentUser;
    }

    /**
     * 初始化当前用户
     */
    public void initCurrentUser(AccountTable accountTable){
        // A null account leaves every field unchanged. Otherwise the per-user database is
        // initialised for this user id before the user is read from the user cache.
        if(accountTable != null){
            mAccount = accountTable;
            if(mAccount!=null){
                //初始化数据库数据 ..很重要...他为数据库做了初始化
                DataBaseManager.getInstance().init(SimbaApplication.mContext,mAccount.getUserId());
                currentUser = UserCacheManager.getInstance().getUserInfoByUserId(mAccount.getUserId());
            }
        }
    }

    private CompanyBean defaultCompany;

    /**
     * Example: with no cached default, a preferred id of 0, a user enterId of 9 and enterprise
     * rows with ids 5 and 7, the company-cache lookup is skipped because 0 is not positive. The
     * loop then finds no row with id 0, so the first row (id 5) is cached and returned.
     */
    public CompanyBean getDefaultCompany(){
        if(defaultCompany != null){
            return defaultCompany;
        }else{
            // getCurrentUserId may itself trigger the lazy user lookup, so this runs before the
            // null-user check below.
            long companyId = SharePrefs.getDefaultOrg(getInstance().getCurrentUserId());
            if(getCurrentUser() == null){
                return defaultCompany;
            }
            // When the preference equals the user's own enterId, nothing is assigned and the
            // still-null defaultCompany is returned.
            if(companyId != getCurrentUser().enterId){
                if(companyId > 0) {
                    defaultCompany = CompanyCacheManager.getInstance().getCompany(companyId);
                    if(defaultCompany != null)
                        return defaultCompany;
                }
                List<CompanyBean> companyBeans = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao().searchAll());
                if (companyBeans != null && companyBeans.size() > 0) {
                        if (companyBeans.size() > 1) {
                            defaultCompany = companyBeans.get(0);
                            for (CompanyBean bean : companyBeans) {
                                if (bean.enterId == SharePrefs.getDefaultOrg(getInstance().getCurrentUserId())) {
                                    defaultCompany = bean;
                                    break;
                                }
                            }
                        } else {
                            defaultCompany = companyBeans.get(0);
                        }
                }else{
                    // With no enterprise rows, a fresh CompanyBean is returned without being
                    // cached, so every later call repeats the whole lookup.
                    return new CompanyBean();
                }
            }
        }
        return  defaultCompany;
    }

    /**
     * 同步内存中缓存的企业名称
     */
    public void updateOneCompanyName(long companyId,String newName ){
        // Blank names are ignored. Only in-memory objects change: the list entry, the default and
        // the current company, which may be the same object renamed more than once.
        if (!TextUtil.isEmpty(newName))
        {
            if (companyList!=null)
            {
                for (CompanyBean companyBean:companyList) {
                    if (companyBean.enterId == companyId)
                        companyBean.setName(newName);
                }
            }

            if (defaultCompany!=null && defaultCompany.enterId == companyId)
                defaultCompany.setName(newName);

            if (currentCompany!=null && currentCompany.enterId == companyId)
                currentCompany.setName(newName);
        }
    }

    /**
     * 处于安全的环境来获取当前的企业 的 Id
     */
    public long getCurrentEnterId() {
        // Unlike getCurrentCompany, this does not store the default into currentCompany. It
        // returns 0 when neither company resolves.
        CompanyBean company = currentCompany;
        if (company==null)
            company =getDefaultCompany();
        return company!=null ? company.enterId:0;
    }

    public void setDefaultCompany(CompanyBean companyBean){
        defaultCompany = companyBean;
    }

    public boolean isDefaultCompanyExist(){
        // Side effect: loads and stores both companyList and defaultCompany before comparing their
        // enterIds.
        companyList = getCompanyList();
        defaultCompany = getDefaultCompany();
        if(companyList != null ) {
            for (CompanyBean company : companyList) {
                if (company != null && defaultCompany!=null&&defaultCompany.enterId == company.enterId)
                    return true;
            }
        }
        return  false;
    }

    public CompanyBean getCurrentCompany(){
        // Caches the default as the current company, so later default changes are not seen until
        // clearCurrentCompany or clearMoney nulls it.
        if(currentCompany == null)
            currentCompany = getDefaultCompany();
        return currentCompany;
    }

    private boolean isLoadEnterFinish = false;

    public boolean isLoadEnterFinish() {
        return isLoadEnterFinish;
    }

    public void setLoadEnterFinish(boolean isLoadEnterFinish) {
        this.isLoadEnterFinish = isLoadEnterFinish;
    }

    public long getCurrentCompanyId(){
        CompanyBean bean = getCurrentCompany();
        return bean !=null?bean.enterId:0;
    }

    public void setCurrentCompany(CompanyBean company){
        currentCompany = company;
    }

    public AccountTable getAccount() {
        if (mAccount == null) {
            mAccount = AccountManager.searchByLastLoginTime();
        }
        return mAccount;
    }

    /**
     * Requires a user already set in memory (not lazily loaded), a held account, and that
     * account's auto-login flag. isAccount returns true when no account is held, hence the
     * negation.
     */
    public boolean isAutoLogin(){
        return !getInstance().isCurrentUserEmpty()
                && !getInstance().isAccount()
                && getInstance().getAccount()!=null
                && getInstance().getAccount().isAutoLogin();
    }

    public boolean isAccount() {
        return mAccount == null;
    }

    public boolean isCurrentUserEmpty() {
        return currentUser == null;
    }

    /**
     * A null user clears only the in-memory user. With both present, the account row is updated
     * with the user's id and nickname and saved.
     */
    public void setCurrentUser(UserInfoBean user) {
        currentUser = user;
        if(mAccount != null && user != null){
            mAccount.setUserId(user.userid);
            mAccount.setRealName(user.nickname);
            AccountManager.save(mAccount);
        }
    }

    /**
     * Triggers the lazy user lookup and returns 0 when no user can be found. getUserid below
     * returns only the cached value.
     */
    public long getCurrentUserId(){
        if(currentUser!=null){
            return currentUser.userid;
        }else{
            getCurrentUser();
            if(currentUser != null){
                return currentUser.userid;
            }
        }
        return  0;
    }


    /**
     * 判断ID是不是企业ID
     * @param id
     * @return
     */
    public boolean isCompany(String id) {
        boolean result = false;
        // Loads from the enterprise table without the default-first reordering that
        // initCompanyList applies.
        if (companyList == null) {
            companyList = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao().searchAll());
        }
        for (CompanyBean  company : companyList) {
            // Compares the decimal text of enterId, so "1024" matches enterId 1024 but "01024" and
            // " 1024" do not.
            if (company != null&&(company.enterId+"").equals(id)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 获取当前userid
     */
    public long getUserid() {
        // Does not trigger the lazy user lookup, unlike getCurrentUserId and getCurrentSimbaId.
        if (currentUser != null) {
            return currentUser.userid;
        }
        return 0;
    }

    /**
     * 获取登陆者的SIMBA号
     */
    public long getCurrentSimbaId() {
        // 初始化用户
        if (currentUser != null) {
            return currentUser.userid;
        }
        // Same lazy lookup as getCurrentUserId, with 0 when no user is found.
        getCurrentUser();
        if(currentUser != null){
            return currentUser.userid;
        }
        return 0;
    }

    /**
     * 获取登陆者的SIMBA号(String格式)
     *
     * @return
     */
    public String getCurrentSimbaIdStr() {
        return "" + getCurrentSimbaId();
    }

    public String getCurrentUserName(){
        return currentUser != null?currentUser.getNickName():"";
    }

    public boolean isEmptyUser() {
        return currentUser == null;
    }

    public List<CompanyBean> getCompanyList() {
        if (companyList == null|| companyList.size()==0) {
            initCompanyList();
        }
            return companyList;
    }

    /**
     * 从数据库加载企业列表,默认企业排在首位
     */
    public List<CompanyBean> initCompanyList() {
        // Example: rows A(3), B(8), C(5) with preferred id 5 become C, A, B. With no match, or
        // fewer than two rows, the loaded order is kept.
        companyList = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao().searchAll());
            if (companyList!=null && companyList.size()>=2) {
                long defaultOrgId = SharePrefs.getDefaultOrg(GlobalVarData.getInstance().getCurrentUserId());

                List<CompanyBean> templist = new ArrayList<CompanyBean>();
                for (CompanyBean c : companyList) {
                    if (c.enterId == defaultOrgId) {
                        // Removing inside the for-each is followed at once by break, so the
                        // iterator never advances over the modified list and no
                        // ConcurrentModificationException is thrown.
                        companyList.remove(c);
                        templist.add(0, c);
                        break;
                    }
                }
                templist.addAll(companyList);
                companyList = templist;
            }
        return companyList;
    }

    /**
     * 设置公司列表的状态
     *
     * @param companies
     */
    public void setCompanyList(List<CompanyBean> companies) {
        this.companyList = companies;
        // When the online flag resource is true, the enterprise ids are broadcast as a long array
        // under "enter_id". getEnterIdArray reads the list's size, so companies must be non-null
        // in that case.
        if(SimbaApplication.mContext.getResources().getBoolean(R.bool.tsq_is_online)){
            Intent intent = new Intent();
            Bundle money = new Bundle();
            money.putLongArray("enter_id", getEnterIdArray(companies));
            intent.putExtras(money);
            intent.setAction("com.quareto.enterid");
            SimbaApplication.mContext.sendBroadcast(intent);
        }
    }

    public void clearCompanyList() {
        if (companyList != null) {
            // Empties the list in place, so callers holding the list returned by getCompanyList
            // see it emptied too. The next getCompanyList reloads it.
            companyList.clear();
        }
    }

    public void clearCurrentCompany(long enterId){
        // Clears only when the id matches; getCurrentCompany then falls back to the default
        // company again.
        if(currentCompany != null && currentCompany.enterId == enterId){
            currentCompany = null;
        }
    }

    public long[] getEnterIdArray(List<CompanyBean> mCompanyList) {

        // Ids are in list order; an empty list yields an empty array.
        long[] ids = new long[mCompanyList.size()];

        for (int i = 0; i < ids.length; i++) {

            ids[i] = mCompanyList.get(i).enterId;
        }

        return ids;
    }

    public long[] getEnterIdArray2(List<EnterInfo> mCompanyList) {

        long[] ids = new long[mCompanyList.size()];

        for (int i = 0; i < ids.length; i++) {

            ids[i] = mCompanyList.get(i).getEnterId();
        }

        return ids;
    }

    /**
     * -1 is both the initial value and the value restored by clearMoney.
     */
    private int org_state = -1;

    /**
     * 获取组织下载错误码
     */
    public int getOrgDownloadState() {
        return org_state;
    }

    /**
     * 设置组织下载错误码
     *
     * @param org_state
     */
    public void setOrgDownloadstate(int org_state) {
        this.org_state = org_state;
    }

    public void clearMoney() {
        // Everything sits in one try block, so an exception from any step is printed and all later
        // steps are skipped, including the resets of this object's fields.
        try {
        	SessionTimeStampManager.getInstance().clear();
        	DaoFactory.clear();
            DownloadAllEnterFile.getInstance().clear();
        	FriendNodeExpandCacheManager.getInstance().clear();
            ImLoginStatusManager.getInstance().clear();
            LoginProxy.getInstance().reSet();
    		FriendGroupData.getInstance().clear();
    		SupportApi.clear();
            UserCacheManager.clear();
            AuthenticationRequest.unLock();
    		ImStatusCacheManager.getInstance().clear();
            MsgQueue.getInstance().clear();
            LastMsgCacheManager.clear();
            GroupCacheManager.getInstance().clear();
            UserImageCacheManager.getInstance().clear();
            NoDisturbingUtil.getInstance().clear();
            PinYinHelper.clearCache();
            DepartCacheManager.clear();
            ImMessageSendStatusCache.getInstance().clear();
            GroupData.getInstance().clear();
            OfflineMsgGetStatusCache.clear();
            DepartRouteCacheManager.clear();
            FileLoader.getInstance().stop();
            NewContactItemManager.getInstance().clear();
            UserUnitPhoneCacheManager.getInstance().clear();
            UserLoginStatusManager.getInstance().clear();
            ShareFileUploadQuene.clear();
            PurviewInfoCache.clear();
            DiskCacheFactory.clear();
            ImSdkNotifyHandlerImpl.clear();
            LastMsgSpannableCache.getInstance().clear();
            ChatContactNameCache.getInstance().clear();
            CompanyCacheManager.getInstance().clear();
            ATCacheManager.clear();
            //清除配置文件信息的相关类
            ConfigManager.getInstance().clear();
            // Clears the kicked-out flag so the next login does not start in that state.
            KitoutManager.getInstance().isKitout = false;
        	isFristLogin = false;
		    voipRegister = false;
        	// The user and account are nulled here, so the next getCurrentUser or getAccount falls
        	// back to the latest-login account.
        	currentUser = null;
        	mAccount = null ;
        	updateOrging = false;
        	defaultCompany = null;
        	currentCompany = null;
        	clientVersion = false;
        	EnterManager.clear();
        	setDefaultCompany(null);
        	clearCompanyList();
        	setOrgDownloadstate(-1);
        	isTalking = false;
        	UploadFileManager.getInstance().clearQueue();
        	//清除PushClient的notification的未读消息数
        	PushClient.getInstance().clearNotification();
            //清除所有提示信息
            NotificationMsg.getInstance().cancelNotifyAll();
        	
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String versionChangeLog;

    public void setVersionChangeLog(String changeLog){
        this.versionChangeLog = changeLog;
    }
    public String getVersionChangeLog(){
        return this.versionChangeLog;
    }



    public boolean isFoceUpdate(){
        return isFoceUpdate;
    }

    public void setFoceUpdate(boolean isfoce){
        this.isFoceUpdate = isfoce;
    }

    private boolean notLoginConfig;

    public void setGetNoLoginConfig(boolean isGetComplete){
        this.notLoginConfig = isGetComplete;
    }

    public boolean isFirstInitEnter(){
    	// True only during a first login before enterprise loading has been marked finished.
    	return !isLoadEnterFinish && isFristLogin;
    }
    
}
