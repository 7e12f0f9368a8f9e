/*
 * Builds a cold Observable that runs a Callable on subscription and emits its one result or an
 * error. Because of defer, the call runs on whatever thread subscribeOn chooses, once per
 * subscription.
 */
package pro.simba.imsdk.rx;

import android.os.Looper;

import com.apkfuns.logutils.LogUtils;

import java.util.concurrent.Callable;

import pro.simba.imsdk.rx.exception.EmptyResultException;

import rx.Observable;

public class RxUtils {
    public static <T> Observable<T> fromCallable(Callable<T> callable) {
        return Observable.defer(() -> {
            try {
                // Logs an error on the main looper, because callables here block waiting for
                // network replies.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    LogUtils.e("rx请求在主线程");
                }
                T call = callable.call();

                // A null result, such as a timeout from waitNetWorkProcess, becomes
                // EmptyResultException rather than an empty stream.
                if (call == null) {
                    return Observable.error(new EmptyResultException());
                } else {
                    return Observable.just(call);
                }
            } catch (Exception e) {
                // Checked exceptions from call() reach subscribers as onError instead of being
                // thrown.
                return Observable.error(e);
            }
        });
    }
}
