package cn.calnotra.notification;

/**
 * @description : 通知构建, 即 support 库的 NotificationCompat(Builder 等)
 */
public class NotificationCompat extends android.support.v4.app.NotificationCompat {
}
