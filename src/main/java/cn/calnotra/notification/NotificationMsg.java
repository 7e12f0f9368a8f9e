/*
 * Builds chat-message, push-message and send-failure notifications. notificationMsg filters a chat
 * message, renders preview text from its type, picks a large icon from its contact type and hands
 * off to showMultiMsgNotify. That method reads MsgQueue counts to either keep the single-sender
 * text or collapse everything into a summary that opens MainActivity. Chat and push entries share
 * id CHATNOTIFITAG, so each post replaces the previous one, while send failures use MSGSENDFAIL.
 * newBaseNotify is the common builder, and NotificationCall uses it too.
 */
package cn.calnotra.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.MainActivity;
import cn.calnotra.activitys.chat.ChatActivity;
import cn.calnotra.activitys.notice.BusiMsgListActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.PushMessageBean;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.ATCacheManager;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.CurrentChatData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.image.Bitmaphelper;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.BadeNumberUtil;
import cn.calnotra.util.SystemSetSharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.view.widget.emojitextview.ChatContentTextUtil;
import cn.calnotra.view.widget.emojitextview.Smileyhelper;

import com.nostra13.universalimageloader.core.ImageLoader;

public class NotificationMsg
{
  /**
   * Shared by chat and push notifications; cancelSysMsgNotify cancels this same id.
   */
  public static final int CHATNOTIFITAG = 2;
  public static final int MSGSENDFAIL = 8;
  private static final String TAG = NotificationMsg.class.getSimpleName();
  private static NotificationMsg instance = new NotificationMsg();
  /**
   * Replaced on every post; only the most recent builder is kept.
   */
  private NotificationCompat.Builder mBuilder;
  private MsgQueue msgQueue = MsgQueue.getInstance();
  /**
   * Both fields are read once, when the static instance is created at class load.
   */
  private Context mContext = SimbaApplication.mContext;
  private NotificationManager mNotifyManager = (NotificationManager)this.mContext.getSystemService("notification");

  private NotificationMsg()
  {
  }

  public static NotificationMsg getInstance()
  {
    if (instance == null)
      instance = new NotificationMsg();
    return instance;
  }

  /**
   * Prefixes the has_at_my_msg string when ATCacheManager reports the message, and otherwise
   * returns the content unchanged.
   */
  private static String addAtMy(String content, SimbaChatMessage msg)
  {
    if (ATCacheManager.getInstance().isContainsValue(msg))
      content = SimbaApplication.mContext.getString(R.string.has_at_my_msg) + content;
    return content;
  }

  /**
   * The parameter order differs from the setter order: ticker is the third argument and title the
   * sixth. The timestamp is the moment of the call.
   */
  public static NotificationCompat.Builder newBaseNotify(Context ctx, int smallIcon, String ticker, Bitmap large, PendingIntent pi, String title, String content)
  {
    return new NotificationCompat.Builder(ctx).setContentTitle(title).setWhen(System.currentTimeMillis()).setContentText(content).setSmallIcon(smallIcon).setContentIntent(pi).setLargeIcon(large).setTicker(ticker);
  }

  /**
   * Three cases. For example, 3 senders and 7 messages give the app name, "有3个联系人给你发过来7条消息" and a
   * MainActivity intent with chldid 1. One sender with 4 messages gives name "(4条新消息)", and the
   * content becomes a generic line unless detail display is on. A single message keeps the
   * caller's text.
   */
  private void showMultiMsgNotify(String title, String name, String content, Bitmap large, Intent intent)
  {
    if (SystemSetSharePrefs.getNewMsgNotify())
    {
      int msgCount = this.msgQueue.getCount();
      int sendMsgCount = this.msgQueue.getSenderCount();
      if (sendMsgCount > 1)
      {
        name = SimbaApplication.mContext.getResources().getString(pro.simba.imsdk.R.string.app_name);
        content = "有" + sendMsgCount + "个联系人给你发过来" + msgCount + "条消息";
        large = Bitmaphelper.getRoundedCornerBitmapbAastrict(BitmapFactory.decodeResource(SimbaApplication.mContext.getResources(), com.yixia.camera.R.drawable.ic_launcher), 0);
        intent = new Intent(SimbaApplication.mContext, MainActivity.class);
        intent.putExtra("chldid", 1);
      }
      else if ((msgCount > 1) && (sendMsgCount == 1))
      {
        name = name + "(" + msgCount + "条新消息)";
        if (!SystemSetSharePrefs.getNewMsgNotifyDetail())
          content = "你收到一条新消息";
      }
      // With request code 0 and FLAG_UPDATE_CURRENT, intents for the same activity reuse one
      // PendingIntent, and its extras are overwritten by the latest post.
      PendingIntent resultPendingIntent = PendingIntent.getActivity(this.mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      this.mBuilder = newBaseNotify(this.mContext, com.yixia.camera.R.drawable.ic_launcher, title, large, resultPendingIntent, name, content);
      Notification notification = this.mBuilder.build();
      // Tapping the notification removes it.
      notification.flags |= Notification.FLAG_AUTO_CANCEL;
      // The queue count is attached as a badge number before posting.
      BadeNumberUtil.getInstance().sendToXiaoMi(notification, MsgQueue.getInstance().getCount());
      this.mNotifyManager.notify(CHATNOTIFITAG, notification);
    }
  }

  /**
   * Clears both the chat-summary and send-failure entries.
   */
  public void cancelChatNotify()
  {
    cancelNotify(CHATNOTIFITAG);
    cancelNotify(MSGSENDFAIL);
  }

  /**
   * A null manager is skipped, and any exception from cancel is only logged.
   */
  public void cancelNotify(int id)
  {
    if (this.mNotifyManager != null)
    {
      try
      {
        this.mNotifyManager.cancel(id);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public void cancelNotifyAll()
  {
    if (this.mNotifyManager != null)
    {
      try
      {
        this.mNotifyManager.cancelAll();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public void cancelSysMsgNotify()
  {
    cancelNotify(CHATNOTIFITAG);
  }

  public void notificationMsg(SimbaChatMessage msg)
  {
    // Skips null and sync messages. Own messages pass only when their session id equals the
    // current user's id.
    if ((msg == null) || ((msg.isMyTalk()) && (msg.mSessionid != GlobalVarData.getInstance().getCurrentSimbaId())) || (msg.isSyncMsg()))
      return;
    ChatContactBean contact = CurrentChatData.getInstance().getCurrentChatContact();
    // No notification while the chat for this contact is the one currently open.
    if ((contact != null) && (contact.equals(msg.getContact())))
      return;
    if (!SystemSetSharePrefs.getNewMsgNotify())
      return;
    // Removes earlier entries before posting; cancelSysMsgNotify repeats id 2, which
    // cancelChatNotify has already cleared.
    cancelChatNotify();
    cancelSysMsgNotify();
    Intent resultIntent = new Intent(SimbaApplication.mContext, ChatActivity.class);
    resultIntent.putExtra("msgid", msg.msgid);
    // These flags start an activity from a non-activity context and replace any existing task.
    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    String title = "新消息";
    String content;
    // Types 1, 6, 8, 11, 12 and 13 show their text with smileys filtered, and group messages
    // convert @ tags first. Type 7 shows its content, or a bracket label when empty. Other listed
    // types map to fixed labels, and anything else gets the unknown-type label.
    switch (msg.mMsgType)
    {
    case 1:
    case 6:
    case 8:
    case 11:
    case 12:
    case 13:
      content = Smileyhelper.getInstance().filterSmileyText(msg.mContent);
      if (msg.mContactType == ContactType.GROUPTYPE)
        content = Smileyhelper.getInstance().filterSmileyText(ChatContentTextUtil.convertAtTag(msg.mContent));
      break;
    case 2:
      content = "[图片]";
      break;
    case 3:
      content = "[语音]";
      break;
    case 4:
      content = "[位置]";
      break;
    case 7:
      if (TextUtil.isEmpty(msg.mContent))
      {
        content = "[文件]";
        break;
      }
      content = msg.mContent;
      break;
    case 9:
      content = "[视频]";
      break;
    case 14:
      content = "[应急会商邀请]";
      break;
    default:
      content = "[未知消息类型]";
      break;
    }
    // Stays null for contact types other than user and group.
    Bitmap large = null;
    String name = msg.getContactName();
    resultIntent.putExtra("contacttype", msg.mContactType);
    resultIntent.putExtra("jump_type", 1);
    switch (msg.mContactType)
    {
    case ContactType.USERTYPE:
      // A session id equal to the current user's id gets the device face instead of a user avatar.
      if (msg.mSessionid == GlobalVarData.getInstance().getCurrentSimbaId())
        large = Bitmaphelper.getRoundedCornerBitmapbAastrict(BitmapFactory.decodeResource(SimbaApplication.mContext.getResources(), R.drawable.face_pc_device), 0);
      else
        large = Bitmaphelper.getRoundedCornerBitmapbAastrict(SimbaImageLoader.getBitmapByUserId(msg.mSessionid), 0);
      resultIntent.putExtra("userid", msg.mSessionid);
      if (!TextUtil.isEmpty(name))
        content = name + ": " + content;
      break;
    case ContactType.GROUPTYPE:
      resultIntent.putExtra("groupid", msg.mSessionid);
      GroupBean group = GroupCacheManager.getInstance().getGroup(msg.mSessionid);
      // The icon is chosen in this order: the group picture, loaded synchronously on the calling
      // thread; then the department icon; then the organization icon; then the default group face.
      if ((group != null) && (!TextUtil.isEmpty(group.picUrl)))
        large = Bitmaphelper.getRoundedCornerBitmapbAastrict(ImageLoader.getInstance().loadImageSync(group.picUrl), 0);
      else if ((group != null) && (group.type == GroupBean.DEPARTGROUPTYPE))
        large = Bitmaphelper.getRoundedCornerBitmapbAastrict(BitmapFactory.decodeResource(SimbaApplication.mContext.getResources(), R.drawable.icon_depart), 0);
      else if ((group != null) && (group.type == GroupBean.ORGGROUPTYPE))
        large = Bitmaphelper.getRoundedCornerBitmapbAastrict(BitmapFactory.decodeResource(SimbaApplication.mContext.getResources(), R.drawable.icon_enter), 0);
      else
        large = Bitmaphelper.getRoundedCornerBitmapbAastrict(BitmapFactory.decodeResource(SimbaApplication.mContext.getResources(), R.drawable.face_group), 0);
      // Type 7 group messages get neither the sender prefix nor the @ marker.
      if (msg.mMsgType != 7)
      {
        String userName = UserCacheManager.getInstance().getNickName(msg.mFromId);
        if (!TextUtil.isEmpty(userName))
          content = userName + ": " + content;
        content = addAtMy(content, msg);
      }
      break;
    default:
      break;
    }
    title = title.trim();
    if (title.length() > 100)
      title = title.substring(0, 100);
    // title becomes the ticker and name becomes the content title.
    showMultiMsgNotify(title, name, content, large, resultIntent);
  }

  /**
   * Unlike the chat path, this ignores the new-message setting and sets no AUTO_CANCEL flag;
   * cancelChatNotify removes it.
   */
  public void notificationMsgSendFail()
  {
    Intent resultIntent = new Intent(SimbaApplication.mContext, MainActivity.class);
    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    PendingIntent resultPendingIntent = PendingIntent.getActivity(this.mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    String title = SimbaApplication.mContext.getString(pro.simba.imsdk.R.string.app_name);
    String content = "您有消息发送失败，请查看";
    String name = SimbaApplication.mContext.getString(pro.simba.imsdk.R.string.app_name);
    Bitmap large = Bitmaphelper.getRoundedCornerBitmapbAastrict(BitmapFactory.decodeResource(SimbaApplication.mContext.getResources(), com.yixia.camera.R.drawable.ic_launcher), 0);
    this.mBuilder = newBaseNotify(this.mContext, com.yixia.camera.R.drawable.ic_launcher, title, large, resultPendingIntent, name, content);
    Notification notification = this.mBuilder.build();
    this.mNotifyManager.notify(MSGSENDFAIL, notification);
  }

  /**
   * Opens BusiMsgListActivity with the push contact and notification=true. Because it shares id 2
   * and goes through showMultiMsgNotify, the MsgQueue counts can still turn it into the
   * multi-sender summary.
   */
  public void notificationPushMsg(PushMessageBean pushMsg)
  {
    if ((pushMsg == null) || (!SystemSetSharePrefs.getNewMsgNotify()))
      return;
    Intent resultIntent = new Intent(SimbaApplication.mContext, BusiMsgListActivity.class);
    resultIntent.putExtra("busi_msg_contact", (Parcelable)pushMsg.getContact());
    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    resultIntent.putExtra("notification", true);
    String title = pushMsg.msg_type_name;
    String content = pushMsg.title;
    String name = pushMsg.msg_type_name;
    Bitmap large = Bitmaphelper.getRoundedCornerBitmapbAastrict(BitmapFactory.decodeResource(SimbaApplication.mContext.getResources(), R.drawable.img_notice), 0);
    showMultiMsgNotify(title, name, content, large, resultIntent);
  }
}
