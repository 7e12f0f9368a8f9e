/*
 * Retry policy function for RxJava: for each error it either returns a delay timer or passes the
 * error on once the count is used up.
 */
package pro.simba.imsdk.request.service;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * 失败重试：最多重新订阅 maxRetries 次，每次按 retryDelayMillis 等待后重试，之后把错误交给订阅者
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private final int maxRetries;
    private final int[] retryDelayMillis;
    /**
     * Counts errors across every call() on this instance and is never reset.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this(maxRetries, new int[]{retryDelayMillis});
    }

    /**
     * 第 n 次重试等待 retryDelayMillis[n-1] 毫秒，次数超过数组长度时沿用最后一个间隔
     */
    public RetryWithDelay(int maxRetries, int[] retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(throwable -> {
            if (++retryCount <= maxRetries) {
                // Example with maxRetries 3 and delays {100, 500}: errors one to three wait 100,
                // 500 and 500 ms, and the fourth error is emitted. Under retryWhen, each timer
                // emission resubscribes the source.
                return Observable.timer(retryDelayMillis[Math.min(retryCount, retryDelayMillis.length) - 1], TimeUnit.MILLISECONDS);
            }
            return Observable.error(throwable);
        });
    }
}
