package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.GetGroupInfoResult;
import pro.simba.imsdk.request.service.RequestEngin;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.GroupService;

import rx.Observable;
import rx.subjects.PublishSubject;

public class GetGroupInfoRequest extends RxBaseRequest<GetGroupInfoResult> {

    public final static String METHODNAME = "getGroupInfo";
    public final static String SERVICENAME = GroupService.class.getName();

    public GetGroupInfoRequest() {
        super();
    }

    /**
     * When groupNumber is not positive or the same group is already being fetched, the deferred
     * factory makes no call and the observable completes without a result.
     */
    public Observable<GetGroupInfoResult> getGroupInfo(final long groupNumber) {
        Observable<GetGroupInfoResult> defer = Observable.defer(() -> {
            PublishSubject<GetGroupInfoResult> resultSubject = null;
            if (groupNumber > 0) {
                ReentrantLock lock =
                        RequestEngin.getInstance().getLockForUri(METHODNAME + "_" + groupNumber);//防止多次重复调用相同的接口
                if (!lock.isLocked()) {
                    // The lock is taken on the subscribing thread, and the result arrives on
                    // another, which cannot unlock it: the lock is dropped once the subscriber is
                    // done with the request, so the next fetch of this group takes a new one.
                    lock.lock();//已知一个锁上进行请求  避免多次请求查询
                    List<String> paramValueList = new ArrayList<String>(2);
                    paramValueList.add(groupNumber + "");
                    int reqid =
                            AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME,
                                    paramValueList);
                    // The subject is registered under reqid, and the result for that request is
                    // delivered through it.
                    resultSubject = PublishSubject.create();
                    put(reqid, resultSubject, GetGroupInfoResult.class);
                    return resultSubject.doOnUnsubscribe(() -> RequestEngin.getInstance()
                            .cancelReentrantLock(METHODNAME + "_" + groupNumber));
                }
            }
            return Observable.empty();
        });
        return defer.compose(applySchedulers());
    }

    /**
     * Same as {@link #getGroupInfo(long)}, additionally composed with the message IO schedulers.
     */
    public Observable<GetGroupInfoResult> getGroupInfoObservableToBackground(final long groupNumber) {
        // Applies the message IO schedulers on top of the schedulers getGroupInfo already
        // composed.
        return getGroupInfo(groupNumber).compose(applySchedulersMessageIo());
    }
}
