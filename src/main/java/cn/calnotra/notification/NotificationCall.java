/*
 * Posts and cancels call-related status notifications: an incoming-call entry, an in-call "return
 * to call" entry and a missed-call entry. Each one uses the tag "NotificationCall" with its own
 * id, so each can be replaced or removed without touching the others. A singleton holds the
 * application context and an optional Messenger binding to MessengerService. toggleNotification
 * binds when overlay permission is missing, then either shows the in-call entry or unbinds and
 * cancels it. showNotification_rl sends a dialog request over that binding once it is connected,
 * then releases it.
 */
package cn.calnotra.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.calnotra.activitys.call.DialActivity;
import cn.calnotra.activitys.plusapp.messagerservice.MessengerService;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.image.Bitmaphelper;
import cn.calnotra.util.SimbaVoipUtils;

import com.apkfuns.logutils.LogUtils;
import com.belnovik.Phone;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yixia.camera.R;

import java.util.Iterator;
import java.util.List;

public class NotificationCall
{
  private static final String TAG = "NotificationCall";
  /**
   * Each id is paired with the tag "NotificationCall"; canelAll cancels all three together.
   */
  private static final int id_call = 12;
  private static final int id_incoming = 13;
  private static final int id_missPhone = 11;
  private static NotificationCall instance = new NotificationCall();
  /**
   * Read once, when the static instance is constructed as the class loads.
   */
  private Context context = SimbaApplication.mContext;
  /**
   * True only between onServiceConnected and either onServiceDisconnected or a manual unbind;
   * sendEvent sends nothing while false.
   */
  private boolean isConn = false;
  /**
   * Records a successful bindService so that toggleNotification knows an unbind is needed.
   */
  private boolean isBound = false;
  /**
   * Both callbacks are delivered on the main thread, and they are the only place where mService
   * becomes non-null.
   */
  private ServiceConnection mConn = new ServiceConnection()
  {
    public void onServiceConnected(ComponentName name, IBinder service)
    {
      NotificationCall.this.mService = new Messenger(service);
      NotificationCall.this.isConn = true;
    }

    public void onServiceDisconnected(ComponentName name)
    {
      NotificationCall.this.mService = null;
      NotificationCall.this.isConn = false;
    }
  };
  private Messenger mService;

  private NotificationCall()
  {
  }

  public static NotificationCall getInstance()
  {
    if (instance == null)
      instance = new NotificationCall();
    return instance;
  }

  /**
   * Static, so it can run without the singleton; a null context falls back to the application
   * context.
   */
  public static void canelAll(Context context)
  {
    Context ctx = context;
    if (ctx == null)
      ctx = SimbaApplication.mContext;
    NotificationManager notificationManager = (NotificationManager)ctx.getSystemService("notification");
    notificationManager.cancel("NotificationCall", id_call);
    notificationManager.cancel("NotificationCall", id_missPhone);
    notificationManager.cancel("NotificationCall", id_incoming);
  }

  public void cancelNotificationCall()
  {
    ((NotificationManager)this.context.getSystemService("notification")).cancel("NotificationCall", id_call);
  }

  public void cancelNotificationIncoming()
  {
    ((NotificationManager)this.context.getSystemService("notification")).cancel("NotificationCall", id_incoming);
  }

  public void cancelNotificationMiss()
  {
    ((NotificationManager)this.context.getSystemService("notification")).cancel("NotificationCall", id_missPhone);
  }

  // True when a process named after this package runs with foreground importance (100).
  public boolean isAppOnForeground()
  {
    boolean result = false;
    ActivityManager activityManager = (ActivityManager)this.context.getSystemService("activity");
    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
    String packageName = this.context.getPackageName();
    // getRunningAppProcesses can return null, which yields false; the loop stops at the first
    // match.
    if ((appProcesses != null) && (packageName != null))
    {
      Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
      while (iterator.hasNext())
      {
        ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
        if ((appProcess.processName.equals(packageName)) && (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND))
        {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  public void showNotification_incoming()
  {
    NotificationManager notificationManager = (NotificationManager)this.context.getSystemService("notification");
    CharSequence contentText = "点击返回通话界面";
    // The large icon is the launcher drawable run through Bitmaphelper with 0 as the second
    // argument; every notification here builds it the same way.
    Bitmap large = Bitmaphelper.getRoundedCornerBitmapbAastrict(BitmapFactory.decodeResource(SimbaApplication.mContext.getResources(), R.drawable.ic_launcher), 0);
    Intent notificationIntent = SimbaVoipUtils.getIncomingActIntentForNoti();
    // With FLAG_UPDATE_CURRENT an existing PendingIntent for an equal intent keeps its identity
    // but takes the new extras.
    PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationCompat.Builder builder = NotificationMsg.newBaseNotify(this.context, R.drawable.ic_launcher, this.context.getString(pro.simba.imsdk.R.string.app_name), large, contentIntent, this.context.getString(pro.simba.imsdk.R.string.app_name), contentText.toString());
    Notification notification = builder.build();
    // Only the voice incoming notification sets ONGOING.
    notification.flags |= Notification.FLAG_ONGOING_EVENT;
    // Tapping the entry removes it, while ONGOING keeps it from being swiped away.
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
    // This shares its tag and id with the video variant, so posting one replaces the other.
    notificationManager.notify("NotificationCall", id_incoming, notification);
  }

  /**
   * Differs from the voice variant only in its intent source and in not setting ONGOING.
   */
  public void showNotification_incoming_video()
  {
    NotificationManager notificationManager = (NotificationManager)this.context.getSystemService("notification");
    CharSequence contentText = "点击返回通话界面";
    Bitmap large = Bitmaphelper.getRoundedCornerBitmapbAastrict(BitmapFactory.decodeResource(SimbaApplication.mContext.getResources(), R.drawable.ic_launcher), 0);
    Intent notificationIntent = SimbaVoipUtils.getIncomingActIntentForNoti_video();
    PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationCompat.Builder builder = NotificationMsg.newBaseNotify(this.context, R.drawable.ic_launcher, this.context.getString(pro.simba.imsdk.R.string.app_name), large, contentIntent, this.context.getString(pro.simba.imsdk.R.string.app_name), contentText.toString());
    Notification notification = builder.build();
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
    notificationManager.notify("NotificationCall", id_incoming, notification);
  }

  public void showNotification_rl()
  {
    LogUtils.d("返回通话");
    try
    {
      // isConn is true only after onServiceConnected has run, so the message goes out over a live
      // Messenger. The fields are cleared by hand because unbindService does not trigger
      // onServiceDisconnected.
      if (this.isConn)
      {
        LogUtils.d("发送");
        sendEvent();
        this.isConn = false;
        this.mService = null;
        this.isBound = false;
        this.context.unbindService(this.mConn);
      }
    }
    catch (Exception e)
    {
      // Any failure in sending or unbinding is logged, and the notification below is still posted.
      e.printStackTrace();
    }
    NotificationManager notificationManager = (NotificationManager)this.context.getSystemService("notification");
    CharSequence contentText = "点击返回通话界面";
    Bitmap large = Bitmaphelper.getRoundedCornerBitmapbAastrict(BitmapFactory.decodeResource(SimbaApplication.mContext.getResources(), R.drawable.ic_launcher), 0);
    Intent notificationIntent = SimbaVoipUtils.getCallingActIntentForNoti();
    // The video activity intent replaces the calling one when the current line is in video mode.
    if (Phone.getInstanceOpt().isVideoMode(Phone.getInstanceOpt().currentLine))
      notificationIntent = SimbaVoipUtils.getVideoActIntentForNoti();
    // Request code 0 is used throughout this class; intents for different activities still give
    // distinct PendingIntents.
    PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationCompat.Builder builder = NotificationMsg.newBaseNotify(this.context, R.drawable.ic_launcher, this.context.getString(pro.simba.imsdk.R.string.app_name), large, contentIntent, this.context.getString(pro.simba.imsdk.R.string.app_name), contentText.toString());
    Notification notification = builder.build();
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
    // id_call differs from id_incoming, so the in-call and incoming entries can coexist.
    notificationManager.notify("NotificationCall", id_call, notification);
  }

  /**
   * contentText must be non-null, because toString is called on it. Tapping opens DialActivity
   * with INDEX set to 0.
   */
  public void showNotificationMissPhone(CharSequence contentText)
  {
    NotificationManager notificationManager = (NotificationManager)this.context.getSystemService("notification");
    Bitmap large = Bitmaphelper.getRoundedCornerBitmapbAastrict(BitmapFactory.decodeResource(SimbaApplication.mContext.getResources(), R.drawable.ic_launcher), 0);
    Intent notificationIntent = new Intent(this.context, DialActivity.class);
    notificationIntent.putExtra(DialActivity.INDEX, 0);
    PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationCompat.Builder builder = NotificationMsg.newBaseNotify(this.context, R.drawable.ic_launcher, this.context.getString(pro.simba.imsdk.R.string.app_name), large, contentIntent, this.context.getString(pro.simba.imsdk.R.string.app_name), contentText.toString());
    Notification notification = builder.build();
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
    notificationManager.notify("NotificationCall", id_missPhone, notification);
  }

  public void toggleNotification()
  {
    if (!RxPermissions.checkSystemWindowAlertPermission(this.context))
    {
      Intent intent = new Intent(this.context, MessengerService.class);
      // The OR keeps isBound true when an earlier bind succeeded, even if this bind returns false.
      this.isBound = this.context.bindService(intent, this.mConn, Context.BIND_AUTO_CREATE) || this.isBound;
    }
    // Both dialing out and talking show the in-call entry and return, skipping the unbind and
    // cancel below.
    if ((Phone.getInstanceOpt().getCurrentLineState() != null) && (Phone.getInstanceOpt().getCurrentLineState().isCallouting()))
    {
      showNotification_rl();
      return;
    }
    if ((Phone.getInstanceOpt().getCurrentLineState() != null) && (Phone.getInstanceOpt().getCurrentLineState().isTalking()))
    {
      showNotification_rl();
      return;
    }
    // With no active call state, the binding is released and the in-call entry is removed.
    if (this.isBound)
    {
      this.isBound = false;
      this.isConn = false;
      this.mService = null;
      this.context.unbindService(this.mConn);
    }
    cancelNotificationCall();
  }

  /**
   * Sends only the message code, with no replyTo and no data. When not connected, the obtained
   * message is dropped.
   */
  void sendEvent()
  {
    try
    {
      Message msgFromClient = Message.obtain(null, MessengerService.MSG_SHOW_PERMISSION_DIALOG);
      if (this.isConn)
        this.mService.send(msgFromClient);
      return;
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }
}
