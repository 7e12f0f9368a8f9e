/*
 * Singleton PostExecutionThread that returns RxAndroid's main-thread scheduler, the UI counterpart
 * of IoThread.
 */
package pro.simba.data.executor;

import pro.simba.domain.executor.PostExecutionThread;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 主线程，结果在UI线程回调
 */
public class UIThread implements PostExecutionThread {

    private static final UIThread INSTANCE = new UIThread();

    public static UIThread getInstance() {
        return INSTANCE;
    }

    private UIThread() {
    }

    @Override
    public Scheduler getScheduler() {
        // Observers on this scheduler can touch views directly.
        return AndroidSchedulers.mainThread();
    }
}
