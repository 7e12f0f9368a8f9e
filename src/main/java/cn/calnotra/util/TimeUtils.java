/*
 * Formats dates and times for chat, file and list displays. Epoch values are turned into Date
 * objects, and the code then chooses among fixed SimpleDateFormat instances by how many calendar
 * days back a moment lies. It also renders durations as minutes and seconds. The formatters are
 * static and built once, and most are pinned to GMT+8 in the static block. parseDate(Date, int) is
 * the core: the TYPE_ constants pick its set of formats, and getMsgTime and getLastTime pass fixed
 * types. pullRefreshTime works in epoch seconds and creates its own formatters on each call.
 */
package cn.calnotra.util;

import com.quareto.sociax.thinksnsbase.utils.TimeHelper;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
	private static final String TAG = "TimeUtils";
	/**
	 * These codes pick a format set in parseDate(Date, int). TYPE_ONE has no case there, so it and
	 * any unknown code use the default branch.
	 */
	public static final int TYPE_DEFAULT = 0;

	public static final int TYPE_ONE = 1;

	public static final int TYPE_SHARESPACE = 2;

	public static final int TYPE_OFFLINEFILE = 3;

	public static final int TYPE_CHATCONTACT = 4;

	public static final int TYPE_CHATMESSAGE = 5;

	/**
	 * SimpleDateFormat treats only A-Z and a-z as pattern letters, so these two patterns print
	 * their text literally and ignore the date.
	 */
	private static final SimpleDateFormat yesterdaySdf = new SimpleDateFormat("昨天");
	private static final SimpleDateFormat beforeYesterdaySdf = new SimpleDateFormat("前天");

	private static final SimpleDateFormat todayRecentSdf = new SimpleDateFormat("今天 HH:mm");
	private static final SimpleDateFormat yesterdayRecentSdf = new SimpleDateFormat("昨天 HH:mm");
	private static final SimpleDateFormat beforeYesterDayRecentSdf = new SimpleDateFormat("前天 HH:mm");

	private static final SimpleDateFormat dateChatSdf = new SimpleDateFormat("HH:mm");
	private static final SimpleDateFormat yesterdayChatSdf = new SimpleDateFormat("昨天 HH:mm");
	private static final SimpleDateFormat beforeYesterDayChatSdf = new SimpleDateFormat("前天 HH:mm");

	private static final SimpleDateFormat otherRecentSdf = new SimpleDateFormat("MM月dd日 HH:mm");
	private static final SimpleDateFormat otherFileSdf = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat otherChatSdf = new SimpleDateFormat("M月d日");

	private static final SimpleDateFormat monthformat = new SimpleDateFormat("MM-dd");
	private static final SimpleDateFormat MSformat = new SimpleDateFormat("mm:ss");
	private static final SimpleDateFormat currentSdf = new SimpleDateFormat("MM-dd HH:mm:ss:SSS");
	private static final SimpleDateFormat timeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * These two fill TYPE_CHATMESSAGE's last two slots and also back parseStandartDate.
	 */
	private static final SimpleDateFormat standardCurrentSdf = new SimpleDateFormat("MM-dd HH:mm");
	private static final SimpleDateFormat standardTimeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	static {
		// The thirteen formatters set here print in GMT+8 whatever the device zone is. All of them
		// are static and shared by every caller.
		todayRecentSdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		yesterdayRecentSdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		beforeYesterDayRecentSdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		dateChatSdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		yesterdayChatSdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		beforeYesterDayChatSdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		otherRecentSdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		otherFileSdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		otherChatSdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		monthformat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		MSformat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		currentSdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		timeSdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
	}
	
	
	public static Date getNowTime() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}

	/**
	 * Values up to 10^15 are used directly as epoch milliseconds, while 2000000000000000 becomes
	 * 2000000000000.
	 */
	public static Date getDate(long time) {
		Date date = null;
		try {
			// Values this large are taken to be microseconds.
			if (time > 1000000000000000L) {
				time = time / 1000;
			}
			date = new Date(time);
		} catch (Exception e) {
			e.printStackTrace();
			date = Calendar.getInstance().getTime();
		}
		return date;
	}

	public static SimpleDateFormat getChatSdf() {
		return otherChatSdf;
	}

	public static String getMsgTime(Date date) {
		String dateStr = "";
		// Null gives an empty string; otherwise the TYPE_CHATMESSAGE set of parseDate is used.
		if (date != null) {
			dateStr =parseDate(date, TYPE_CHATMESSAGE);
		}
		return dateStr;
	}

	public static String getMsgOnlyTime(Date date) {
		String dateStr = "";
		if (date != null) {
			dateStr = dateChatSdf.format(date);
		}
		return dateStr;
	}
	
	public static String getMsgTime(long time) {
		// Always prints month, day and time in GMT+8, with no relative day labels, unlike the Date
		// overload.
		return otherRecentSdf.format(getDate(time));
	}

	public static String getyymmddTime(long time) {
		return otherFileSdf.format(getDate(time));
	}

	public static String getNowTimeStr() {
		return "";
	}
	
	public static String getNowOnlyTimeStr() {
		return getMsgOnlyTime(getNowTime());
	}

	public static String getMsgHourFormatStr(Date date, int type) {
		// TYPE_DEFAULT prints the time with the literal day label from todayRecentSdf; every other
		// type prints plain HH:mm.
		if (type == TYPE_DEFAULT) {
			return todayRecentSdf.format(date);
		} else {
			return dateChatSdf.format(date);
		}

	}

	public static String getMsgMonthHourFormatStr(Date date) {
		return otherChatSdf.format(date);
	}

	public static int isTodayOrYesterDay(Date date) {
		Calendar c = Calendar.getInstance();
		Date today = c.getTime();

		// Both dates go through yyyy-MM-dd in the device's default zone. The result is 1 for the
		// same calendar day and 0 for any other day.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		if (format.format(today).equals(format.format(date))) {
			return 1;
		}

		return 0;
	}

	public static String parseDate(long date) {
		Date time = getDate(date);
		// Gives the full yyyy-MM-dd HH:mm:ss in GMT+8, after getDate's microsecond check.
		return timeSdf.format(time);
	}

	public static String parseDate(Date createTime, int type) {
		String s = "";

		// There are five slots: today, yesterday, the day before, earlier this year, and earlier
		// years. Slot five stays yyyy-MM-dd except for TYPE_CHATMESSAGE.
		SimpleDateFormat datesdf1 = todayRecentSdf;
		SimpleDateFormat datesdf2 = yesterdayRecentSdf;
		SimpleDateFormat datesdf3 = beforeYesterDayRecentSdf;
		SimpleDateFormat datesdf4 = otherRecentSdf;
		SimpleDateFormat datesdf5 = otherFileSdf;

		switch (type) {
		case TYPE_DEFAULT:
			break;
		case TYPE_SHARESPACE:
			datesdf1 = todayRecentSdf;
			datesdf2 = yesterdayRecentSdf;
			datesdf3 = beforeYesterDayRecentSdf;
			datesdf4 = monthformat;
			break;
		case TYPE_OFFLINEFILE:
			datesdf1 = todayRecentSdf;
			datesdf2 = yesterdayRecentSdf;
			datesdf3 = beforeYesterDayRecentSdf;
			datesdf4 = monthformat;
			break;
		case TYPE_CHATCONTACT:
			datesdf1 = dateChatSdf;
			datesdf2 = yesterdaySdf;
			datesdf3 = beforeYesterdaySdf;
			datesdf4 = monthformat;
			break;
		case TYPE_CHATMESSAGE:
			datesdf1 = dateChatSdf;
			datesdf2 = yesterdayRecentSdf;
			datesdf3 = beforeYesterDayRecentSdf;
			datesdf4 = standardCurrentSdf;
			datesdf5 = standardTimeSdf;
			break;
		default:
			datesdf1 = dateChatSdf;
			datesdf2 = yesterdayChatSdf;
			datesdf3 = beforeYesterDayChatSdf;
			datesdf4 = monthformat;
			break;
		}
		
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(createTime);
			
			long create = calendar.getTimeInMillis();
			
			int midYear = calendar.get(Calendar.YEAR);
			
			Calendar now = Calendar.getInstance();
			
			int currentYear = now.get(Calendar.YEAR);
			
			// Milliseconds elapsed since the start of today.
			long ms = (now.get(Calendar.HOUR_OF_DAY) * 3600 + 
					   now.get(Calendar.MINUTE) * 60 + 
					   now.get(Calendar.SECOND)) * 1000;
			
			long ms_now = now.getTimeInMillis();
			
			// Buckets count back from local midnight, not in 24-hour steps. At 09:00 ms is
			// 32400000, so a moment 10 hours earlier (36000000 ms) falls into slot two. A future
			// createTime gives a negative difference and lands in slot one.
			if (ms_now - create < ms) {
				s = datesdf1.format(createTime);	
				
			} else if (ms_now - create < 86400000L + ms) {
				s = datesdf2.format(createTime);	
			
			} else if (ms_now - create < 172800000L + ms) {
				s = datesdf3.format(createTime);	
				
			} else if (midYear == currentYear) {
				s = datesdf4.format(createTime);
				
			} else {
				s = datesdf5.format(createTime);
			}
			
		} catch (Exception e) {
			// Any failure, such as a null createTime reaching setTime, returns the empty string.
			e.printStackTrace();
		}
		return s;
	}
	
	public static boolean comparent(Date date1, Date date2) {

		// The result is true when either date is null, or when date2 is more than 180000 ms (three
		// minutes) after date1. Equal dates or an earlier date2 give false.
		boolean bool = true;

		if (date1 != null && date2 != null) {

			Calendar calendar = Calendar.getInstance();

			calendar.setTime(date1);

			long time1 = calendar.getTimeInMillis();

			calendar.setTime(date2);

			long time2 = calendar.getTimeInMillis();

			int jiange = 3 * 60 * 1000;

			if (time2 - time1 > jiange) {

				bool = true;

			} else {

				bool = false;
			}
		}
		return bool;
	}

	public static String getLastTime(Date dt) {
		// TYPE_ONE falls into the default branch: HH:mm for today, labelled times for the two
		// previous days, and MM-dd earlier this year.
		return parseDate(dt, TYPE_ONE);
	}

	public static long getTime(String date) {
	    long millis = 0;
		try {
			// Dashes become slashes so the deprecated Date.parse can read forms like yyyy/MM/dd.
			// Null or unparsable input yields 0, because every exception and error is swallowed.
			Date sd = new Date(Date.parse(date.replaceAll("-", "/")));
			millis = sd.getTime();
		} catch (Exception | Error e) {
		}
		return millis;
	}

	public static String convertMilliSecondToMinute2(int millisencond) {
		// Gives whole minutes and leftover whole seconds, each padded by getNum, so 125500 ms
		// gives "02:05".
		int minute = millisencond / (60 * 1000);
		int mSecond = millisencond - minute * (60 * 1000);
		mSecond = mSecond / 1000;
		return getNum(minute) + ":" + getNum(mSecond);
	}

	public static String convertSecondToMinute2(int second) {
		// 90 seconds gives "01:30". Minutes are never folded into hours, so 3600 gives "60:00".
		int minute = second / 60;
		int mSecond = second - minute * 60;
		return getNum(minute) + ":" + getNum(mSecond);

	}

	public static String getNum(int time) {
		// 7 gives "07", while 12 stays "12".
		return time >= 10 ? "" + time : "0" + time;
	}

	public static String getTimestamp() {
		Timestamp ts = new Timestamp(System.currentTimeMillis());
		return String.valueOf(ts.getTime());
	}

	public static String parseStandartDate(Date date) {
	    
	    Calendar calendar = Calendar.getInstance();
	    // The year is omitted only when date falls in the current year, judged by the default-zone
	    // Calendar.
	    int currentYear = calendar.get(Calendar.YEAR);
	    
	    Calendar c = Calendar.getInstance();
        c.setTime(date);
        int midYear = c.get(Calendar.YEAR);
        if (midYear == currentYear) {
            return standardCurrentSdf.format(date);
        } else {
            return standardTimeSdf.format(date);
        }
        
	}
	
    public static String pullRefreshTime(int yourTimestamp)
    {
        // Takes epoch seconds. TimeHelper's day, month and year strings are parsed as integers; if
        // one parse fails, the fields not yet assigned stay 0.
        long yourTimestampValue  = yourTimestamp;
        long todayTimestamp      = System.currentTimeMillis()/1000;
        long GapTimestmap        = todayTimestamp - yourTimestampValue;
        // 28800 is eight hours and 86400 a day, in seconds; the year start is taken in GMT+8.
        long todayTimestamp_0    = todayTimestamp+28800;
        todayTimestamp_0         = todayTimestamp_0%86400;
        Calendar yearStart       = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        yearStart.set(yearStart.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        yearStart.set(Calendar.MILLISECOND, 0);
        // Seconds since GMT+8 midnight on January 1 of the current year; gaps smaller than this
        // are printed without the year.
        long todayYearZeroStr    = todayTimestamp - yearStart.getTimeInMillis()/1000;

        int  TDay   = 0;
        int  CDay   = 0;
        int  TMonth = 0;
        int  CMonth = 0;
        int  TYear  = 0;
        int  CYear  = 0;
        try
        {
        TDay   = Integer.parseInt(TimeHelper.getDay(yourTimestampValue));
        CDay   = Integer.parseInt(TimeHelper.getDay(todayTimestamp));
        TMonth = Integer.parseInt(TimeHelper.getMonth(yourTimestamp));
        CMonth = Integer.parseInt(TimeHelper.getMonth(todayTimestamp));
        TYear  = Integer.parseInt(TimeHelper.getYear(yourTimestamp));
        CYear  = Integer.parseInt(TimeHelper.getYear(todayTimestamp));
        }
        catch(Exception ex)
        {

        }
        String timeStr = null;


        // The relative checks come first, so a 150 s gap prints 2 followed by the minutes suffix
        // whatever the calendar day is. A negative gap skips both and goes to the calendar checks.
        if(GapTimestmap >= 0 && GapTimestmap <60){timeStr = "刚刚";}
        else if(GapTimestmap >= 60 && GapTimestmap < 3600){timeStr = GapTimestmap/60+"分钟前";}
        else if(CDay ==TDay &&CMonth==TMonth&& TYear ==CYear)
        {
            if(GapTimestmap >= 3600 && GapTimestmap <= 86400)
            {
                SimpleDateFormat sdf = new SimpleDateFormat("今日HH:mm");
                // Multiplying by 1000L widens the int seconds to long before the product is
                // formed, so it cannot overflow.
                Date date = new Date(yourTimestamp*1000L);
                timeStr = sdf.format(date);
            }
        }
        else if(CDay-TDay ==1&&CMonth==TMonth&& TYear ==CYear)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("昨日HH:mm");
            Date date = new Date(yourTimestamp*1000L);
            timeStr = sdf.format(date);
        }
        else if(CDay-TDay ==2&&CMonth==TMonth&& TYear ==CYear)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("前天HH:mm");
            Date date = new Date(yourTimestamp*1000L);
            timeStr = sdf.format(date);
        }
        else if(GapTimestmap <todayYearZeroStr )
        {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            Date date = new Date(yourTimestamp*1000L);
            timeStr = sdf.format(date);
        }
        else
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date(yourTimestamp*1000L);
            timeStr = sdf.format(date);
        }
        return timeStr;
    }
}
