/*
 * A collection of static helpers: click debouncing, dp conversion, duration and date formatting,
 * phone number normalisation, sorting of companies and call records, password visibility toggling,
 * and dialling, SMS and phone-book lookup through SimbaVoipUtils and the contacts provider. The
 * only shared state is the two debounce fields, which only isFastDoubleClick touches, under the
 * class lock.
 */
package cn.calnotra.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.CallRecordBean;
import cn.calnotra.bean.CompanyBean;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @description : 常用工具
 */
public class CommonUtil {

	/**
	 * Time of the last accepted click; rejected clicks do not move it.
	 */
	private static long lastClickTime;
	/**
	 * True from an accepted click until the main looper runs the posted reset.
	 */
	private static boolean inTap;

	/** 500 毫秒内的第二次点击算作重复点击 */
	public static synchronized boolean isFastDoubleClick() {
		if (inTap) {
			// 同一次点击里的再次检查(如 ActivityUtil 的短重载再调长重载)不算第二次点击
			return false;
		}
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		// interval >= 0 treats a clock set backwards as a fresh click and resets the timestamp.
		if (interval >= 0 && interval < 500) {
			return true;
		}
		lastClickTime = time;
		inTap = true;
		// The reset runs after the current main-thread message, so nested checks during the same
		// dispatch pass. Example: a click at t=1000 is accepted, t=1300 is rejected, and t=1600 is
		// accepted, because 600 >= 500.
		new Handler(Looper.getMainLooper()).post(() -> inTap = false);
		return false;
	}

	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dp * scale + 0.5f);
	}

	/** 秒数格式化为通话时长: 65 → "01:05", 3665 → "01:01:05" */
	public static String formatCallingTimeStr(long seconds) {
		// Negative durations display as 00:00.
		if (seconds < 0) {
			seconds = 0;
		}
		long hour = seconds / 3600;
		long minute = seconds % 3600 / 60;
		long second = seconds % 60;
		if (hour > 0) {
			return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
		}
		return String.format(Locale.CHINA, "%02d:%02d", minute, second);
	}

	/** 秒数格式化为中文时长: 65 → "1分5秒" */
	public static String formatLongToTimeStr(long seconds) {
		long hour = seconds / 3600;
		long minute = seconds % 3600 / 60;
		long second = seconds % 60;
		StringBuilder sb = new StringBuilder();
		if (hour > 0) {
			sb.append(hour).append("小时");
		}
		// Minutes are shown whenever hours are: 3605 gives 1小时0分5秒.
		if (hour > 0 || minute > 0) {
			sb.append(minute).append("分");
		}
		sb.append(second).append("秒");
		return sb.toString();
	}

	public static String getTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}

	/** 通话记录的日期: 今天显示时间, 其他显示日期 */
	public static String parseDate(long time) {
		Date date = new Date(time);
		// Compares day strings in the device time zone, so a call at 23:59 yesterday shows a date,
		// not a time.
		if (new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date).equals(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()))) {
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** 去掉号码里的空格、横线和国家码 +86/0086 */
	public static String initPhoneNumString(String number) {
		if (number == null) {
			return "";
		}
		// Example: "+86 10-1234" becomes "+86101234" and then "101234".
		String num = number.replaceAll("[\\s-]", "");
		if (num.startsWith("+86")) {
			num = num.substring(3);
		} else if (num.startsWith("0086")) {
			num = num.substring(4);
		}
		return num;
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG ignores the quality argument; the bitmap is recycled only after compression has
		// written all bytes.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/** 组织按名称拼音排序 */
	public static void sortOrgContact(List<CompanyBean> companies) {
		if (companies == null) {
			return;
		}
		Collections.sort(companies, new Comparator<CompanyBean>() {
			@Override
			public int compare(CompanyBean a, CompanyBean b) {
				// A null pinyin sorts as empty, that is, ahead of every other name.
				String pa = a.pinyin == null ? "" : a.pinyin;
				String pb = b.pinyin == null ? "" : b.pinyin;
				return pa.compareToIgnoreCase(pb);
			}
		});
	}

	/** 通话记录按时间倒序 */
	public static void sortList(List<CallRecordBean> records) {
		if (records == null) {
			return;
		}
		Collections.sort(records, new Comparator<CallRecordBean>() {
			@Override
			public int compare(CallRecordBean a, CallRecordBean b) {
				// Comparing b to a puts the newest first, and Long.compare cannot overflow.
				return Long.compare(b.system_time, a.system_time);
			}
		});
	}

	/** 切换密码明文/密文显示, 眼睛图标随之切换 */
	public static void switchPassWordInputType(EditText editText, ImageView eye, int passwordInputType) {
		// Only the exact password type switches to visible text; any other current type is set
		// back to passwordInputType.
		if (editText.getInputType() == passwordInputType) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			eye.setSelected(true);
		} else {
			editText.setInputType(passwordInputType);
			eye.setSelected(false);
		}
		editText.setSelection(editText.getText().length());
	}

	/** 同 switchPassWordInputType, defaultInputType 为密文时的输入类型 */
	public static void chosePassWordInputType(EditText editText, ImageView eye, int defaultInputType) {
		switchPassWordInputType(editText, eye, defaultInputType);
	}

	/** 电话会议的主叫号码(服务器配置 aot_audioconference_caller_id) */
	public static boolean isTeleconferenceNumber(String number) {
		String callerId = SharePrefs.voipGet(SimbaApplication.mContext, "aot_audioconference_caller_id", "");
		// The number is normalised but the stored caller id is compared as stored; an empty
		// setting matches nothing.
		return number != null && !TextUtil.isEmpty(callerId) && CommonUtil.initPhoneNumString(number).equals(callerId);
	}

	/** 回拨电话会议号码加入会议 */
	public static void JoinMeeting(int meetingNumber) {
		SimbaVoipUtils.startCall(SimbaApplication.mContext.getString(R.string.teleconference), String.valueOf(meetingNumber), 0, SimbaApplication.mContext);
	}

	/**
	 * 拨打电话
	 * @param isVoip true 网络电话, false 系统电话
	 * @param isVideo 视频通话
	 */
	public static void makeCall(Context context, boolean isVoip, String name, String phoneNum, boolean isVideo, boolean isSimbaNumber) {
		if (!isVoip) {
			SimbaVoipUtils.startSystemCall(phoneNum, context);
		} else if (isVideo) {
			SimbaVoipUtils.startVideoCall(name, phoneNum, context);
		} else {
			// Only platform numbers are parsed to a numeric id; other numbers pass 0.
			SimbaVoipUtils.startCall(name, phoneNum, isSimbaNumber ? RegexUtils.getLong(phoneNum) : 0, context);
		}
	}

	public static void sendSMS(Context context, String msg, String number) {
		SimbaVoipUtils.sendSMS(context, msg, number);
	}

	/** 在手机通讯录里按号码查联系人名字, 没有时返回 null */
	public static String getContactNameFromPhoneBook(Context context, String number) {
		if (number == null) {
			return null;
		}
		ContentResolver resolver = context.getContentResolver();
		// Uri.encode escapes characters such as '+' and '#' before the number is appended to the
		// lookup URI.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			// Query failures, such as a missing contacts permission, are logged and end in a null
			// result.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
