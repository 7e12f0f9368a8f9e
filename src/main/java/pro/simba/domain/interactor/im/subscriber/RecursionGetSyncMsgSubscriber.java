/*
 * Pulls offline messages for one session page by page, moving backward in time from beginTimestamp
 * toward endTimestamp. Each page's messages are added to a list shared by every subscriber in the
 * chain. When a page has 50 messages or the server reports more, a new subscriber is chained from
 * that page's oldest timestamp. The last subscriber in the chain, or one that fails, hands the
 * whole list to OnReceivedMessageHandler, counts the latch down and saves the session timestamp.
 */
package pro.simba.domain.interactor.im.subscriber;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import pro.simba.domain.exception.UserLogoutException;
import pro.simba.domain.interactor.im.sync.GetSyncMessage;
import pro.simba.domain.notify.OnReceivedMessageHandler;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.GetSyncMsgResult;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.SessionType;

/**
 * description:   递归去获取离线消息
 */
public class RecursionGetSyncMsgSubscriber extends GetSyncMsgSubscriber {
    /**
     * The first constructor replaces this list with the caller's, so chained pages add to one
     * shared list; the second constructor keeps this fresh list.
     */
    ArrayList<MessageItem> allList = new ArrayList<>();


    public RecursionGetSyncMsgSubscriber(CountDownLatch countDownLatch, ArrayList<MessageItem> allList, SessionType sessionType,
                                         int sessionid, long beginTimestamp, long endTimestamp) {
        super(countDownLatch, sessionType, sessionid, beginTimestamp, endTimestamp);
        this.allList = allList;
    }

    public RecursionGetSyncMsgSubscriber(CountDownLatch countDownLatch, SessionType sessionType, int sessionid, long beginTimestamp,
                                         long endTimestamp) {
        super(countDownLatch, sessionType, sessionid, beginTimestamp, endTimestamp);
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        LogUtils.i(String.format("getSyncMsg fail,sessionType=%s,sessionid=%s", sessionType, sessionid));
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }

        // A logout error skips delivery and timestamp saving, while other errors still deliver
        // what earlier pages gathered.
        if (allList != null && !(e instanceof UserLogoutException)) {
            OnReceivedMessageHandler.onReceivedSyncMessages(allList);
            saveSessionTimeStamp();
        }
    }

    @Override
    public void onNext(GetSyncMsgResult getSyncMsgResult) {
        if (!isCancel()) {
            if (getSyncMsgResult != null && getSyncMsgResult.getResultCode() == Constant.OK) {
                // Starts at beginTimestamp and drops to the smallest message timestamp, which
                // becomes the cursor for the next page.
                long oldestTimestamp = beginTimestamp;
                if (getSyncMsgResult.getMessages() != null) {
                    allList.addAll(getSyncMsgResult.getMessages());
                    for (MessageItem item : getSyncMsgResult.getMessages()) {
                        if (oldestTimestamp > item.getTimestamp()) {
                            oldestTimestamp = item.getTimestamp();
                        }
                    }
                }
                // Another page is tried only if this page was not empty and its oldest message is
                // still newer than endTimestamp.
                if (oldestTimestamp > endTimestamp && getSyncMsgResult.getMessages() != null
                        && getSyncMsgResult.getMessages().size() > 0) {// 还有消息
                    if (getSyncMsgResult.getMessages().size() == 50 || getSyncMsgResult.isHasMore()) {// 本次返回50条的消息时再次查询

                        int count = 0;
                        // For session ids above 90000 the total is capped by the get_session_max
                        // resource. With a cap of 120 and 100 gathered, it asks for 20; with 120
                        // or more gathered, count stays 0 and the chain ends here.
                        if (sessionid > 90000) {
                            if (allList.size() < SimbaApplication.mContext.getResources().getInteger(R.integer.get_session_max)) {
                                count = SimbaApplication.mContext.getResources().getInteger(R.integer.get_session_max) - allList.size();
                                if (count > 50) {
                                    count = 50;
                                }
                            }
                        } else {
                            count = 50;// 一次拉取50条
                        }
                        if (count > 0) {
                            new GetSyncMessage().execute(new RecursionGetSyncMsgSubscriber(countDownLatch, allList, sessionType,
                                            sessionid, oldestTimestamp, endTimestamp),
                                    GetSyncMessage.Params.fromParams(sessionid, sessionType, oldestTimestamp, endTimestamp, (byte) count));
                            beginTimestamp = oldestTimestamp;// 避免相同stamp
                            // Returning here leaves delivery, the latch countdown and timestamp
                            // saving to the chained subscriber.
                            return;
                        }
                    }
                }
            }
            if (!isCancel()) {
                OnReceivedMessageHandler.onReceivedSyncMessages(allList);
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
                saveSessionTimeStamp();
            }
        }
    }

}
