/*
 * Plain event holding one public status code set by its constructor.
 */
package pro.simba.domain.interactor.im.subscriber;

/**
 * 会话列表同步状态：1 开始同步离线消息，0 同步结束
 */
public class GetSessionListEvent {
    public int status;

    public GetSessionListEvent(int status) {
        this.status = status;
    }
}
