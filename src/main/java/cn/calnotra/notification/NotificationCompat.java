package cn.calnotra.notification;

public class NotificationCompat {
}
