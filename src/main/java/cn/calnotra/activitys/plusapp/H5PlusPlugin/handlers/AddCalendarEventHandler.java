/*
 * Adds, updates or deletes a system calendar event on behalf of a web page. It then reports back
 * through the page's callback id with either the event identifier or an errorDesc. The request
 * array holds the callback id and a JSON string, which Gson maps onto CalendarBean. Its operation
 * field selects save or modify, which share one path, or delete. Before writing an event, the code
 * finds the calendar with the highest access level, creating a local account if there is none. It
 * then inserts or updates the event row and adds or updates its reminder rows in the same
 * provider.
 */
package cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Messenger;
import android.provider.CalendarContract;

import cn.calnotra.activitys.plusapp.H5PlusPlugin.SimbaPluginHandler;
import cn.calnotra.util.RegexUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCalendarEventHandler implements SimbaPluginHandler{

	//日历账户的URL
	private static String CALANDER_URL = "content://com.android.calendar/calendars";
	//日历事件的URL
	private static String CALANDER_EVENT_URL = "content://com.android.calendar/events";
	//日历提醒的URL
	private static String CALANDER_REMIDER_URL = "content://com.android.calendar/reminders";
	//日历名称
	private static String CALENDARS_NAME = "Simba";
	//账户名
	private static String CALENDARS_ACCOUNT_NAME = "calendar-account@mail.example";
	//账户名类型
	private static String CALENDARS_ACCOUNT_TYPE = "com.android.exchange";
	//账户显示名称
	private static String CALENDARS_DISPLAY_NAME = "Simba";
	//日历循环周期
	private static final int REPEAT_CYCLE_DAILY = 1;//日
	/**
	 * Codes 1 to 4 become RRULE frequencies in addCalendarEvent. Any other value, 0 included,
	 * leaves the event non-recurring.
	 */
	private static final int REPEAT_CYCLE_WEEKLY = 2;//周
	private static final int REPEAT_CYCLE_MONTHLY = 3;//月
	private static final int REPEAT_CYCLE_YEARLY = 4;//年


	/**
	 * The Messenger form does nothing. The plugin calls the two-argument form for calendar
	 * requests.
	 */
	@Override
	public void callback(IWebview pWebview, JSONArray array, Messenger mService) {

	}

	@Override
	public void callback(IWebview pWebview, JSONArray array) {
		// Index 0 is the page's callback id and index 1 the event JSON. optString yields an empty
		// string rather than throwing when either is missing.
		String callBackID = array.optString(0);
		String eventJson = array.optString(1);//json字符串
		LogUtils.d(array);

		CalendarBean bean = null;
		// Any parse exception is swallowed and leaves bean null, which the next check reports as a
		// parameter error.
		try {
			bean = new Gson().fromJson(eventJson, CalendarBean.class);
		}catch (Exception e){
		}

		if (bean == null || bean.operation == null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("errorDesc", "参数有误");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSUtil.execCallback(pWebview, callBackID, jsonObject, JSUtil.ERROR, false);
			return;
		}

		String operation = bean.operation;

		// An operation other than these three produces no callback at all.
		switch (operation) {
			case "save":
				addCalendarEvent(pWebview, callBackID, bean);
				break;
			case "delete":
				deleteCalendarEvent(pWebview, callBackID, RegexUtils.getLong(bean.identifier));
				break;
			// modify and save share one method, where a null identifier means insert and any other
			// identifier means update.
			case "modify":
				addCalendarEvent(pWebview, callBackID, bean);
				break;
		}

	}

	//自定义的日历事件实体类
	class CalendarBean{
		public String title;//事件标题
		public String location;//地点
		public String notes;//事件详情描述
		public String identifier;//事件id
		public boolean allDay;//是否是全天事件
		/**
		 * Both times are epoch milliseconds, since addCalendarEvent feeds them to
		 * Calendar.setTimeInMillis.
		 */
		public long startDate;//起始时间
		public long endDate;//结束时间
		public int repeat;//循环周期
		/**
		 * 0 means no reminder. A negative value is negated before it is stored, so -15 and 15 both
		 * give a 15-minute reminder.
		 */
		public int alarm;//事件提前通知的时间,单位为分钟
		public String operation;//事件操作的类型
	}

	/**
	 * 检查是否存在日历账户，如果存在则返回按访问级别升序排列后最后一个账户的id
	 * -1则表示系统不存在日历账户
	 */
	private static int checkCalendarAccount(Context context) {
		// Sorting by access level ascending puts the highest level last. With two calendars at
		// levels A < B, moveToLast selects B and its _ID is returned.
		Cursor cursor = context.getContentResolver().query(Uri.parse(CALANDER_URL), null,
				null, null, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " ASC ");
		try {
			if (cursor == null) {
				return -1;
			}
			int count = cursor.getCount();
			if (count > 0) { // 存在现有账户，取最后一个账户的id返回
				cursor.moveToLast();
				return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
			} else {
				return -1;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 添加一个新账户，如果添加成功返回该账户的id,-1表示失败
	 */
	private static long addCalendarAccount(Context context) {
		// 本地时间
		TimeZone timeZone = TimeZone.getDefault();

		ContentValues value = new ContentValues();

		value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
		value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
		value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
		value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
		value.put(CalendarContract.Calendars.VISIBLE, 1);
		value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
		value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.CalendarEntity.CAL_ACCESS_ROOT);
		value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
		value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
		value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
		value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

		Uri calendarUri = Uri.parse(CALANDER_URL);
		// The calendar provider accepts inserts into the calendars table only from a sync adapter,
		// so the URI carries CALLER_IS_SYNCADAPTER together with the account name and type.
		calendarUri = calendarUri
				.buildUpon()
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
				.build();

		Uri result = context.getContentResolver().insert(calendarUri, value);
		// The new row's id is the last path segment of the returned URI. A null result is reported
		// as -1.
		return result == null ? -1 : ContentUris.parseId(result);
	}

	//检测是否添加账户，如果不存在则添加
	private static int checkAndAddCalendarAccount(Context context){
		int oldId = checkCalendarAccount(context);

		if(oldId < 0){
			long addId = addCalendarAccount(context);
			if(addId >= 0){
				// After a successful insert the id comes from a fresh query, so the result is
				// whichever calendar sorts last by access level, not addId itself.
				return checkCalendarAccount(context);
			}else {
				return -1;
			}
		}else {
			return oldId;
		}
	}

	//添加日历事件
	private static void addCalendarEvent(IWebview pWebview, String callBackID, CalendarBean bean) {
		JSONObject jsonObject = new JSONObject();
		try {
			// 获取日历账户
			int calId = checkAndAddCalendarAccount(pWebview.getContext());
			if(calId < 0){ //获取本地账户失败
				jsonObject.put("errorDesc", "获取本地账户失败");
				JSUtil.execCallback(pWebview, callBackID, jsonObject, JSUtil.ERROR, false);
				return;
			}

			ContentValues event = new ContentValues();
			event.put(CalendarContract.Events.TITLE, bean.title);
			event.put(CalendarContract.Events.DESCRIPTION, bean.notes);
			event.put(CalendarContract.Events.CALENDAR_ID, calId);

			long start,end;

			Calendar mCalendar = Calendar.getInstance() ;

			// 全天事件的起止时间加8小时
			if (!bean.allDay) {
				mCalendar.setTimeInMillis(bean.startDate);
				start = mCalendar.getTime().getTime();
				mCalendar.setTimeInMillis(bean.endDate);
				end = mCalendar.getTime().getTime();
			} else {
				mCalendar.setTimeInMillis(bean.startDate + 28800000);
				start = mCalendar.getTime().getTime();
				mCalendar.setTimeInMillis(bean.endDate + 28800000);
				end = mCalendar.getTime().getTime();
			}

			// Equal start and end times pass this check; only an end strictly before the start is
			// rejected.
			if(end < start){ // 结束时间小于起始时间:无效
				jsonObject.put("errorDesc", "时间设置有误");
				JSUtil.execCallback(pWebview, callBackID, jsonObject, JSUtil.ERROR, false);
				return;
			}

			event.put(CalendarContract.Events.DTSTART, start);
			event.put(CalendarContract.Events.DTEND, end);
			switch (bean.repeat) {
				case REPEAT_CYCLE_DAILY:
					event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;WKST=SU");
					break;
				case REPEAT_CYCLE_WEEKLY:
					event.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;WKST=SU");
					break;
				case REPEAT_CYCLE_MONTHLY:
					event.put(CalendarContract.Events.RRULE, "FREQ=MONTHLY;WKST=SU");
					break;
				case REPEAT_CYCLE_YEARLY:
					event.put(CalendarContract.Events.RRULE, "FREQ=YEARLY;WKST=SU");
					break;

				default:
					break;
			}
			// ALL_DAY is written only when true, so an update never clears an existing all-day
			// flag.
			if(bean.allDay){//是否是全天事件
				event.put(CalendarContract.Events.ALL_DAY,1);
			}
			if (bean.alarm != 0) { // 设置了提醒
				event.put(CalendarContract.Events.HAS_ALARM, 1);
			}
			else{
				event.put(CalendarContract.Events.HAS_ALARM, 0);
			}
			// The event time zone is fixed rather than taken from the device.
			event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");//这个是时区，必须有，

			Uri newEvent;
			String identifier;
			//如果为空，则添加日历事件，否则更新日历事件
			if(bean.identifier == null){
				newEvent = pWebview.getContext().getContentResolver().insert(Uri.parse(CALANDER_EVENT_URL),event);
				if (newEvent == null) { // 添加日历事件失败直接返回
					jsonObject.put("errorDesc", "添加日历事件失败");
					JSUtil.execCallback(pWebview, callBackID, jsonObject, JSUtil.ERROR, false);
					return;
				}
				// Takes the text after the events URL and its slash. A returned URI of
				// .../events/42 gives "42", which assumes the provider echoes the same prefix.
				identifier = newEvent.toString().substring(CALANDER_EVENT_URL.length()+1,newEvent.toString().length());
			}else {
				// Updates by the numeric form of the page's identifier. Zero updated rows is
				// reported with the same message as a failed insert.
				newEvent = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, RegexUtils.getLong(bean.identifier));
				int i = pWebview.getContext().getContentResolver().update(newEvent,event,null,null);
				if(i <= 0){
					jsonObject.put("errorDesc", "添加日历事件失败");
					JSUtil.execCallback(pWebview, callBackID, jsonObject, JSUtil.ERROR, false);
					return;
				}
				identifier = bean.identifier;
			}

			// 主要提醒设置
			if (bean.alarm != 0) {
				// 事件提醒
				ContentValues values = new ContentValues();
				// parseId works on both branches' URIs, because each ends in the event id.
				values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent)); // 事件id
				if(bean.alarm < 0){
					bean.alarm = -bean.alarm;
				}
				values.put(CalendarContract.Reminders.MINUTES, bean.alarm); // 提前多少分钟有提醒
				values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

				// A new event gets one inserted reminder. An existing event goes through
				// changeRemander, which updates matching reminder rows or adds one.
				if(bean.identifier == null){
					Uri uri = pWebview.getContext().getContentResolver().insert(Uri.parse(CALANDER_REMIDER_URL), values);
					LogUtils.d(uri);
					if (uri == null) { // 添加闹钟提醒失败直接返回
						jsonObject.put("errorDesc", "添加闹钟提醒失败");
						JSUtil.execCallback(pWebview, callBackID, jsonObject, JSUtil.ERROR, false);
						return;
					}
				}else{
					LogUtils.d(bean.alarm);
					changeRemander(pWebview.getContext(), bean.identifier, values);
				}

			}

			// With alarm 0 no reminder row is written or changed, and the page still receives the
			// identifier.
			jsonObject.put("identifier", identifier);
			JSUtil.execCallback(pWebview, callBackID, jsonObject, JSUtil.OK, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}


	/**
	 * Scans every reminder row and compares its EVENT_ID as a string with event_id. It updates
	 * each match by the row's _id, and inserts one new reminder only if nothing matched.
	 */
	public static void changeRemander(Context context, String event_id,ContentValues values){
		Cursor cursor = context.getContentResolver().query(Uri.parse(CALANDER_REMIDER_URL), null,
				null, null, null);
		try {
			if (cursor == null) {
				return ;
			}
			boolean found = false;
			int count = cursor.getCount();
			if(count > 0){
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String id = cursor.getString(cursor.getColumnIndex(CalendarContract.Reminders.EVENT_ID));
					LogUtils.d(id);
					if(id.equals(event_id)){
						found = true;
						int _id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
						Uri updateUri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, _id);
						int i = context.getContentResolver().update(updateUri,values,null,null);
						// An update result of -1 stops the scan and skips the insert below.
						if(i == -1){
							return;
						}
					}
					cursor.moveToNext();
				}
			}
			if(!found){
				context.getContentResolver().insert(Uri.parse(CALANDER_REMIDER_URL), values);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void deleteCalendarEvent(IWebview pWebview, String callBackID,long eventid){
		// Deletes by the event's numeric id. Zero deleted rows gives an error callback; otherwise
		// the page receives an empty JSON object as success.
		Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventid);
		int rows = pWebview.getContext().getContentResolver().delete(deleteUri, null, null);
		JSONObject jsonObject = new JSONObject();
		if (rows <= 0) {
			LogUtils.d("失败");
			try {
				jsonObject.put("errorDesc", "删除日历事件失败");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSUtil.execCallback(pWebview, callBackID, jsonObject, JSUtil.ERROR, false);
		}else {
			LogUtils.d("成功");
			JSUtil.execCallback(pWebview, callBackID, jsonObject, JSUtil.OK, false);
		}
	}

}
