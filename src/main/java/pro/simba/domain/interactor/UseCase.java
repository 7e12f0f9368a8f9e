/*
 * Base for the interactors: a subclass supplies buildUseCaseObservable, and execute subscribes to
 * it on a scheduler built from the thread executor while results arrive on the post-execution
 * scheduler. The latest subscription is kept so unsubscribe can cancel it.
 */
package pro.simba.domain.interactor;

import pro.simba.data.executor.JobExecutor;
import pro.simba.data.executor.UIThread;
import pro.simba.db.enter.excutor.ThreadExecutor;
import pro.simba.domain.executor.PostExecutionThread;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * 用例基类：在threadExecutor上执行请求，在postExecutionThread上回调结果
 */
public abstract class UseCase<T, Params> {

    protected final ThreadExecutor threadExecutor;
    protected final PostExecutionThread postExecutionThread;

    /**
     * Starts as an empty subscription, so unsubscribe before any execute does no harm. Each
     * execute overwrites it, so only the most recent run can be cancelled.
     */
    private Subscription subscription = Subscriptions.empty();

    /**
     * Defaults to the shared job executor and UI thread singletons.
     */
    protected UseCase() {
        this(JobExecutor.getInstance(), UIThread.getInstance());
    }

    protected UseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    protected abstract Observable<T> buildUseCaseObservable(Params params);

    @SuppressWarnings("unchecked")
    public void execute(Subscriber<? super T> useCaseSubscriber, Params params) {
        this.subscription = this.buildUseCaseObservable(params)
                .subscribeOn(Schedulers.from(threadExecutor))
                .observeOn(postExecutionThread.getScheduler())
                .subscribe((Subscriber<T>) useCaseSubscriber);
    }

    public void unsubscribe() {
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
