/*
 * Presenter for a teleconference member-selection screen: it turns long-socket events and
 * selection events into calls on the view, and adds chosen members to the running conference.
 * handleWebSocketEvent branches on the event's runtime type and updates state text, member rows,
 * the shared conference state in TmCurrnetStateNew and the member cache in TmCache.
 * handleSelectEvent either shows the members cached for starting, or runs checkBindInfo on the
 * chosen members. When there are numeric IDs to look up, checkBindInfo merges the binding lookup
 * into the members through mergeBindingInfos and handles the merged list on the main thread.
 * Pending lookups sit in a CompositeSubscription that onDestroy unsubscribes.
 */
package cn.calnotra.activitys.newteleconference.presenter;

import android.text.TextUtils;

import cn.calnotra.activitys.newteleconference.bean.NormalMemberBean;
import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.ConferenceStateEvent;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.EnterConfControlEvent;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.LongSocketBaseEvent;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.MemberStateEvent;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.TmTimeEvent;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.WrongNumEvent;
import cn.calnotra.activitys.newteleconference.event.SelectMemberEvent.ChangeCallNum;
import cn.calnotra.activitys.newteleconference.event.SelectMemberEvent.SelectBaseEvent;
import cn.calnotra.activitys.newteleconference.event.SelectMemberEvent.SelectMemberAfterEvent;
import cn.calnotra.activitys.newteleconference.event.SelectMemberEvent.SelectMemberStartEvent;
import cn.calnotra.activitys.newteleconference.manager.TmCache;
import cn.calnotra.activitys.newteleconference.manager.TmCurrnetStateNew;
import cn.calnotra.activitys.newteleconference.net.webSocket.LongWebSocket;
import cn.calnotra.activitys.newteleconference.view.SelectMemberView;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.ui.mvp.BasePresenter;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TimeUtils;
import cn.calnotra.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.easydarwin.easyclient.ConferenceStateListener;
import org.easydarwin.easyclient.EasyclientConfig;
import org.greenrobot.eventbus.EventBus;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.UserBindingInfosResult;
import pro.simba.imsdk.request.service.userservice.GetUserBindingInfosRequest;
import pro.simba.imsdk.types.UserBindingInfo;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SelectMemberPresenter extends BasePresenter<SelectMemberView> {

    /**
     * One request object, reused for every binding lookup this presenter makes.
     */
    private GetUserBindingInfosRequest request = new GetUserBindingInfosRequest();
    /**
     * Holds every lookup subscription so onDestroy can cancel any that are still pending.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Dispatches on the event's runtime type; an event of any other subtype falls through every
     * branch and is ignored.
     */
    public void handleWebSocketEvent(LongSocketBaseEvent event) {
        // 有人员状态变化需要更新
        if (event instanceof MemberStateEvent) {
            MemberStateBean bean = ((MemberStateEvent) event).getData();
            // Stamps the incoming bean with the time of receipt before it is shown or cached, so
            // its text line carries that time.
            bean.setTime(TimeUtils.getNowOnlyTimeStr());
            // A role 2 member entering state 1 gets a text line only when the state cached earlier
            // for that member was not 4, 5 or 6; the new copy, not the incoming bean, is then
            // shown and cached.
            if (bean.getSubscriberState() == 1 && bean.getMemberRole
                    () == 2) {
                // The earlier state must be read here, before updateTempCurrentMemberStatusInfo
                // below overwrites the cached entry.
                int beforeState = TmCache.findBeforeState(bean);
                if (beforeState == 4 || beforeState == 5 ||
                        beforeState == 6) {
                    // 之前的状态为4、5、6时不再提示
                } else {
                    // The copy carries a fresh timestamp plus the incoming name, mobile, role and
                    // subscriber state.
                    MemberStateBean temp = new MemberStateBean(TimeUtils.getNowOnlyTimeStr(),
                            bean.getMemberName(), bean.getMobile(),
                            bean.getMemberRole());
                    temp.setSubscriberState(bean.getSubscriberState());
                    mView.addStateText(temp);
                    TmCache.updateTempCurrentMemberStatusInfo(temp);
                }
            } else if (bean.getMemberRole() != 1 && bean.getSubscriberState() != 4
                    && bean.getSubscriberState() != 5 && bean
                    .getSubscriberState() != 6) {
                // Any member whose role is not 1 and whose state is not 4, 5 or 6 reaches this
                // branch, including role 2 in states other than 1: for example, role 2 in state 3
                // is shown and cached here.
                mView.addStateText(bean);
                TmCache.updateTempCurrentMemberStatusInfo(bean);
            }

            // 主持人，状态为进入会议
            if (bean.getMemberRole() == 1 && bean.getSubscriberState() == 1) {
                // Runs regardless of the branches above: when a role 1 member reaches state 1, its
                // enter time is broadcast on the default EventBus.
                EventBus.getDefault().post(new TmTimeEvent(bean.getEnterTime()));
            }

            // 更新用户列表
            if (((MemberStateEvent) event).getData().getMemberRole() != 3)
                mView.updateMemberState(bean);

        } else if (event instanceof ConferenceStateEvent) {
            // An empty message means nothing is shown; only the six states listed below produce a
            // toast and a text line.
            String msg = "";
            int state = ((ConferenceStateEvent) event).getConferenceState();

            // 设置值
            TmCurrnetStateNew.getInstance().setCurrentConferenceState(((ConferenceStateEvent)
                    event).getConferenceState());

            // 传递给监听者
            ConferenceStateListener stateListener = EasyclientConfig.getInstance()
                    .getConferenceStateListener();
            // The state is stored first, so the external listener receives the value that was just
            // written; a null listener is simply skipped.
            if (stateListener != null)
                stateListener.conferenceState(TmCurrnetStateNew.getInstance()
                        .getCurrentConferenceState());

            // Each listed code maps to a fixed message. Any other code, for example 2, leaves msg
            // empty.
            if (state == 21) {
                msg = "会议启动失败，请重试";
            } else if (state == 4) {
                msg = "正在结束会议...";
            } else if (state == 42) {
                msg = "主持人暂时无法接通";
            } else if (state == 43) {
                msg = "您已挂断电话.";
            } else if (state == 46) {
                msg = "服务器异常，很抱歉.";
            } else if (state == 35) {
                msg = "您当前账户余额不足，很快将自动结束会议。";
            }

            // When set, the message is both toasted and appended as a role 3 bean that has no
            // mobile.
            if (!msg.equals("")) {
                mView.toastText(msg);
                mView.addStateText(new MemberStateBean(TimeUtils.getNowOnlyTimeStr(), msg, "", 3));
            }


        } else if (event instanceof EnterConfControlEvent) {
            mView.recoveryTextState();
            // The hint line is added each time an EnterConfControlEvent arrives.
            mView.addStateText(new MemberStateBean(TimeUtils.getNowOnlyTimeStr(), "你可以在会议中随时添加人员", "", 3));

            // 存储会议当前状态
            TmCurrnetStateNew.getInstance().setCurrentConferenceState(((EnterConfControlEvent) event)
                    .getConferenceState());

            // 存储服务器发送的人员状态列表
            TmCache.setLst_bean_forCurrentState(((EnterConfControlEvent) event).getMembers());

            // 更新人员状态
            List<MemberStateBean> needUpdate = new ArrayList<>();
            // The new list holds the same bean objects as the event's list, so the setConfPhoneNum
            // calls below change those beans themselves.
            needUpdate.addAll(((EnterConfControlEvent) event).getMembers());
            for (MemberStateBean bean : needUpdate) {
                // Each member's conference number starts out as its mobile.
                bean.setConfPhoneNum(bean.getMobile());
            }
            mView.updateMemberStates(needUpdate);

            // 显示一键进入提示
            if (TmCurrnetStateNew.getInstance().getCurrentConferenceState() == 2) {
                // The wait dialog appears only when the state just stored from this event is 2,
                // and it receives the event's access number.
                mView.showWaitDialog(((EnterConfControlEvent) event).getAccessNumber());
            }
        } else if (event instanceof WrongNumEvent) {
            // Each member named by the event is shown as a role 2 row in subscriber state 8.
            for (NormalMemberBean bean : ((WrongNumEvent) event).getMembers()) {
                MemberStateBean data = new MemberStateBean(TimeUtils.getNowOnlyTimeStr(),
                        bean.getMemberName(), bean.getMobile(), 2);
                data.setSubscriberState(8);
                mView.updateMemberState(data);
            }
        }
    }

    /**
     * 处理人员选择结果的返回
     */
    public void handleSelectEvent(SelectBaseEvent event) {

        // The start event shows a fresh list of the members cached for starting. The after-start
        // event first adds the chosen members, then notifies the view. ChangeCallNum forwards the
        // new number and the row position.
        if (event instanceof SelectMemberStartEvent) {
            List<MemberStateBean> temp = new ArrayList<>();
            temp.addAll(TmCache.getLst_beanForStartTm());
            mView.addPerson(temp);
        } else if (event instanceof SelectMemberAfterEvent) {
            addNewMemberToTm();
            mView.addMemberAfterStart();
        } else if (event instanceof ChangeCallNum) {
            mView.changeConfPhone(((ChangeCallNum) event).getNum(), ((ChangeCallNum) event)
                    .getPosition());
        }
    }

    /**
     * 添加会议成员
     */
    private void addNewMemberToTm() {
        // The chosen members cached in TmCache go through the same binding check that the view can
        // call directly.
        checkBindInfo(TmCache.getChooseTmPersonData());
    }

    /**
     * 查找绑定信息
     */
    public void checkBindInfo(final List<MemberStateBean> data) {

        mView.showLoading();

        // tempData is a new list but holds the same beans, so the merge updates the beans of data
        // as well.
        final List<MemberStateBean> tempData = new ArrayList<>();
        tempData.addAll(data);

        List<Integer> listInteger = new ArrayList<>();

        // Only picked members are looked up. A nonzero ID is used as it is; otherwise an
        // 8-character mobile such as "12345678" becomes the ID 12345678. Manual entries are never
        // looked up, but with a nonzero ID and an 11-character mobile, that mobile becomes the
        // bind mobile.
        for (MemberStateBean bean : data) {
            if (!bean.isManualInput()) {
                if (bean.getSimbaID() != 0) {
                    listInteger.add((int) bean.getSimbaID());
                } else if (bean.getMobile() != null && bean.getMobile().length() == 8) {
                    // Integer.valueOf throws NumberFormatException when the eight characters are
                    // not a decimal number.
                    listInteger.add(Integer.valueOf(bean.getMobile()));
                }
            } else {
                if (bean.getSimbaID() != 0 && (bean.getMobile() != null) && bean.getMobile
                        ().length() == 11) {
                    // Parsed as a long because eleven digits can exceed the int range.
                    bean.setBindMobile(Long.parseLong(bean.getMobile()));
                }
            }
        }

        // In conference state 3, when the only ID is this value, only the loading view is hidden;
        // no lookup runs and no member is added.
        if (TmCurrnetStateNew.getInstance().getCurrentConferenceState() == 3
                && listInteger.size() == 1 && listInteger.get(0) == 66592510) {
            mView.hideLoading();
        } else if (listInteger.size() != 0) {
            // combineLatest pairs the single emission of just(tempData) with each lookup result. A
            // null returned by mergeBindingInfos is passed on to onNext as it is.
            mCompositeSubscription.add(Observable.combineLatest(Observable.just(tempData),
                    request.getUserBindingInfos(listInteger), SelectMemberPresenter
                            ::mergeBindingInfos)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<MemberStateBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error gives the view a null binding list; only this callback
                            // checks mView for null.
                            if (mView != null) {
                                mView.showBindInfo(null);
                            }
                        }

                        @Override
                        public void onNext(List<MemberStateBean> data) {
                            // A null list from the merge, meaning an error code or an empty
                            // result, or an empty list, shows the error view.
                            if (data == null || data.size() == 0) {
                                mView.showError();
                            } else {
                                // 添加人员状态
                                if (TmCurrnetStateNew.getInstance().getCurrentConferenceState() ==
                                        3) {
                                    // Only in conference state 3 are the members sent to the
                                    // conference; in other states they are only shown. Number
                                    // priority is bind mobile, then ID, then the existing
                                    // conference number: bind mobile 0 and ID 12345678 gives
                                    // "12345678".
                                    List<NormalMemberBean> addMember = new ArrayList<>();
                                    for (MemberStateBean temp : data) {
                                        if (temp.getBindMobile() != 0) {
                                            addMember.add(new NormalMemberBean(temp.getMemberName
                                                    (), temp.getBindMobile() + ""));
                                            temp.setConfPhoneNum(temp.getBindMobile() + "");
                                        } else if (temp.getSimbaID() != 0) {
                                            addMember.add(new NormalMemberBean(temp.getMemberName
                                                    (), temp.getSimbaID() + ""));
                                            temp.setConfPhoneNum(temp.getSimbaID() + "");
                                        } else {
                                            addMember.add(new NormalMemberBean(temp.getMemberName
                                                    (), temp.getConfPhoneNum() + ""));
                                        }

                                        // Each sent member is marked state 2 and recorded in
                                        // TmCache so later state events can find it.
                                        temp.setSubscriberState(2);

                                        // 添加到存储类源，记录状态
                                        TmCache.addTempCurrentMemberStatusInfo(temp);
                                    }
                                    // The whole batch goes out in one addMember call.
                                    LongWebSocket.getInstance().addMember(addMember);
                                }
                                // 显示状态
                                mView.showBindInfo(data);
                            }
                        }
                    }));
        } else {
            // With nothing to look up, for example when all entries are manual, members are added
            // directly, whatever the conference state, using the same number priority as above.
            List<NormalMemberBean> addMember = new ArrayList<>();
            for (MemberStateBean temp : data) {
                if (temp.getBindMobile() != 0) {
                    addMember.add(new NormalMemberBean(temp.getMemberName(), temp.getBindMobile() +
                            ""));
                    temp.setConfPhoneNum(temp.getBindMobile() + "");
                } else if (temp.getSimbaID() != 0) {
                    addMember.add(new NormalMemberBean(temp.getMemberName(), temp.getSimbaID() + ""));
                    temp.setConfPhoneNum(temp.getSimbaID() + "");
                } else {
                    addMember.add(new NormalMemberBean(temp.getMemberName(), temp.getConfPhoneNum
                            () + ""));
                }

                temp.setSubscriberState(2);

                // 添加到存储类源，记录状态
                TmCache.addTempCurrentMemberStatusInfo(temp);
            }
            LongWebSocket.getInstance().addMember(addMember);

            // No loading-hide call appears on this path; only showBindInfo follows.
            mView.showBindInfo(data);
        }
    }

    /**
     * 合并绑定消息返回
     * union of two data sources
     * 简秒码信息和成员之间的匹配
     */
    static List<MemberStateBean> mergeBindingInfos(List<MemberStateBean> memberStateBeans,
                                                   UserBindingInfosResult userBindingInfosResult) {
        // A non-OK result shows a toast and yields null: code 2002 gets a fixed network message,
        // and any other code gets the server's message.
        if (userBindingInfosResult.getResultCode() != Constant.OK) {
            if (userBindingInfosResult.getResultCode() == 2002) {
                ToastUtils.display(SimbaApplication.mContext, "网络不可用，请检查网络");
            } else {
                ToastUtils.display(SimbaApplication.mContext, userBindingInfosResult
                        .getResultMessage());
            }
            return null;
        } else {
            List<UserBindingInfo> userResult = userBindingInfosResult.getResult();
            // An empty result also yields null, which onNext treats as an error.
            if (userResult.size() == 0) return null;
            // Every binding is tested against every member by text equality of its user number or
            // its mobile with the member's mobile; a member matched by several bindings ends up
            // with the values of the last one.
            for (UserBindingInfo bean : userResult) {
                for (MemberStateBean memberBean : memberStateBeans) {
                    //绑定信息中的numbe或mobile与选人结果中的mobile相匹配时，用绑定信息
                    // 中的userNumber填到会议人员中,并记录返回的mobile
                    if (("" + bean.getUserNumber()).equals(memberBean.getMobile()) || ("" + bean
                            .getMobile()).equals(memberBean.getMobile())) {
                        // A non-blank binding mobile becomes the bind mobile; a blank one leaves
                        // the user number as the conference number.
                        if (bean.getMobile().trim().length() > 0) {
                            memberBean.setBindMobile(Long.parseLong(bean.getMobile()));

                            // For the current user, an attend number saved in SharePrefs wins.
                            // When none is saved, the binding mobile is saved and used, so later
                            // lookups reuse it.
                            if (bean.getUserNumber() == GlobalVarData.getInstance()
                                    .getCurrentSimbaId()) {
                                if (!TextUtils.isEmpty(SharePrefs.getTmAttendNumber("" +
                                        GlobalVarData.getInstance().getCurrentSimbaId())))
                                    memberBean.setConfPhoneNum(SharePrefs.getTmAttendNumber("" +
                                            GlobalVarData.getInstance().getCurrentSimbaId()));
                                else {
                                    SharePrefs.setTmAttendNumber("" + GlobalVarData.getInstance()
                                            .getCurrentSimbaId(), bean.getMobile());
                                    memberBean.setConfPhoneNum(bean.getMobile());
                                }
                            } else {
                                memberBean.setConfPhoneNum(bean.getMobile());
                            }
                        } else {
                            // 将简秒码作为电话号码记录
                            memberBean.setConfPhoneNum("" + bean.getUserNumber());
                        }

                        // A matched member's ID is always replaced by the binding's user number.
                        memberBean.setSimbaID(bean.getUserNumber());
                    }
                }
            }
        }
        // The same list that was passed in is returned, now updated in place.
        return memberStateBeans;
    }

    public void onDestroy() {
        // Unsubscribes only when something is held and it has not already been unsubscribed; in
        // RxJava 1, a subscription added after that is unsubscribed at once.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()
                && !mCompositeSubscription.isUnsubscribed())
            mCompositeSubscription.unsubscribe();
    }
}
