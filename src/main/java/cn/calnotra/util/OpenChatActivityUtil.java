/*
 * Builds intents that open ChatActivity for either a one-to-one user chat or a group chat. The
 * extras carry "contacttype" 1 with "userid" for a user, or 2 with "groupid" for a group, plus an
 * optional "contactname" and "is_clear_badge". openChatActivityByContact dispatches a
 * ChatContactBean to the user or group path by its type. Each method returns silently on a null
 * context or a rejected id.
 */
package cn.calnotra.util;

import android.content.Context;
import android.content.Intent;

import cn.calnotra.activitys.chat.ChatActivity;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;

/**
 * 调用ChatActivity 开启聊天
 *
 */
public class OpenChatActivityUtil {

	/**通过ChatContactBean
	 * */
	public static void openChatActivityByContact(ChatContactBean bean,Context context){
		if(bean == null||context == null){
			return;
		}
		// A type matching neither USERTYPE nor GROUPTYPE falls through the switch and opens
		// nothing. For user contacts only the session id is passed, so no contact name reaches the
		// chat screen.
		switch (bean.type) {
		case ContactType.USERTYPE:
			openChatActivityByUser(bean.getSessionId(), context);
			break;
		
		case ContactType.GROUPTYPE:
			openChatActivityByGroup(bean.getSessionId(), bean.getContactName(), context);
			break;
		
		}
	}
	
	/**userId
	 * */
	public static void openChatActivityByUser(long userId,Context context){
		// Ids of 1 or below are rejected, so userId 1 opens nothing, whereas the group variants
		// reject only exactly 0.
		if(context  == null||userId <= 1){
			return;
		}
		Intent chatActicty = new Intent(context, ChatActivity.class);
		chatActicty.putExtra("contacttype", 1);
		chatActicty.putExtra("userid", userId);
		context.startActivity(chatActicty);

	}
	
	/**userId
	 * */
	public static void openChatActivityByUser(long userId,Context context,String title){
		if(context  == null||userId <= 1){
			return;
		}
		Intent chatActicty = new Intent(context, ChatActivity.class);
		chatActicty.putExtra("contacttype", 1);
		chatActicty.putExtra("userid", userId);
		chatActicty.putExtra("contactname", title);
		context.startActivity(chatActicty);

	}
	
	/**GroupId
	 * */
	public static void openChatActivityByGroup(long groupId,String groupName,Context context){
		
		// Only 0 is rejected here, so a negative group id still starts the activity.
		if(context  == null||groupId ==0){
			return;
		}
		Intent chatActicty = new Intent(context, ChatActivity.class);
		chatActicty.putExtra("contacttype", 2);
		chatActicty.putExtra("groupid", groupId);
		chatActicty.putExtra("contactname", groupName);
		context.startActivity(chatActicty);
	}
	
	/**GroupId
	 * */
	public static void openChatActivityByGroup(long groupId,String groupName,boolean is_clear_badge,Context context){
		
		// Identical to the three-argument variant except that it also passes the badge flag to
		// ChatActivity.
		if(context  == null||groupId ==0){
			return;
		}
		Intent chatActicty = new Intent(context, ChatActivity.class);
		chatActicty.putExtra("contacttype", 2);
		chatActicty.putExtra("groupid", groupId);
		chatActicty.putExtra("contactname", groupName);
		chatActicty.putExtra("is_clear_badge",is_clear_badge);
		context.startActivity(chatActicty);
	}
}
