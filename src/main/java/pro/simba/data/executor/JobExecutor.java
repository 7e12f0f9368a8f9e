/*
 * Singleton ThreadExecutor that sends each runnable to one ThreadPoolExecutor with named threads;
 * IoThread turns it into an Rx scheduler.
 */
package pro.simba.data.executor;

import android.support.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pro.simba.db.enter.excutor.ThreadExecutor;

/**
 * 用例后台执行线程池
 */
public class JobExecutor implements ThreadExecutor {

    private static final JobExecutor INSTANCE = new JobExecutor();

    private final ThreadPoolExecutor threadPoolExecutor;

    public static JobExecutor getInstance() {
        return INSTANCE;
    }

    private JobExecutor() {
        // The LinkedBlockingQueue has no bound, so once the 3 core threads are busy, new tasks
        // wait in the queue rather than start further threads toward 30.
        this.threadPoolExecutor = new ThreadPoolExecutor(3, 30, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new JobThreadFactory());
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        this.threadPoolExecutor.execute(runnable);
    }

    private static class JobThreadFactory implements ThreadFactory {
        private int counter = 0;

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            // Names run android_job_0, android_job_1 and so on, in creation order.
            return new Thread(runnable, "android_job_" + counter++);
        }
    }
}
