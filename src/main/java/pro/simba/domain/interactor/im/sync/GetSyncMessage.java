/*
 * Fetches a batch of synced messages for one session from the IM service as a use case. Callers
 * build a Params through fromParams, and the UseCase base class runs the observable that
 * buildUseCaseObservable returns on the executor and post-execution thread given to the
 * constructor.
 */
package pro.simba.domain.interactor.im.sync;

import pro.simba.data.executor.IoThread;
import pro.simba.data.executor.JobExecutor;
import pro.simba.domain.executor.PostExecutionThread;
import pro.simba.db.enter.excutor.ThreadExecutor;
import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.GetSyncMsgResult;
import pro.simba.imsdk.request.service.RetryWithDelay;
import pro.simba.imsdk.request.service.imservice.GetSyncMessageRequest;
import pro.simba.imsdk.types.SessionType;

import rx.Observable;

public class GetSyncMessage extends UseCase<GetSyncMsgResult, GetSyncMessage.Params> {
    /**
     * Uses the shared JobExecutor and IoThread singletons; the second constructor lets callers
     * supply their own pair.
     */
    public GetSyncMessage() {
        super(JobExecutor.getInstance(), IoThread.getInstance());
    }

    public GetSyncMessage(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    @Override
    protected Observable<GetSyncMsgResult> buildUseCaseObservable(Params params) {
        // Each call builds a new request object, and retryWhen resubscribes to it on error as
        // RetryWithDelay(3, 500) decides. A null params throws on the field reads.
        return new GetSyncMessageRequest().getSyncMessage(
                params.sessionId, params.sessionType, params.beginTimestamp, params.endTimestamp, params.maxCount)
                .retryWhen(new RetryWithDelay(3, 500));
    }


    public static class Params {
        public int sessionId;
        public SessionType sessionType;
        public long beginTimestamp;        //同步消息开始时间
        public long endTimestamp;          //同步消息结束时间
        public byte maxCount;              //能同步的最大数量

        private Params(int sessionId, SessionType sessionType, long beginTimestamp, long endTimestamp, byte maxCount) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.beginTimestamp = beginTimestamp;
            this.endTimestamp = endTimestamp;
            this.maxCount = maxCount;
        }

        /**
         * The only way to build Params outside this class, since the constructor is private.
         * maxCount is a byte, so a caller casting 200 passes -56.
         */
        public static Params fromParams(int sessionId, SessionType sessionType, long beginTimestamp, long endTimestamp, byte maxCount) {
            return new Params(sessionId, sessionType, beginTimestamp, endTimestamp, maxCount);
        }
    }

}
