/*
 * Pairs a request id and its lock with a volatile result, so a result written by one thread is
 * seen by others.
 */
package pro.simba.imsdk.model;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 一次等待结果的远程请求：调用线程在此对象上 wait，回调线程写入 result 后 notify
 */
public class AotRequestTask {
    public int reqid;
    public volatile String result;
    public ReentrantLock lock;

    public AotRequestTask(int reqid, ReentrantLock lock) {
        this.reqid = reqid;
        this.lock = lock;
    }
}
