/*
 * Process-wide singleton that maps each uri string to one ReentrantLock, plus a stop flag that
 * stop() sets and start() clears.
 */
package pro.simba.imsdk.request.service;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 请求锁管理：同一个 uri 的请求共用一把锁，防止重复调用。
 * stop() 在登录前和注销时丢弃所有锁并拒绝新的排队请求，直到下一次登录请求 start()
 */
public class RequestEngin {
    private static volatile RequestEngin instance;

    private final ConcurrentHashMap<String, ReentrantLock> locks = new ConcurrentHashMap<>();
    private volatile boolean stop = false;

    /**
     * Double-checked locking: instance is volatile, so a thread outside the synchronized block
     * never sees a half-built object.
     */
    public static RequestEngin getInstance() {
        if (instance == null) {
            synchronized (RequestEngin.class) {
                if (instance == null) {
                    instance = new RequestEngin();
                }
            }
        }
        return instance;
    }

    public ReentrantLock getLockForUri(String uri) {
        ReentrantLock lock = locks.get(uri);
        if (lock == null) {
            ReentrantLock created = new ReentrantLock();
            // putIfAbsent settles the race when two threads both miss: only the first lock is
            // stored, and the other thread gets that stored lock back, so both share one.
            lock = locks.putIfAbsent(uri, created);
            if (lock == null) {
                lock = created;
            }
        }
        return lock;
    }

    public void cancelReentrantLock(String uri) {
        locks.remove(uri);
    }

    public boolean isStop() {
        return stop;
    }

    /**
     * Clearing drops every lock from the map; a thread already holding one keeps it, but later
     * lookups get new, unlocked locks.
     */
    public void stop() {
        stop = true;
        locks.clear();
    }

    public void start() {
        stop = false;
    }
}
