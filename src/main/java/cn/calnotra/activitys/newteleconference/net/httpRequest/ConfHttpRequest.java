/*
 * Wraps the teleconference HTTP calls as fire-and-forget requests whose results go out through the
 * default EventBus instead of being returned. Each method builds a TeleconferenceService from
 * HttpWork and calls one endpoint with the token from AotImCom. It subscribes through RxManager's
 * doSubscribe1, and the subscriber posts either the response bean or a small result object.
 * Subscribers tell the results apart by the posted type, so a caller that needs a reply must
 * register for that type before calling. Errors are mostly swallowed: only the history search
 * posts anything on failure.
 */
package cn.calnotra.activitys.newteleconference.net.httpRequest;

import cn.calnotra.activitys.newteleconference.api.TeleconferenceService;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.AllConferencesBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.ConfUserInfoBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.HistoryConfBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.HistoryConfDetailBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.ReservedConfDetailBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.StringResultBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.UsedNumberBean;
import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.MemberStateEvent;
import cn.calnotra.activitys.newteleconference.manager.TmCurrnetStateNew;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.activitys.newteleconference.rx.RxSubscriber;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.util.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class ConfHttpRequest {

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates INSTANCE, once and only
     * on the first getInstance call, without explicit locking.
     */
    private static class SingletonHolder {
        private static final ConfHttpRequest INSTANCE = new ConfHttpRequest();
    }


    public static ConfHttpRequest getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Posts the AllConferencesBean as returned; on error nothing is posted, so a waiting screen
     * gets no event. The three paging integers are passed to getAll in this order without checks.
     */
    public void getAllConf(int page, int currentPage, int pageSize) {
        TeleconferenceService service = HttpWork.getInstance().create(TeleconferenceService.class);
        // When create yields null the request is dropped and no event follows.
        if (service == null)
            return;
        RxManager.getInstance().addSubscription(RxManager.getInstance().doSubscribe1(service.getAll(AotImCom.getInstance().getToken(),
                page, currentPage, pageSize), new RxSubscriber<AllConferencesBean>(false) {
            @Override
            protected void _onNext(AllConferencesBean s) {
                EventBus.getDefault().post(s);
            }

            @Override
            protected void _onError() {

            }
        }));


    }

    /**
     * On success posts a MemberStateEvent carrying a timestamped notice; the server's response
     * string itself is not used.
     */
    public void changeTheme(String ConferenceId, String Subject) {
        TeleconferenceService service = HttpWork.getInstance().create(TeleconferenceService.class);
        if (service == null)
            return;
        RxManager.getInstance().addSubscription(RxManager.getInstance().doSubscribe1(service.changeTheme(AotImCom.getInstance().getToken(),
                ConferenceId, Subject), new RxSubscriber<String>(false) {
            @Override
            protected void _onNext(String s) {
                // The notice text takes the subject from TmCurrnetStateNew, not from the Subject
                // argument, so that state decides which name the user sees.
                EventBus.getDefault().post(new MemberStateEvent(new MemberStateBean(TimeUtils.getNowOnlyTimeStr(), "你已成功修改会议主题【" + TmCurrnetStateNew.getInstance().getSubject() + "】", "", 3)));
            }

            @Override
            protected void _onError() {

            }
        }));

    }



    /**
     * Posts the raw response string wrapped in StringResultBean. cancelConference and sendSMS post
     * the same type, so a subscriber for StringResultBean receives all three and must know which
     * request it is waiting on.
     */
    public void getTimeLeft(String ConfId) {
        RxManager.getInstance().addSubscription(RxManager.getInstance().doSubscribe1(HttpWork.getInstance().create(TeleconferenceService.class).getTimeLeft(AotImCom.getInstance().getToken(), ConfId),
                new RxSubscriber<String>(false) {
                    @Override
                    protected void _onNext(String s) {
                        EventBus.getDefault().post(new StringResultBean(s));
                    }

                    @Override
                    protected void _onError() {

                    }
                }));
    }


    public void getReservedConfInfo(String ConfId) {
        TeleconferenceService service = HttpWork.getInstance().create(TeleconferenceService.class);
        if (service == null)
            return;
        RxManager.getInstance().addSubscription(RxManager.getInstance().doSubscribe1(service.getConferenceInfo(AotImCom.getInstance().getToken(),
                ConfId), new RxSubscriber<ReservedConfDetailBean>(false) {
            @Override
            protected void _onNext(ReservedConfDetailBean s) {
                EventBus.getDefault().post(s);
            }

            @Override
            protected void _onError() {

            }
        }));


    }

    /**
     * Posts a StringResultBean with a fixed success text in place of the server's string.
     */
    public void cancelConference(String conferenceId) {
        TeleconferenceService service = HttpWork.getInstance().create(TeleconferenceService.class);
        if (service == null)
            return;
        RxManager.getInstance().doSubscribe1(service.cancelConference(AotImCom.getInstance().getToken(),
                conferenceId), new RxSubscriber<String>(false) {
            @Override
            protected void _onNext(String s) {
                EventBus.getDefault().post(new StringResultBean("成功"));
            }

            @Override
            protected void _onError() {

            }
        });


    }


    /**
     * Posts the UsedNumberBean returned by getUsedNumber; only the token is sent.
     */
    public void getHistoryNumber() {
        TeleconferenceService service = HttpWork.getInstance().create(TeleconferenceService.class);
        if (service == null)
            return;
        RxManager.getInstance().addSubscription(RxManager.getInstance().doSubscribe1(service.getUsedNumber(AotImCom.getInstance().getToken()),
                new RxSubscriber<UsedNumberBean>(false) {
                    @Override
                    protected void _onNext(UsedNumberBean s) {
                        EventBus.getDefault().post(s);
                    }

                    @Override
                    protected void _onError() {

                    }
                }));


    }


    /**
     * The subject and date filters go to the server as strings, unchanged; PageIndex and Pagecount
     * select the page.
     */
    public void getHistoryConferences(String subject, String startDate, String stopDate, int PageIndex, int Pagecount) {
        TeleconferenceService service = HttpWork.getInstance().create(TeleconferenceService.class);
        if (service == null)
            return;
        RxManager.getInstance().addSubscription(RxManager.getInstance().doSubscribe1(service.getHistoryConferences(AotImCom.getInstance().getToken(),
                subject, startDate, stopDate, PageIndex, Pagecount), new RxSubscriber<HistoryConfBean>(false) {
            @Override
            protected void _onNext(HistoryConfBean historyConfBean) {

                EventBus.getDefault().post(historyConfBean);
            }

            @Override
            protected void _onError() {
                // On failure a fresh bean with code -1 is posted, so the history screen also gets
                // an event for a failed request and can tell it apart by that code.
                HistoryConfBean historyConfBean = new HistoryConfBean();
                historyConfBean.code = -1;
                EventBus.getDefault().post(historyConfBean);
            }
        }));


    }

    /**
     * Sends the conference id and the phone string; on success posts a fixed success
     * StringResultBean and ignores the response text.
     */
    public void sendSMS(String ConfId, String phone) {
        TeleconferenceService service = HttpWork.getInstance().create(TeleconferenceService.class);
        if (service == null)
            return;
        RxManager.getInstance().addSubscription(RxManager.getInstance().doSubscribe1(service.sendSMS(AotImCom.getInstance().getToken(),
                ConfId, phone), new RxSubscriber<String>(false) {
            @Override
            protected void _onNext(String s) {
                EventBus.getDefault().post(new StringResultBean("成功"));
            }

            @Override
            protected void _onError() {

            }
        }));


    }



    /**
     * Posts the HistoryConfDetailBean, with confId set on it, on success and nothing on error.
     */
    public void getHistoryDetail(String confId) {
        RxManager.getInstance().addSubscription(RxManager.getInstance().doSubscribe1(HttpWork.getInstance().create(TeleconferenceService.class).getHistoryDetail(AotImCom.getInstance().getToken(), confId),
                new RxSubscriber<HistoryConfDetailBean>(false) {
                    @Override
                    protected void _onNext(HistoryConfDetailBean s) {
                        // Stamps the requested id onto the response so a subscriber can match this
                        // detail to the conference it asked for.
                        s.setConfId(confId);
                        EventBus.getDefault().post(s);
                    }

                    @Override
                    protected void _onError() {

                    }
                }));
    }


    /**
     * Posts the ConfUserInfoBean for the current token; on error nothing is posted.
     */
    public void getUserInfo() {
        RxManager.getInstance().addSubscription(RxManager.getInstance().doSubscribe1(HttpWork.getInstance().create(TeleconferenceService.class).getUserInfo(AotImCom.getInstance().getToken()),
                new RxSubscriber<ConfUserInfoBean>(false) {
                    @Override
                    protected void _onNext(ConfUserInfoBean s) {
                        EventBus.getDefault().post(s);
                    }

                    @Override
                    protected void _onError() {

                    }
                }));
    }




}
