/*
 * Plain two-constant enum with no fields or methods.
 */
package pro.simba.data.source.im.model;

/**
 * 收到消息的来源：长连接实时消息或同步的离线消息
 */
public enum ReceiveMessageType {
    MESSAGE, SYNC_MESSAGE
}
