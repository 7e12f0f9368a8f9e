/*
 * Static helpers that prepare the shared member lists in TmCache and then open the conference
 * screens, plus a weak-reference activity stack and a server query for the user's conferences. The
 * two navigation methods read or reset TmCache lists before they build intents, so the members
 * they pass depend on what initContactBeansForStartTm and initChooseTmPersonData left there. put,
 * poll and clear share one static list of WeakReference entries, so registered screens can be
 * finished together. isMeeting returns nothing and reports only through EventBus, so callers must
 * subscribe to HistoryEvent or MeetingStateEvent.
 */
package cn.calnotra.activitys.newteleconference.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.calnotra.activitys.newteleconference.api.TeleconferenceService;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.AllConferencesBean;
import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;
import cn.calnotra.activitys.newteleconference.event.HttpRequsetEvent.HistoryEvent;
import cn.calnotra.activitys.newteleconference.event.HttpRequsetEvent.MeetingStateEvent;
import cn.calnotra.activitys.newteleconference.net.httpRequest.HttpWork;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.activitys.newteleconference.rx.RxSubscriber;
import cn.calnotra.activitys.newteleconference.ui.HistoryConfActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.selectmember.adapter.SelectTmMemberActivity;
import cn.calnotra.util.ToastUtils;

import com.ta.utdid2.android.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TmActivityUtil {

    /**
     * 跳转到历史会议界面
     * @param context
     */
    public static void toTmHistoryActivity(Context context){
        // A null context means nothing happens, and the cached lists are not reset either.
        if(context!=null){
            // Order matters: the start list is rebuilt with only the current user labelled as
            // host, and initChooseTmPersonData copies it and drops index 0, so the choose list
            // ends up empty after this pair.
            TmCache.initContactBeansForStartTm(false);
            TmCache.initChooseTmPersonData();
            Intent intent = new Intent(context, HistoryConfActivity.class);
            context.startActivity(intent);
        }
    }
    /**
     * 跳转到邀请聚合人界面
     */
    public static void toSelectTmMemberActivityForResult(Activity context, boolean isForInviteNew, int towhere){
        // Two modes. With isForInviteNew true, the choose list is emptied and every start-list
        // member goes into enable_select_items with requestCode 1. Otherwise the choose list
        // becomes the preselected select_items, the current user alone goes into
        // enable_select_items, and requestCode is 2.
        if(context!=null){

            List<MemberStateBean> list_selected=null;
            if(isForInviteNew){
                // This clears the shared TmCache list itself, so any other holder of that list
                // also sees it empty.
                TmCache.getChooseTmPersonData().clear();
            }else{
                list_selected=TmCache.getChooseTmPersonData();
            }

            Intent intent = new Intent();
            intent.setClass(context, SelectTmMemberActivity.class);
            ArrayList<SelectMemberItem> list_item = new ArrayList<SelectMemberItem>();
            ArrayList<SelectMemberItem> list_TMing = new ArrayList<>();
            ArrayList<SelectMemberItem> disableListUser = new ArrayList<SelectMemberItem>();
            if(isForInviteNew){
                List<MemberStateBean> list_in=TmCache.getLst_beanForStartTm();
                if(list_in!=null){
                    for(MemberStateBean info:list_in){
                        UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(info.getSimbaID());
                        SelectMemberItem selectItem ;
                        // A member with no cached user, or with a cached user whose userid is 0,
                        // is built from the bean's own fields; otherwise it is built from the id
                        // alone.
                        if(user==null||user.userid==0){
                            selectItem = SelectMemberItem.createByMemberStateBean(info);
                        }else{
                            selectItem = SelectMemberItem.createUserMember(info.getSimbaID());
                        }
                        list_TMing.add(selectItem);
                    }
                }
                // The value 32 is passed under the key max; requestCode here is only an extra and
                // is separate from the request code 0 given to startActivityForResult below.
                intent.putExtra("max", 32);
                intent.putExtra("requestCode", 1);
                intent.putParcelableArrayListExtra("enable_select_items", list_TMing);
            }else{
                if (list_selected != null) {
                    for (MemberStateBean contact : list_selected) {
                        SelectMemberItem selectItem;
                        // Unlike the invite branch, only the bean's id is tested here, with no
                        // cache lookup; id 0 builds the item from the bean's fields.
                        if (contact.getSimbaID() == 0) {
                            selectItem = SelectMemberItem.createByMemberStateBean(contact);
                        } else {
                            selectItem = SelectMemberItem.createUserMember(contact.getSimbaID());
                        }
                        list_item.add(selectItem);
                    }
                }
                // In this mode the current user's entry is the only item in enable_select_items.
                disableListUser.add(SelectMemberItem.createUserMember(GlobalVarData.getInstance().getUserid()));
                intent.putParcelableArrayListExtra("enable_select_items", disableListUser);
                intent.putParcelableArrayListExtra("select_items", list_item);
                intent.putExtra("requestCode", 2);
            }

            intent.putExtra("contact_type", 3);
            intent.putExtra("isforresult", isForInviteNew);
            // Any towhere other than 1 is sent as 0.
            if(towhere == 1){
                intent.putExtra("to_where", 1);
            }else{
                intent.putExtra("to_where", 0);
            }
            // Both modes use request code 0, so the request code alone does not tell them apart.
            context.startActivityForResult(intent, 0);
        }
    }

    /**
     * Returns the same fixed extra key on every call, so code that writes the extra and code that
     * reads it use one literal.
     */
    public static String getReserveActivityDataKey(){
        return "key_data";
    }

    //通过意图获取对应的tmID
    public static String getManagerActivityIntentTmCid(final Intent intent){
        // Returns null when the intent has no tmCid extra; a null intent throws a
        // NullPointerException.
        return intent.getStringExtra("tmCid");
    }

    //通过意图获取对应的cid
    public static String getManagerActivityIntentCid(final Intent intent){
        return intent.getStringExtra("cid");
    }

    /**
     * Weak references let a registered activity be garbage-collected even if poll is never called;
     * entries whose referent is gone stay in the list.
     */
    private static List<WeakReference<Activity>>stack=new ArrayList<WeakReference<Activity>>();
    /**
     * Adding the same activity twice creates two entries, and poll removes only the first match.
     */
    public static void put(Activity activity){
        WeakReference<Activity>  ref=new  WeakReference<Activity>(activity);
        stack.add(ref);
    }

    public static void poll(Activity activity){
        if(stack!=null) {
            for (WeakReference<Activity> ref : stack) {
                // The loop breaks right after remove, so the for-each iterator never advances over
                // the changed list.
                if (ref != null && ref.get() != null && ref.get().equals(activity)) {
                    stack.remove(ref);
                    break;
                }
            }
        }
    }

    /**
     * Finishes every registered activity that is still alive; the entries stay in the list until
     * poll removes them.
     */
    public static void clear(){
        if(stack!=null) {
            for (WeakReference<Activity> ref : stack) {
                if (ref != null && ref.get() != null) {
                    ref.get().finish();
                }
            }
        }
    }

    //关闭悬浮窗口
    public static void sendCloseFloatView() {
        // Uses the application context, so the broadcast can be sent without an activity at hand.
        Intent intent = new Intent();
        intent.setAction("com.simba.conference.closefloatview");
        SimbaApplication.mContext.sendBroadcast(intent);
    }

    /**
     * Calls getAll with the current token and the fixed arguments 1, 1 and 15; isHistory only
     * chooses which event class is posted from the result.
     */
    public static void isMeeting(boolean isHistory){
        TeleconferenceService newTeleconferenceService = HttpWork.getInstance().create(TeleconferenceService.class);
        // If the service cannot be created, nothing is posted and listeners receive neither event.
        if(newTeleconferenceService!=null){
            RxManager.getInstance().addSubscription(
                    RxManager.getInstance().doSubscribe1(
                            newTeleconferenceService.getAll(AotImCom.getInstance().getToken(),1,1,15),
                            new RxSubscriber<AllConferencesBean>(false) {
                                @Override
                                protected void _onNext(AllConferencesBean s) {
                                    if(isHistory){
                                        HistoryEvent hisState;
                                        // A non-empty result list posts a true event whose confID
                                        // is the first entry's tmConfId turned into a string, so
                                        // id 123 becomes "123"; an empty list posts a false event
                                        // with no id.
                                        if(s.getResultList().size()>0){
                                            hisState=new HistoryEvent(true);
                                            hisState.setConfID(""+s.getResultList().get(0).getTmConfId());
                                        }else{
                                            hisState=new HistoryEvent(false);
                                        }
                                        EventBus.getDefault().post(hisState);
                                    }else {
                                        MeetingStateEvent state;
                                        // Same rule as the history branch, but the result goes out
                                        // as a MeetingStateEvent.
                                        if(s.getResultList().size()>0){
                                            state=new MeetingStateEvent(true);
                                            state.setConfID(""+s.getResultList().get(0).getTmConfId());
                                        }else{
                                            state=new MeetingStateEvent(false);
                                        }
                                        EventBus.getDefault().post(state);
                                    }
                                }
                                @Override
                                protected void _onError() {
                                    // Without an internet connection the toast reports a network
                                    // error, otherwise a service-unavailable message; in both
                                    // cases the current conference state is cleared and no event
                                    // is posted.
                                    if(!NetworkUtils.isConnectInternet(SimbaApplication.mContext))
                                        Toast.makeText(SimbaApplication.mContext, "网络异常!",Toast.LENGTH_SHORT).show();
                                    else
                                        ToastUtils.display(SimbaApplication.mContext,"服务不可用，请稍后再试");
                                    TmCurrnetStateNew.getInstance().stateClear();
                                }
                            }
                    )
            );
        }
    }
}
