/*
 * Holds the state for syncing one session's offline messages: a latch shared across a sync round,
 * the session's type and id, and its time window. saveSessionTimeStamp stores the session's point
 * and may wake threads waiting on the latch.
 */
package pro.simba.domain.interactor.im.subscriber;

import java.util.concurrent.CountDownLatch;

import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.manager.message.SessionTimeStampManager;
import pro.simba.imsdk.handler.result.GetSyncMsgResult;
import pro.simba.imsdk.types.SessionType;

/**
 * 同步一个会话离线消息的订阅者；所有会话同步完后唤醒等待在countDownLatch上的线程
 */
public class GetSyncMsgSubscriber extends DefaultSubscriber<GetSyncMsgResult> {
    protected CountDownLatch countDownLatch;
    protected SessionType sessionType;
    protected int sessionid;
    protected long beginTimestamp;
    protected long endTimestamp;

    public GetSyncMsgSubscriber(CountDownLatch countDownLatch, SessionType sessionType, int sessionid, long beginTimestamp,
                                long endTimestamp) {
        this.countDownLatch = countDownLatch;
        this.sessionType = sessionType;
        this.sessionid = sessionid;
        this.beginTimestamp = beginTimestamp;
        this.endTimestamp = endTimestamp;
    }

    /**
     * 记录该会话已同步到的时间
     */
    protected void saveSessionTimeStamp() {
        // Stores beginTimestamp, not endTimestamp, as the session's saved point.
        SessionTimeStampManager.getInstance().save(sessionid, sessionType.getValue(), beginTimestamp);
        if (countDownLatch != null) {
            // notifyAll requires the latch's monitor, so it is held here. This wakes threads
            // blocked in Object.wait on the latch object, and only once the count is already zero,
            // because this method does not count down itself.
            synchronized (countDownLatch) {
                if (countDownLatch.getCount() == 0) {
                    countDownLatch.notifyAll();
                }
            }
        }
    }
}
