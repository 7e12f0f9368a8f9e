/*
 * Keeps a member picker's selection state in step with department choices. Each public method runs
 * its work in an RxJava Observable on the io scheduler, edits the AdapterSelectSet there, and
 * handles the single result on the main thread. The add and remove paths then call
 * setAllSelectedList, which rebuilds the full selected-user list in the background and posts
 * SURE_CHOOSE_EVENT. filterUser posts SureSelected instead. The onError handlers are empty, so a
 * failure posts no event.
 */
package cn.calnotra.util;

import cn.calnotra.activitys.org.bean.NewDepartSubNodeItem;
import cn.calnotra.activitys.org.constructor.DepartSubNodeConstructor;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.selectmember.SelectUserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectSetUtil {
    /**
     * Holds the latest recompute started by setAllSelectedList. Each call replaces it after
     * unsubscribing the previous one if that is still running.
     */
    private static Subscription subscription;

    /**
     * 根据部门id添加所有成员
     * @param departid
     * @param enterid
     */
    public static void addUserByDepartId(final String departid, final long enterid, final AdapterSelectSet<SelectMemberItem> adapterSelectSet){
        // The adapter is changed on an io thread inside loadUsersOfDepart. Only the follow-up
        // setAllSelectedList runs on the main thread, after the single onNext.
        Observable.<List<NewDepartSubNodeItem>>create(subscriber -> loadUsersOfDepart(departid,enterid,adapterSelectSet,subscriber))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<NewDepartSubNodeItem>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<NewDepartSubNodeItem> nodeItems) {
                SelectSetUtil.setAllSelectedList(adapterSelectSet);
            }
        });
    }

    // 节点类型：2 为成员，1 为部门
    static void loadUsersOfDepart(String departid, long enterid, AdapterSelectSet adapterSelectSet, Subscriber subscriber) {
        // clearList comes right before every getDepartAllSubNodes call in this class. Keep that
        // pairing when adding new lookups.
        DepartSubNodeConstructor.clearList();
        List<NewDepartSubNodeItem> mList = DepartSubNodeConstructor.getDepartAllSubNodes(departid,enterid);

       for (NewDepartSubNodeItem item : mList){
           // Only member nodes of the subtree are added. Department nodes are not added to the
           // set.
           if(item.type == NewDepartSubNodeItem.TYPE_MEMBER){
               adapterSelectSet.addAll(SelectMemberItem.createUserMember(item.userid));
           }
       }
        // Emits one value and then completes, so the subscriber's onNext runs once per call.
        subscriber.onNext(mList);
        subscriber.onCompleted();
    }

    /**
     * 根据部门id删除所有成员
     * @param departid
     * @param enterid
     * @param adapterSelectSet
     */
    public static void removeUserByDepartId(final String departid, final long enterid, final AdapterSelectSet<SelectMemberItem> adapterSelectSet){
        Observable.<List<NewDepartSubNodeItem>>create(subscriber -> removeUsersOfDepart(departid,enterid,adapterSelectSet,subscriber))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<NewDepartSubNodeItem>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<NewDepartSubNodeItem> userInfoBeen) {
                SelectSetUtil.setAllSelectedList(adapterSelectSet);
            }
        });
    }

    /**
     * Unlike loading, removal also drops the subtree's department nodes, built with
     * createDepartItem from each node's departid and enterid. Sub-departments selected inside it
     * are therefore deselected too.
     */
    static void removeUsersOfDepart(String departid, long enterid, AdapterSelectSet adapterSelectSet, Subscriber subscriber) {
        DepartSubNodeConstructor.clearList();
        List<NewDepartSubNodeItem> mList = DepartSubNodeConstructor.getDepartAllSubNodes(departid,enterid);

        for (NewDepartSubNodeItem item : mList){
            if(item.type == NewDepartSubNodeItem.TYPE_MEMBER){
                adapterSelectSet.remove(SelectMemberItem.createUserMember(item.userid));
            } else if(item.type == NewDepartSubNodeItem.TYPE_DEPART){
                adapterSelectSet.remove(SelectMemberItem.createDepartItem(item.departid,item.enterid));
            }
        }
        subscriber.onNext(mList);
        subscriber.onCompleted();
    }

    /**
     * 更新所有选择列表
     *
     */
    public static void setAllSelectedList(AdapterSelectSet<SelectMemberItem> adapterSelectSet) {
        // An earlier recompute that is still running is unsubscribed, so its pending result is not
        // delivered and posts no event.
        if(subscription!=null&&!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = Observable.<List<SelectMemberItem>>create(subscriber -> updateAllSelectedListInBackground(adapterSelectSet,subscriber))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<SelectMemberItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<SelectMemberItem> items) {
                        EventBus.getDefault().post(SelectUserActivity.SureSelectedEvent.SURE_CHOOSE_EVENT);
                    }
                });
    }

    /**
     * Synchronized on the class, so two background recomputes never interleave their clearing and
     * refilling of the adapter's list.
     */
    static synchronized void updateAllSelectedListInBackground(AdapterSelectSet adapterSelectSet, Subscriber subscriber) {
        // This list belongs to the adapter and is rebuilt in place, so anyone holding the
        // reference sees the new content.
        List<SelectMemberItem> list = adapterSelectSet.getAllSelectUserList();
        //清除原来数据
        list.clear();
        // Starts from the directly selected items. Members of the selected departments are added
        // below.
        list.addAll(adapterSelectSet.getSelectList());
        List<String> deptIds = new ArrayList<>();
        List<Long> enterIds = new ArrayList<>();
        // Collects every selected department id, but each enterprise id only once. For example,
        // departments A and B in enterprise 7 plus C in enterprise 9 give deptIds [A, B, C] and
        // enterIds [7, 9].
        for (SelectMemberItem item:(ArrayList<SelectMemberItem>) adapterSelectSet.getmDepartSelectSet()) {

            deptIds.add(item.departid);
            if(!enterIds.contains(item.enterid)){
                enterIds.add(item.enterid);
            }
        }
        // Cleared before getDepartRelation is called for each enterprise. Keep this order.
        DepartCacheManager.getInstance().clearUserInfoList();

        List<UserInfoBean> mList = new ArrayList<>();
        for (Long enterId : enterIds)
        {
            // Each enterprise lookup gets the whole deptIds list, including ids from other
            // enterprises, and its results are appended.
            mList.addAll(DepartCacheManager.getInstance().getDepartRelation(enterId,deptIds));
        }

        for (UserInfoBean bean : mList){
            // Members are added through allSelectedListAdd rather than directly to list.
            adapterSelectSet.allSelectedListAdd(SelectMemberItem.createUserMember(bean.userid));
        }
        // Emits the adapter's own list rather than a copy.
        subscriber.onNext(list);
        subscriber.onCompleted();
    }

    /**
     * 筛选用户
     *
     */
    public static void filterUser(AdapterSelectSet<SelectMemberItem> adapterSelectSet) {
        // Removes members already covered by a selected department, then posts SureSelected on the
        // main thread without recomputing.
        Observable.<List<NewDepartSubNodeItem>>create(subscriber -> removeUsersOfSelectedDeparts(adapterSelectSet,subscriber))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<NewDepartSubNodeItem>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<NewDepartSubNodeItem> nodeItems) {
                EventBus.getDefault().post(SelectUserActivity.SureSelectedEvent.SureSelected);
            }
        });
    }

    static void removeUsersOfSelectedDeparts(AdapterSelectSet adapterSelectSet, Subscriber subscriber) {
        // For each selected department, every member node in its subtree is removed from the set.
        // Department items stay in place.
        for (SelectMemberItem departItem: (ArrayList<SelectMemberItem>)adapterSelectSet.getmDepartSelectSet()){
            DepartSubNodeConstructor.clearList();
            List<NewDepartSubNodeItem> mList = DepartSubNodeConstructor.getDepartAllSubNodes(departItem.departid,departItem.enterid);

            for (NewDepartSubNodeItem item : mList){
                if(item.type == NewDepartSubNodeItem.TYPE_MEMBER){
                    adapterSelectSet.remove(SelectMemberItem.createUserMember(item.userid));
                }
            }
        }
        // Emits null because the handler ignores the value. onNext still fires once, so the event
        // is posted.
        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    public static void addUserByDepartList(final AdapterSelectSet<SelectMemberItem> adapterSelectSet){
        // Adds the members of every selected department, then recomputes through
        // setAllSelectedList.
        Observable.<List<NewDepartSubNodeItem>>create(subscriber -> addUsersOfSelectedDeparts(adapterSelectSet,subscriber))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<NewDepartSubNodeItem>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<NewDepartSubNodeItem> nodeItems) {
                SelectSetUtil.setAllSelectedList(adapterSelectSet);
            }
        });
    }

    static void addUsersOfSelectedDeparts(AdapterSelectSet adapterSelectSet, Subscriber subscriber) {
        for (SelectMemberItem departItem : (ArrayList<SelectMemberItem>) adapterSelectSet.getmDepartSelectSet()) {
            DepartSubNodeConstructor.clearList();
            List<NewDepartSubNodeItem> mList = DepartSubNodeConstructor.getDepartAllSubNodes(departItem.departid, departItem.enterid);

            for (NewDepartSubNodeItem item : mList) {
                if (item.type == NewDepartSubNodeItem.TYPE_MEMBER) {
                    adapterSelectSet.addAll(SelectMemberItem.createUserMember(item.userid));
                }
            }
        }
        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    /**
     * Returns true for an empty map. A key mapped to null throws NullPointerException when its
     * value is unboxed.
     */
    public static boolean isAllSelected(Map<String,Boolean> isCheckedMap){
        for(String keyId : isCheckedMap.keySet()){
            if(!isCheckedMap.get(keyId)){
                return false;
            }
        }
        return true;
    }
}
