/*
 * Supplies the RxJava Scheduler on which UseCase delivers results through observeOn.
 */
package pro.simba.domain.executor;

import rx.Scheduler;

/**
 * 用例结果回调所在的线程
 */
public interface PostExecutionThread {
    Scheduler getScheduler();
}
