/*
 * Singleton PostExecutionThread whose scheduler runs work on JobExecutor's pool, keeping results
 * off the main thread.
 */
package pro.simba.data.executor;

import pro.simba.domain.executor.PostExecutionThread;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 后台线程，结果不回到主线程
 */
public class IoThread implements PostExecutionThread {

    private static final IoThread INSTANCE = new IoThread();

    public static IoThread getInstance() {
        return INSTANCE;
    }

    private IoThread() {
    }

    @Override
    public Scheduler getScheduler() {
        // Each call wraps the same executor in a new Scheduler.
        return Schedulers.from(JobExecutor.getInstance());
    }
}
