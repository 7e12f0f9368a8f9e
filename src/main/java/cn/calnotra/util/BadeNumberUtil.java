/*
 * Lazy singleton for launcher badge counts: on MIUI it sets the count through reflection on the
 * notification's extraNotification object, and elsewhere it does nothing; resetBadgeNumber clears
 * the badge by cancelling a notification.
 */
package cn.calnotra.util;

import android.app.Notification;

import cn.calnotra.application.SimbaApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @description : 桌面图标上的未读数角标(小米系统通过通知的 extraNotification 设置)
 */
public class BadeNumberUtil {
	private static BadeNumberUtil instance;

	private BadeNumberUtil() {
	}

	public static synchronized BadeNumberUtil getInstance() {
		if (instance == null) {
			instance = new BadeNumberUtil();
		}
		return instance;
	}

	/** 在小米系统上给通知带上角标数, 其他系统没有这个字段时不做事 */
	public void sendToXiaoMi(Notification notification, int count) {
		if (notification == null) {
			return;
		}
		try {
			// On systems without this field or method the reflection throws, the catch swallows
			// it, and the notification stays unchanged.
			Field field = notification.getClass().getDeclaredField("extraNotification");
			Object extraNotification = field.get(notification);
			Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
			method.invoke(extraNotification, count);
		} catch (Exception e) {
			// 不是小米系统
		}
	}

	/** 清掉角标: 角标随通知显示, 取消通知即清掉 */
	public void resetBadgeNumber() {
		android.app.NotificationManager nm = (android.app.NotificationManager) SimbaApplication.mContext
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancel(2);
		}
	}
}
