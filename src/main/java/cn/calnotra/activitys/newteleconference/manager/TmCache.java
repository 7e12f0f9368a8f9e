/*
 * Process-wide static lists of conference members: a start list with the current user at index 0,
 * a choose list derived from it, a current-state list and a text-state list. The start list is
 * rebuilt by initContactBeansForStartTm and then filled either from conference history in
 * getFromHistory or from picked users in getFromSelect. Both of those end by posting
 * EnterConfMainEvent on the main thread, which is the signal that the list is ready. Members are
 * matched by name plus a phone or mobile string, not by identity. Nothing here is synchronized;
 * getFromHistory does only its lookups on an io thread and writes the list back on the main
 * thread.
 */
package cn.calnotra.activitys.newteleconference.manager;

import cn.calnotra.activitys.newteleconference.bean.NormalMemberBean;
import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;
import cn.calnotra.activitys.newteleconference.event.DialogEvent.EnterConfMainEvent;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pro.simba.db.person.bean.FriendTable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TmCache {
    /**
     * The setters replace the list objects, so a reference obtained earlier through a getter keeps
     * pointing at the old list.
     */
    private static List<MemberStateBean>lst_bean_forstartTm=new ArrayList<>();
    private static List<MemberStateBean>lst_bean_forChooseTmPerson=new ArrayList<>();
    private static List<MemberStateBean>lst_bean_forCurrentState=new ArrayList<>();
    private static List<MemberStateBean>lst_bean_textState=new ArrayList<>();

    /**
     * A null list passed here is tolerated by initChooseTmPersonData, but not by the other methods
     * that clear, add to or iterate this list.
     */
    public static void setLst_bean_forstartTm(List<MemberStateBean> lst_bean_forstartTm) {
        TmCache.lst_bean_forstartTm = lst_bean_forstartTm;
    }

    public static List<MemberStateBean> getLst_bean_textState() {
        return lst_bean_textState;
    }

    public static void setLst_bean_textState(List<MemberStateBean> lst_bean_textState) {
        TmCache.lst_bean_textState = lst_bean_textState;
    }

    public static void clear_Lst_bean_textState(){
        lst_bean_textState.clear();
    }

    public static List<MemberStateBean> getLst_bean_forCurrentState() {
        return lst_bean_forCurrentState;
    }

    public static void setLst_bean_forCurrentState(List<MemberStateBean> lst_bean_forCurrentState) {
        TmCache.lst_bean_forCurrentState = lst_bean_forCurrentState;
    }

    /**
     * 用于进行邀请的条件
     */
    public static void initChooseTmPersonData(){
        // The choose list is the start list minus its first entry, which
        // initContactBeansForStartTm makes the current user; for example [me, A, B] gives [A, B],
        // and [me] gives an empty list.
        lst_bean_forChooseTmPerson.clear();
        if(lst_bean_forstartTm!=null){
            lst_bean_forChooseTmPerson.addAll(lst_bean_forstartTm);
        }
        if(lst_bean_forChooseTmPerson.size()>0){
            lst_bean_forChooseTmPerson.remove(0);
        }
    }

    /**
     * Returns the subscriber state of the first current-state entry with the same mobile, and 1
     * when none matches; a stored entry with a null mobile throws.
     */
    public static int findBeforeState(MemberStateBean item){
        for(MemberStateBean temp:lst_bean_forCurrentState){
            if(temp.getMobile().equals(item.getMobile())){
                return temp.getSubscriberState();
            }
        }
        return 1;
    }


    public static List<MemberStateBean> getChooseTmPersonData() {
        return lst_bean_forChooseTmPerson;
    }

    /**
     * 用于聚合会议的入参
     */
    public static void initContactBeansForStartTm(boolean isme){
       // The list is always cleared first, so any members added earlier are lost; with no current
       // user the list stays empty.
       lst_bean_forstartTm.clear();
        UserInfoBean userInfobean= GlobalVarData.getInstance().getCurrentUser();
        if(userInfobean!=null) {
            String configTmAttendNumber = SharePrefs.getTmAttendNumber("" + GlobalVarData.getInstance().getCurrentSimbaId());
            MemberStateBean me;
            // A configured attend number for this user replaces the user id as the member's
            // number; without one, user id 42 gives the number "42".
            if (TextUtil.isEmpty(configTmAttendNumber)) {
                me = new MemberStateBean(userInfobean.getNickName(), "" + userInfobean.userid, 1);
            } else {
                me = new MemberStateBean(userInfobean.getNickName(), configTmAttendNumber, 1);
            }
            me.setSimbaID(GlobalVarData.getInstance().getCurrentUserId());
            // isme changes only the label: getFromSelect passes true for plain 我 (me), while the
            // history and navigation paths pass false for 我(主持), me as host.
            if (isme) {
                me.setMemberName("我");
            } else {
                me.setMemberName("我(主持)");
            }
            lst_bean_forstartTm.add(me);
        }
    }

    public static List<MemberStateBean> getLst_beanForStartTm() {
        return lst_bean_forstartTm;
    }
    /**
     * Removes only the first entry that matches both name and conference phone number, and breaks
     * at once so the iterator is not advanced over the changed list.
     */
    public static void findOldBeanAndDele(MemberStateBean newbean){
        for(MemberStateBean tmp:lst_bean_forstartTm){
            if(tmp.getMemberName().equals(newbean.getMemberName())&&tmp.getConfPhoneNum().equals(newbean.getConfPhoneNum())){
                lst_bean_forstartTm.remove(tmp);
                break;
            }
        }
    }
    /**
     * Rebuilds the start list with the current user first. Then, on an io thread, it looks up every
     * history member whose name is not admin; on the main thread it rebuilds the list with them and
     * posts EnterConfMainEvent.
     */
    public static void getFromHistory(List<NormalMemberBean>data, String admin){

        // Because init runs both here and in the callback, the list holds only the current user
        // while the lookup runs, and the second init drops anything added in between.
        TmCache.initContactBeansForStartTm(false);
        RxManager.getInstance().addSubscription(
                Observable.<List<MemberStateBean>>create(subscriber -> {
                    List<MemberStateBean> members=new ArrayList<>();
                    for(NormalMemberBean bean:data){
                        // Members whose name equals admin are left out, and the rest are built
                        // with state 2.
                        if(!bean.getMemberName().equals(admin)){
                            MemberStateBean memberStateBean=new MemberStateBean(bean.getMemberName(),bean.getMobile(),2);
                            long userID=0;
                            // A mobile recognised as a user number is parsed as a long and mapped
                            // to a user id; otherwise the friend table is searched by mobile, and
                            // a member with no match keeps id 0. A parse failure goes to the error
                            // callback, which only prints the stack, so no event is posted.
                            if(UserCacheManager.getInstance().isUserNumber(bean.getMobile())){
                                userID= UserCacheManager.getInstance().getUserIdBySimbaId(Long.parseLong(bean.getMobile()));
                            }else{
                                FriendTable table=DaoFactory.getInstance().getFriendDao().searchByMobile(bean.getMobile());
                                if(table!=null)
                                    userID=table.getFriendNumber();
                            }
                            memberStateBean.setSimbaID(userID);
                            members.add(memberStateBean);
                        }
                    }
                    // Emits a single list and never calls onCompleted; the subscriber runs exactly
                    // once.
                    subscriber.onNext(members);
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
                    TmCache.initContactBeansForStartTm(false);
                    lst_bean_forstartTm.addAll(s);
                    EventBus.getDefault().post(new EnterConfMainEvent());
                }, throwable -> {
                    throwable.printStackTrace();
                })
        );
    }
    /**
     * The list is built synchronously: the current user labelled 我, then each picked user with
     * state 2, numbered by their user id.
     */
    public static void getFromSelect(List<UserInfoBean>data){
        TmCache.initContactBeansForStartTm(true);
        for(UserInfoBean bean:data){
            lst_bean_forstartTm.add(new MemberStateBean(bean.getNickName(),""+bean.userid,2));
        }
        // The empty io round trip only defers the EnterConfMainEvent post to a later main-thread
        // pass, after this method has returned.
        RxManager.getInstance().addSubscription(
                Observable.create(subscriber -> {
                    subscriber.onNext("OK");
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
                    EventBus.getDefault().post(new EnterConfMainEvent());
                }, throwable -> {
                    throwable.printStackTrace();
                })
        );
    }

    public static void clearAllBean(){
        lst_bean_forstartTm.clear();
        lst_bean_forChooseTmPerson.clear();
    }

    /**
     * Contents are replaced in place, so the list object that getters have already handed out
     * stays valid.
     */
    public static void addTmStateToHaveSelect(List<MemberStateBean>NeedUpdate){
        lst_bean_forstartTm.clear();
        lst_bean_forstartTm.addAll(NeedUpdate);
    }



    /**
     * Copies the subscriber state onto the first current-state entry with the same name and
     * mobile; if none matches, the list is unchanged.
     */
    public static void updateTempCurrentMemberStatusInfo(MemberStateBean before){
        for(MemberStateBean bean:lst_bean_forCurrentState){
            if(bean.getMemberName().equals(before.getMemberName())&&bean.getMobile().equals(before.getMobile())){
                bean.setSubscriberState(before.getSubscriberState());
                break;
            }
        }
    }

    public static void addTempCurrentMemberStatusInfo(MemberStateBean bean){
        lst_bean_forCurrentState.add(bean);
    }

    /**
     * Updates the first start-list entry matching the member's name and current conference number;
     * if none matches, nothing changes.
     */
    public static void changeConfNum( MemberStateBean member,String num){
        for(MemberStateBean bean:lst_bean_forstartTm){
            if(bean.getMemberName().equals(member.getMemberName())&&bean.getConfPhoneNum().equals(member.getConfPhoneNum())){
                bean.setConfPhoneNum(num);
                break;
            }
        }
    }
}
