/*
 * Base class for requests that call the IM service, block a worker thread until the reply for a
 * request id arrives, and parse it into T. Subclasses wrap a Callable, call a remote method to get
 * a reqid, and pass it to waitNetWorkProcess. That method checks TaskManager's result cache,
 * registers an AotRequestTask and waits on it for up to waitTime. The static executors and the
 * applySchedulers transformers choose which pool runs the blocking work and where results are
 * delivered, and one lazily built Gson is shared by all instances.
 */
package pro.simba.imsdk.rx;

import android.support.annotation.NonNull;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import pro.simba.imsdk.model.AotRequestTask;
import pro.simba.imsdk.util.gson.GsonUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class RxBaseRequest<T> {

    /**
     * With an unbounded LinkedBlockingQueue a ThreadPoolExecutor never adds threads past its core
     * size, so each pool below runs at most its core count of threads, 30 here.
     */
    public static ThreadPoolExecutor threadPoolExecutor =
            new ThreadPoolExecutor(30, 30, 3, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new JobThreadFactory());

    /**
     * At most 3 threads in practice, since the queue never fills.
     */
    public static ThreadPoolExecutor receiveThreadPoolExecutor =
            new ThreadPoolExecutor(3, 10, 3, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new JobThreadFactory());

    static ThreadPoolExecutor messageServiceThreadPoolExecutor =
            new ThreadPoolExecutor(10, 10, 3, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new JobThreadFactory());


    /**
     * One thread in practice, so sends submitted here run one after another in submit order.
     */
    static ThreadPoolExecutor sendMessageThreadPoolExecutor =
            new ThreadPoolExecutor(1, 5, 3, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new JobThreadFactory());

    /**
     * Also one thread in practice despite the maximum of 30.
     */
    public static ThreadPoolExecutor downLoadThreadPoolExecutor =
            new ThreadPoolExecutor(1, 30, 1, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new JobThreadFactory());

    /**
     * A single thread, so login work runs strictly in order.
     */
    protected static ThreadPoolExecutor loginPoolExecutor =
            new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new JobThreadFactory());

    public static Executor getThreadPool() {
        return threadPoolExecutor;
    }

    /**
     * Runs the callable only on subscription; a null return becomes an EmptyResultException error
     * (see RxUtils).
     */
    protected <R> Observable<R> wrap(Callable<R> callable) {
        return RxUtils.fromCallable(callable);
    }

    /**
     * Registers a subject for push-style delivery: TaskManager.onRequestResult later parses the
     * reply into cls, emits it and completes the subject.
     */
    public void put(int reqid, PublishSubject publishSubject, Class cls) {
        TaskManager.getInstance().put(reqid, new TaskManager.PublishSubjectKey(publishSubject, cls));
    }

    /**
     * Default wait in milliseconds: 1000 * 5 * 18 = 90,000 ms, i.e. 90 seconds.
     */
    private static final int WAITTIME = 1000 * 5 * 18;
    static Gson gson;

    public RxBaseRequest() {
        if (gson == null) {
            gson = GsonUtil.buildGson();
        }

    }

    /**
     * Returns "" for null rather than Gson's "null" text.
     */
    public String toJsonString(Object o) {
        String result = "";
        if (o == null) {
            return result;
        }
        if (gson == null) {
            gson = GsonUtil.buildGson();
        }

        return gson.toJson(o);
    }

    protected T waitNetWorkProcess(int reqid, Class<T> tClass) {
        return waitNetWorkProcess(reqid, tClass, null);
    }

    /**
     * Returns null if the reqid was already marked finished, if it is negative (except -411, which
     * continues), on timeout, or on error. The given lock is released in finally on every path, so
     * the caller holds it for exactly the wait.
     */
    protected T waitNetWorkProcess(int reqid, Class<T> tClass, ReentrantLock lock) {
        try {
            // A reqid marked through TaskManager.addReqidHandler is not waited for.
            if (TaskManager.getInstance().isFinishProcessing(reqid)) {
                return null;
            }
            if (reqid < 0 && reqid != -411) {
                return null;
            }
            AotRequestTask imRequestTask = null;
            try {
                imRequestTask = new AotRequestTask(reqid, lock);
                String result = TaskManager.getInstance().getAndRemoveResult(reqid);
                // A reply stored before this call is parsed at once, without registering a task.
                if (result != null) {
                    try {
                        synchronized (gson) {
                            return gson.fromJson(result, tClass);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (jsonObject.has("result")) {
                            jsonObject.remove("result");
                        }
                        return gson.fromJson(jsonObject.toString(), tClass);
                    }

                }

                TaskManager.getInstance().put(imRequestTask.reqid, imRequestTask);
                // 结果可能在查缓存之后、登记任务之前到达(已存入结果缓存)，或在 wait 之前已经 notify
                String arrived = TaskManager.getInstance().getAndRemoveResult(reqid);
                if (arrived != null) {
                    imRequestTask.result = arrived;
                }

                // Waiting only while result is null lets a reply that arrived above skip the wait;
                // wait releases the monitor, and the wait ends on notify or after waitTime ms.
                synchronized (imRequestTask) {
                    try {
                        if (imRequestTask.result == null) {
                            imRequestTask.wait(waitTime);
                        }
                        if (TaskManager.getInstance().isFinishProcessing(reqid)) {
                            return null;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag and falls through, so whatever result is
                        // present is still read.
                        Thread.currentThread().interrupt();
                    }
                }
                // Removing the task consumes the reqid once; on timeout the task is removed with a
                // null result and null is returned.
                imRequestTask = TaskManager.getInstance().getAndRemove(reqid);

                if (null == imRequestTask || null == imRequestTask.result) {
                    if (null != imRequestTask) {
                        LogUtils.v("call reqid:" + reqid + " imRequestTask result is null");
                    } else {
                        LogUtils.v("call reqid:" + reqid + " imRequestTask is null");
                    }

                    return null;
                }
                try {
                    return gson.fromJson(imRequestTask.result, tClass);
                } catch (Exception e) {
                    e.printStackTrace();
                    String cleaned = imRequestTask.result;
                    try {
                        JSONObject jsonObject = new JSONObject(imRequestTask.result);
                        if (jsonObject.has("result")) {
                            jsonObject.remove("result");
                        }
                        cleaned = jsonObject.toString();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    return gson.fromJson(cleaned, tClass);
                } catch (Error error) {
                    error.printStackTrace();
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Also runs for the early null returns above, so a locked caller is always unlocked.
            if (lock != null && lock.isLocked()) {
                lock.unlock();
            }
        }
        return null;
    }

    /**
     * Per-instance timeout in ms, defaulting to WAITTIME; setWaitTime changes it for later calls
     * on this instance.
     */
    private int waitTime = WAITTIME;

    public void setWaitTime(int time) {
        waitTime = time;
    }


    /**
     * Work on the general pool, results on the Android main thread.
     */
    public <T> Observable.Transformer<T, T> applySchedulers() {
        return observable -> observable
                .subscribeOn(Schedulers.from(threadPoolExecutor))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Observable.Transformer<T, T> applySchedulersMessage() {
        return observable -> observable
                .subscribeOn(Schedulers.from(messageServiceThreadPoolExecutor))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Observable.Transformer<T, T> applySchedulersSendMessage() {
        return observable -> observable
                .subscribeOn(Schedulers.from(sendMessageThreadPoolExecutor))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Work on the download pool, delivery on the message pool, so subscribers run off the main
     * thread.
     */
    public <T> Observable.Transformer<T, T> applySchedulersEnter() {
        return observable -> observable
                .subscribeOn(Schedulers.from(downLoadThreadPoolExecutor))
                .observeOn(Schedulers.from(messageServiceThreadPoolExecutor));
    }

    /**
     * Both the work and the delivery use the message pool, so subscribers of the push requests run
     * off the main thread.
     */
    public <T> Observable.Transformer<T, T> applySchedulersMessageIo() {
        return observable -> observable
                .subscribeOn(Schedulers.from(messageServiceThreadPoolExecutor))
                .observeOn(Schedulers.from(messageServiceThreadPoolExecutor));
    }

    public <T> Observable.Transformer<T, T> applySchedulersIo() {
        return observable -> observable
                .subscribeOn(Schedulers.from(threadPoolExecutor))
                .observeOn(Schedulers.from(receiveThreadPoolExecutor));
    }

    /**
     * Work and delivery share the single login thread, so login steps stay ordered.
     */
    public <T> Observable.Transformer<T, T> applyLoginSchedulers() {
        return observable -> observable
                .subscribeOn(Schedulers.from(loginPoolExecutor))
                .observeOn(Schedulers.from(loginPoolExecutor));
    }

    /**
     * Names threads android_imsdk0, android_imsdk1 and so on; each pool has its own factory and
     * counter, so names repeat across pools.
     */
    private static class JobThreadFactory implements ThreadFactory {
        private int counter = 0;

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            return new Thread(runnable, "android_imsdk" + counter++);
        }
    }

    public String getLockParam() {
        return "";
    }

}
