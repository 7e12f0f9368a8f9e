/*
 * Runs Rx Observables on a scheduler backed by JobExecutor and delivers results on the Android
 * main thread. It keeps the resulting subscriptions in two CompositeSubscription groups, each of
 * which can be cancelled in one call. Once a group is unsubscribed, its flag turns false and the
 * next add builds a fresh composite, because an already unsubscribed composite would cancel
 * anything added to it at once. doSubscribe1 also unwraps HttpResult and puts its subscription in
 * neither group.
 */
package cn.calnotra.activitys.newteleconference.rx;

import cn.calnotra.activitys.newteleconference.bean.HttpResult;
import cn.calnotra.activitys.newteleconference.net.httpRequest.ApiException;

import pro.simba.data.executor.JobExecutor;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Rx事件管理类，处理事件的集中取消工作
 */
public class RxManager {

    /**
     * Second group, filled only by addAllSubscription and cleared only by onAllUnsubscribe; it is
     * independent of the group below.
     */
    private CompositeSubscription allCompositeSubscription;
    private CompositeSubscription mCompositeSubscription;
    /**
     * False once the matching composite has been unsubscribed; this tells the add methods to
     * replace it.
     */
    private boolean subCanUse = true;
    private boolean subAllCanUse = true;

    private RxManager() {}
    
    /**
     * The holder class loads on the first getInstance call, so the instance is built lazily and
     * only once, with the JVM guarding its initialisation.
     */
    private static class SingletonHolder{    
        private static final RxManager INSTANCE = new RxManager();
    }
    
    public static RxManager getInstance(){    
        return SingletonHolder.INSTANCE;  
    }

    public <T> Subscription doSubscribe(Observable<T> observable, Subscriber<T> subscriber) {
        Subscription subscribe = observable.subscribeOn(Schedulers.from(JobExecutor.getInstance()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        addSubscription(subscribe);
        return subscribe;
    }

    /**
     * A null observable yields null and registers nothing. Errors are only printed, so RxJava does
     * not raise OnErrorNotImplementedException for a missing error handler.
     */
    public <T> Subscription doSubscribe(Observable<T> observable,Action1<T> subscriber) {
        Subscription subscribe = null;
        if(observable!=null){
            subscribe = observable.subscribeOn(Schedulers.from(JobExecutor.getInstance()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber, throwable -> {
                        throwable.printStackTrace();
                    });
            addSubscription(subscribe);
        }
       return subscribe;
    }

    /**
     * 只关心结果的订阅，可直接交给 doSubscribe(Observable, Action1)：结果在主线程交给 onFinish
     */
    public interface OnRxListener<T> extends Action1<T> {
        void onFinish(T result);

        @Override
        default void call(T t) {
            onFinish(t);
        }
    }

    /**
     * A msgCode other than "200", for example "500", becomes an ApiException carrying getMsg and
     * reaches the subscriber's onError; otherwise only getResult is passed on.
     */
    public <T> Subscription doSubscribe1(Observable<HttpResult<T>> observable, Subscriber<T> subscriber){
        return observable.map(tHttpResult -> {
            if(!tHttpResult.getMsgCode().equals("200")){
                throw new ApiException(tHttpResult.getMsg());
            }else{
               return tHttpResult.getResult();
            }
        }).subscribeOn(Schedulers.from(JobExecutor.getInstance()))
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(subscriber);
    }

    public void onUnsubscribe() {
        // An empty composite is left as it is and stays usable.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            if (!mCompositeSubscription.isUnsubscribed()) {
                mCompositeSubscription.unsubscribe();
                subCanUse = false;
            }
        }
    }

    public void addSubscription(Subscription sub) {
        if (mCompositeSubscription == null || !subCanUse) {
            mCompositeSubscription = new CompositeSubscription();
            subCanUse = true;
        }
        mCompositeSubscription.add(sub);
    }

    public void addAllSubscription(Subscription sub) {
        if (allCompositeSubscription == null || !subAllCanUse) {
            allCompositeSubscription = new CompositeSubscription();
            subAllCanUse = true;
        }
        allCompositeSubscription.add(sub);
    }

    public void onAllUnsubscribe() {
        if(allCompositeSubscription!=null && allCompositeSubscription.hasSubscriptions()){
            if(!allCompositeSubscription.isUnsubscribed()){
                allCompositeSubscription.unsubscribe();
                subAllCanUse = false;
            }
        }
    }

}
