/*
 * Turns chat message strings into spanned text: URLs, emoji tags such as "&<img>12<img>&", the
 * "@全体成员" literal, eight-digit "@id" mentions and phone-like numbers get clickable or image spans.
 * setChatContentSpan runs one combined regex and then a number regex. URL ranges are stored in a
 * filter list, so later emoji, mention or number matches that touch a URL are skipped, and the
 * result is set on the TextView. Mentions are resolved through UserCacheManager and drawn as
 * bitmaps of an off-screen TextView. The insert methods write the raw tag text into an EditText at
 * the cursor and cover it with a span, so the stored text keeps the tag form that the parsing
 * methods read back.
 */
package cn.calnotra.view.widget.emojitextview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.AtEvent;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.bean.Smiley;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.ResourcesUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.UIUtils;
import cn.calnotra.view.chatmsg.DynaImageSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 会话内容工具类，主要用于处理会话内容
 */
public class ChatContentTextUtil {
	private final static String TAG = ChatContentTextUtil.class.getName();
	/**
	 * Matches a word followed by "://" or by a dot, then URL characters. The final character class
	 * includes '&', which setUrlSpan corrects for when an emoji tag follows.
	 */
	private static final String URL = "([a-zA-z]+(://)|([a-zA-z]+\\.))[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&#@/%=~_|]";
	/**
	 * Emoji tag as stored in message text. EMOJI.substring(0, 6) gives the "&<img>" prefix and
	 * EMOJI.substring(16) gives the "<img>&" suffix, both six characters long; ids are sliced out
	 * of tags and new tags are built from these.
	 */
	private static final String EMOJI = "&<img>[0-9]{1,5}<img>&";
	private static final String SIMBANUMBER1 = "[+]?[0-9]{8,16}";
	/**
	 * Numbers with an optional country code and up to two blocks separated by a space, an
	 * ideographic space or a hyphen. NUMBER_ALL tries the plain 8 to 16 digit form first.
	 */
	private static final String SIMBANUMBER2 = "([+]?[0-9]{2,3})?[0-9]{3,8}(([\\u3000\\u0020\\-][0-9]{3,8}){0,2})([0-9]{7,8})?";
	private static final String NUMBER_ALL = "(" + SIMBANUMBER1 + ")|(" + SIMBANUMBER2 + ")";
	private static final String ALL = "(" + URL + ")|(" + EMOJI + ")|" + "(@全体成员)"+"|" + "(@[0-9]{8})";
	private static final String AT="@[0-9]{8}";
	private static final String ATALL = "@全体成员";
	private static final String SIMPLE_ALL="(@[0-9]{8})|(&<img>[0-9]{1,5}<img>&)";

	public static SpannableStringBuilder setChatContentSpan(String chatText, SimbaChatMessage message, TextView textView) {
		return setChatContentSpan(chatText, message,textView, true, true, null,true);
	}

	/**
	 * 
	 * @param chatText
	 * @param message
	 * @param textView
	 * @param isMovementMethod
	 * @param isAtHeightColor
	 * @param atOnclickListener
	 * @param analysisAt
	 * @return
	 */
	public static SpannableStringBuilder setChatContentSpan(String chatText, SimbaChatMessage message, TextView textView, boolean isMovementMethod, boolean isAtHeightColor,
															ATUserClickableSpan.AtOnclickListener atOnclickListener,boolean analysisAt) {
		// Spans are attached to a builder copy, while chatText stays the plain reference for
		// substring checks. URL ranges go into filterList as inclusive [start, end] pairs.
		SpannableStringBuilder ssb = new SpannableStringBuilder(chatText);
		// 判断是否含有url,emoji,simbaId
		Pattern pattern = Pattern.compile(ALL);
		Matcher urlMatcher = pattern.matcher(ssb);
		
		Pattern numberP = Pattern.compile(NUMBER_ALL);
		Matcher matchNumber = numberP.matcher(ssb);
		ColorStateList colorStateList = null;
		boolean isChangeMovementMethod = false;
		List<Integer[]> filterList = new ArrayList<Integer[]>();
		// These find() calls only probe for a match, but they advance the matchers, so both are
		// reset before the real loops. EditText is excluded so that typing and cursor handling
		// keep their own movement method.
		if(urlMatcher.find() || matchNumber.find()){
			if(isMovementMethod && textView != null && ! (textView instanceof EditText)){
				textView.setMovementMethod(ClickableMovementMethod.getInstance());
				textView.setFocusable(false);
				textView.setClickable(false);
				textView.setLongClickable(true);
			}
			urlMatcher.reset();
			matchNumber.reset();
		}
		
		try {
			// Only one top-level alternative matches at a time, so each match sets one of groups
			// 1, 5, 6 or 7 and at most one branch below runs.
			while (urlMatcher.find()) {
				String at = urlMatcher.group(7);
				String url = urlMatcher.group(1);
				String smileyID = urlMatcher.group(5);
				String atAll = urlMatcher.group(6);
				if (url != null) {
					// May shorten the match and move the matcher region, so that a following emoji
					// tag is found by the next find().
					boolean result =  setUrlSpan(urlMatcher, chatText, url, filterList,ssb);
					isChangeMovementMethod = isChangeMovementMethod || result;
				}

				if (smileyID != null) {
					// 对emoji的数字进行处理
					int start = urlMatcher.start(5);
					int end = urlMatcher.end(5);
					if(isInclude(filterList, start, end)){
						continue;
					}
					// Strips the six-character prefix and suffix, e.g. "&<img>12<img>&" gives
					// "12".
					String emoji = smileyID.substring(EMOJI.substring(0, 6).length(), smileyID.length() - EMOJI.substring(16).length());
					if (RegexUtils.isNumeric(emoji)) {
						DynaImageSpan imageSpan = getEmojiSpan(emoji);
						if (imageSpan != null) {
							ssb.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}
					// Any emoji match makes the finally block show the spanned builder instead of
					// the plain string.
					isChangeMovementMethod = !isChangeMovementMethod?true:isChangeMovementMethod;
				}
				
				if(atAll != null && analysisAt){
					int start = urlMatcher.start(6);
					int end = urlMatcher.end(6);
					if(isInclude(filterList, start, end)){
						continue;
					}
					// This anonymous NumberSpan keeps NumberSpan's highlight styling but replaces
					// the number dialog with an AtEvent for all members; roaming messages post
					// nothing.
					NumberSpan numSpan = new NumberSpan(atAll) {
						@Override
						public void onClick(View widget) {
							if (!message.isRoaming()) {
								EventBus.getDefault().post(new AtEvent("全体成员", -1L, -1L));
							}
						}
					};
					
					isChangeMovementMethod = !isChangeMovementMethod?true:isChangeMovementMethod;
					ssb.setSpan(numSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				

				if (at != null) {
					int start = urlMatcher.start(7);
					int end = urlMatcher.end(7);
					// The eight digits after '@', e.g. "@12345678" gives "12345678".
					String key = at.substring(1, 9);
					//继续替换@单个成员
					if(isInclude(filterList, start, end)){
						continue;
					}
					// Resolved once per call and reused for every mention: the highlight colour,
					// or the view's own text colours when highlighting is off.
					if(colorStateList == null){
						if(isAtHeightColor){
							colorStateList = textView.getResources().getColorStateList(R.color.chat_highlight_text_color);
						}else{
							colorStateList = textView.getTextColors();
						}
					}
					isChangeMovementMethod = !isChangeMovementMethod?true:isChangeMovementMethod;
					ATUserClickableSpan userKeywordClickableSpan = ChatContentTextUtil.getATSpannable(textView.getContext(), key, message.getContact(), textView.getTextSize(), colorStateList, atOnclickListener);
					// Null when no name is known for the id; the raw "@12345678" text then stays
					// visible.
					if(userKeywordClickableSpan!=null){
						// Mentions in roaming messages are drawn but marked as not clickable.
						userKeywordClickableSpan.setClicked(!message.isRoaming());
						ssb.setSpan(userKeywordClickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
			}

			// The number scan runs after all URL ranges are in filterList, so digits inside a URL
			// are not linked a second time.
			while(matchNumber.find()){
				int count = matchNumber.groupCount();
				// Walks the alternation's groups in order and links the first one that is at least
				// six characters long. The break after it keeps the inner groups of the same match
				// from getting a second span.
				for (int i = 1; i <= count; i++) {
					String url = matchNumber.group(i);
					//	对长度不小于6的数字进行真正的处理
					if(url != null && url.length() >= 6){
						isChangeMovementMethod = !isChangeMovementMethod?true:isChangeMovementMethod;
						int start = matchNumber.start(i);
						int end = matchNumber.end(i);
						// This continue moves on to the next group of the same match, not to the
						// next match.
						if(isInclude(filterList, start, end)){
							continue;
						}
						boolean result = true;
						//8位数字且前一位是@符号时属于@成员，不当成号码处理
						if(url != null && url.length() == 8 && start >= 1){
							String before = chatText.substring(start-1, start);
							if(before != null && before.equals("@")){
								continue;
							}
						}
						
						if(result){
							NumberSpan numSpan = new NumberSpan(url);
							ssb.setSpan(numSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						break;
					}
				}
			}
		} catch (RuntimeException e) {
			// A runtime failure stops span building, but the finally block still sets whatever
			// text was built so far.
			e.printStackTrace();
		}finally{
			// Only URL, emoji and mention matches, or numbers of six or more characters, set the
			// flag. Otherwise the view gets the original string with no spans.
			if(isChangeMovementMethod){
				textView.setText(ssb);
			}else{
				textView.setText(chatText);
			}
		}
		// The returned builder is the same object that was set on the view when spans were
		// applied.
		return ssb;
	}


	/**
	 * Always returns true. The span covers start to end with end exclusive, while the filter entry
	 * uses filterEnd as an inclusive bound.
	 */
	private static boolean setUrlSpan(Matcher urlMatcher,String chatText,String url, List<Integer[]> filterList,SpannableStringBuilder ssb){
		boolean result = false;
		int start = urlMatcher.start(1);
		int end = urlMatcher.end(1);
		
		// The URL character class allows a trailing '&', so a URL written right before an emoji
		// tag can swallow its first character. When the last URL character plus the next five read
		// "&<img>", that character is left out of the URL and matching resumes at the tag.
		int filterEnd = end;
		// The end + 6 bound keeps substring(end - 1, end + 5) within the text.
		if(end + 6 < chatText.length()){
			String beforeEmojiText = chatText.substring(end-1, end+5);
			if(EMOJI.substring(0, 6).equals(beforeEmojiText)){
				end = end - 1;
				// filterEnd becomes the index of the last URL character, so the filter stops
				// before the '&' that opens the tag and isInclude does not reject the emoji match
				// there. Example: "a.com&<img>3<img>&" first matches 0..6, so end becomes 5 and
				// filterEnd 4. region() also resets the matcher, so the next find() starts at the
				// tag.
				filterEnd = end - 1;
				url = url.substring(0, url.length() - 1);
				urlMatcher.region(end, chatText.length());
			}
		}
		
		filterList.add(new Integer[]{start,filterEnd});
		HttpURLSpan urlSpan = new HttpURLSpan(url);
		filterList.add(new Integer[]{start,filterEnd});
		ssb.setSpan(urlSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		result = true;
		return result;
	}
	
	/**
	 * True when start or end falls inside any stored pair, bounds included. For example, with {0,
	 * 6} stored, a match starting at 6 counts as inside. Null or malformed entries are ignored,
	 * and an empty list gives false.
	 */
	public static boolean isInclude(List<Integer[]> listFilter,int start,int end){
		boolean isContain = false;
		for (Integer[] integers : listFilter) {
			if(integers != null && integers.length == 2 && 
					((start>=integers[0] && start <= integers[1]) || (end>=integers[0] && end<=integers[1])) ){
				isContain = true;
				break;
			}
		}
		return isContain;
	}
	
	
	/**
	 * Looks the numeric id up in Smileyhelper's map; unknown ids fall back to R.drawable.emoji_0,
	 * so this never returns null. Both paths draw at two thirds of the intrinsic size, e.g. 60x60
	 * becomes 40x40.
	 */
	private static DynaImageSpan getEmojiSpan(String emoji) {
		int id = Integer.parseInt(emoji);
		Smiley smiley = Smileyhelper.getInstance().getSmileyMap().get(id);
		if (smiley != null) {
			int resId = ResourcesUtil.getResIdByName(SimbaApplication.mContext, Smileyhelper.getInstance().getSmileyMap().get(id).getName());
			Drawable drawable = SimbaApplication.mContext.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3, drawable.getIntrinsicHeight() * 2 / 3);
	
			return new DynaImageSpan(drawable);
		}else{
			Drawable drawable = SimbaApplication.mContext.getResources().getDrawable(R.drawable.emoji_0);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3, drawable.getIntrinsicHeight() * 2 / 3);
	
			return new DynaImageSpan(drawable);
		}
	}
	
	/**
	 * 返回@人的文字，已根据暗号实现
	 * @param userIdStr
	 * @return
	 */
	private static ATUserClickableSpan getATSpannable(Context context,String userIdStr,ChatContactBean chatContactBean,float textSize,ColorStateList colorStateList,ATUserClickableSpan.AtOnclickListener atOnclickListener){
		// Name lookup order: the contact-scoped name from UserCacheManager when a contact is
		// given, then the cached user's nickname if its userid is non-zero. With no name the
		// result is null. Otherwise "@name " is rendered to a bitmap and wrapped in an
		// ATUserClickableSpan carrying the name and id.
		ATUserClickableSpan atUserClickableSpan = null;
		int userId = RegexUtils.getInt(userIdStr);
		String name = null;
		if(chatContactBean != null){
			//处理暗号名称
			name = UserCacheManager.getInstance().getNameByContact(userId, chatContactBean.sessionId);
		}
		UserInfoBean userInfoBean = null;
		if(TextUtil.isEmpty(name)){
			userInfoBean = UserCacheManager.getInstance().getUserInfoByUserId(RegexUtils.getLong(userIdStr));
			if(userInfoBean != null && userInfoBean.userid != 0){
				name = userInfoBean.getNickName();
			}
		}
		
		if(!TextUtil.isEmpty(name)){
			String atkey = "@" + name +" ";
			TextView textView = createTextView(context, atkey,textSize,colorStateList);
			Drawable bd = convertViewToDrawable(textView);
			bd.setBounds(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
			atUserClickableSpan = new ATUserClickableSpan(bd,DynamicDrawableSpan.ALIGN_BASELINE, name,userId,atOnclickListener);
		}

		return atUserClickableSpan;
	}
	
	private static ATUserClickableSpan getAllATSpannable(Context context,float textSize,ColorStateList colorStateList,ATUserClickableSpan.AtOnclickListener atOnclickListener){
		ATUserClickableSpan userKeywordClickableSpan = null;
		String atkey = "@全体成员 ";
		TextView textView = createTextView(context, atkey,textSize,colorStateList);
		Drawable bd = convertViewToDrawable(textView);
		bd.setBounds(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
		userKeywordClickableSpan = new ATUserClickableSpan(bd,DynamicDrawableSpan.ALIGN_BASELINE, "全体成员",-1L,atOnclickListener);

		return userKeywordClickableSpan;
	}
	
	/**
	 * Builds an unattached single-line TextView, sized in pixels from the caller's textSize and
	 * capped at 18 ems. A second space is appended to the given text, which widens the bitmap.
	 */
	private static TextView createTextView(Context context,String text,float textSize,ColorStateList colorStateList){
		TextView textView = new TextView(context);
		textView.setText(text+" ");
		textView.setMaxEms(18);
		textView.setMaxLines(1);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		textView.setTextColor(textView.getResources().getColor(R.color.chat_highlight_text_color));
		
		textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		textView.setCompoundDrawablePadding(5); 
		return textView;
	}
	
	/**
	 * 给某个View加载成Drawable
	 * @param view
	 * @return
	 */
    private static Drawable convertViewToDrawable(View view) {  
        // The view has no parent, so it is measured with UNSPECIFIED specs to its natural size and
        // laid out by hand. Without this its size would be zero, and Bitmap.createBitmap rejects a
        // zero size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);      
          view.measure(spec, spec);      
          view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());      
          Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),  
                  Bitmap.Config.ARGB_4444);      
          Canvas c = new Canvas(b);      
          c.translate(-view.getScrollX(), -view.getScrollY());      
          view.draw(c);      
          view.setDrawingCacheEnabled(true);      
          Bitmap cacheBmp = view.getDrawingCache();      
          // Copied because destroyDrawingCache on the next line releases the cache bitmap. The
          // drawable holds this mutable ARGB_4444 copy.
          Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_4444, true);      
          view.destroyDrawingCache();      
          return new BitmapDrawable(view.getResources(), viewBmp);      
      }    
	
	/**
	 * 插入@人的文字
	 * @param editText
	 * @param userId
	 */
	public static void insertAtSpannable(EditText editText,long userId,ChatContactBean chatContactBean){
		// Only positive ids and -1 (all members) are accepted; 0 and other negative ids return at
		// once.
		if(userId <=0 && userId != -1){
			return;
		}
		try {
			Editable editable = editText.getText();
			int start = editText.getSelectionStart();
			String atkey;
			ATUserClickableSpan userKeywordClickableSpan;
			if(userId > 0){
				UserInfoBean userInfoBean = UserCacheManager.getInstance().getUserInfoByUserId(userId);
				// Ids missing from the cache insert nothing.
				if(userInfoBean == null){
					//用户不存在
					return;
				}
				// The raw tag is inserted with its leading and trailing spaces, and the span set
				// below covers all of it. For example, start 3 with " @12345678 " gives a span of
				// 3..14 and a cursor at 14.
				atkey = " @"+ userInfoBean.userid+" ";
				editable.insert(start, atkey);
				//@暗号
				ColorStateList colorStateList = editText.getContext().getResources().getColorStateList(R.color.black);
				userKeywordClickableSpan = ChatContentTextUtil.getATSpannable(editText.getContext(),userInfoBean.userid+"",chatContactBean,editText.getTextSize(),colorStateList,null);
			}else{
				atkey = " @全体成员 ";
				editable.insert(start, atkey);
				//@暗号
				ColorStateList colorStateList = editText.getContext().getResources().getColorStateList(R.color.black);
				userKeywordClickableSpan = ChatContentTextUtil.getAllATSpannable(editText.getContext(),editText.getTextSize(),colorStateList,null);
			}

			// Copies the edited text into a SpannableString so the span can be set, then replaces
			// the EditText content with it.
			SpannableString spannable = new SpannableString(editable);

			spannable.setSpan(userKeywordClickableSpan, start, start + atkey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			editText.setText(spannable);
			editText.setSelection(start + atkey.length());
			editText.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 插入emoji表情
	 * @param smileyID
	 * @param editText
	 */
	public static void insertSmileySpannable(int smileyID, EditText editText) {
		try {
			Editable editable = editText.getText();
			int start = editText.getSelectionStart();
			// Inserts the raw tag; for example, id 12 gives "&<img>12<img>&", 14 characters long.
			// The image span covers exactly those characters, and the cursor moves 14 past start.
			editable.insert(start, EMOJI.substring(0, 6) + smileyID + EMOJI.substring(16));
			SpannableString spannable = new SpannableString(editable);
			// An id missing from the smiley map throws here. The catch then leaves the tag text
			// inserted without an image.
			int id = ResourcesUtil.getResIdByName(SimbaApplication.mContext, Smileyhelper.getInstance().getSmileyMap().get(smileyID).getName());
			Drawable drawable = SimbaApplication.mContext.getResources().getDrawable(id);
			// Images in the input are fixed at 17dp square, unlike the two-thirds scaling in
			// getEmojiSpan.
			drawable.setBounds(0, 0, UIUtils.dp2px(SimbaApplication.mContext, 17), UIUtils.dp2px(SimbaApplication.mContext, 17));

			DynaImageSpan imageSpan = new DynaImageSpan(drawable);

			spannable.setSpan(imageSpan, start, start + (EMOJI.substring(0, 6) + smileyID + EMOJI.substring(16)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			editText.setText(spannable);
			editText.setSelection(start + ("" + smileyID).length() + EMOJI.substring(0, 6).length() + EMOJI.substring(16).length());
			editText.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * 设置简单的文本内容.
	 * 1.只处理emoji表情和@成员.
	 * 2.对emoji表情不可以超过50个
	 * 3.最多处理到300字符
	 * @param chatText
	 * @return
	 */
	public static SpannableStringBuilder getSimpleChatContent(String chatText){
		SpannableStringBuilder ssb;
		if(TextUtil.isEmpty(chatText)){
			ssb = new SpannableStringBuilder("");
		}else{
			// Truncation happens before trim, so at most the first 300 characters of the original
			// are kept, leading spaces included.
			if(chatText.length()>300){
				chatText = chatText.substring(0,300);
			}
			ssb = new SpannableStringBuilder(chatText.trim());
			
			int threshHold = 0;
			Pattern emojiPattern = Pattern.compile(EMOJI);
			Matcher urlMatcher = emojiPattern.matcher(ssb);
			try {
				while(urlMatcher.find()){
					String smileyID = urlMatcher.group();
					if(smileyID == null){
						continue;
					}
					threshHold = threshHold + 1;
					
					int start = urlMatcher.start();
					int end = urlMatcher.end();
					
					String emoji = smileyID.substring(EMOJI.substring(0, 6).length(), smileyID.length() - EMOJI.substring(16).length());
					if (RegexUtils.isNumeric(emoji)) {
						DynaImageSpan imageSpan = getEmojiSpan(emoji);
						if (imageSpan != null) {
							ssb.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}
					
					// Stops after the 50th emoji; later tags stay as raw text.
					if(threshHold >= 50){
						break;
					}
				}
				
				Pattern atPattern = Pattern.compile(AT);
				Matcher atMatcher = atPattern.matcher(ssb);
				while(atMatcher.find()){
					String at = atMatcher.group();
					if (at != null) {
						int start = atMatcher.start();
						int end = atMatcher.end();
						String key = at.substring(1, 9);
						UserInfoBean userInfoBean = UserCacheManager.getInstance().getUserInfoByUserId(RegexUtils.getLong(key));
						// This is a break, not a continue: the search restarts from the beginning,
						// so an unresolved id would be found again on every pass. The first
						// unknown id therefore ends all mention replacement.
						if(userInfoBean == null || userInfoBean.userid ==0){
							break;
						}
						String atkey = "@" + userInfoBean.nickname +" ";
						// replace shifts later offsets, so the matcher is rebuilt and the search
						// restarts from the beginning. Replaced mentions no longer match because
						// the name has replaced the digits.
						ssb.replace(start, end, atkey);
					}
					atMatcher = atPattern.matcher(ssb);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return ssb;
	}

	/**
	 * 会话编辑时用到的spanableString
	 * @param chatText
	 * @param chatContactBean
	 * @param textView
	 * @param colorStateList
	 * @return
	 */
	public static SpannableStringBuilder getChatEditSpan(String chatText,ChatContactBean chatContactBean,TextView textView,ColorStateList colorStateList) {
		// Handles only mentions and emoji, with no URL filter or number scan. It never sets text
		// on textView, which supplies only the context and text size; mentions use the caller's
		// colours.
		SpannableStringBuilder ssb = new SpannableStringBuilder(chatText);
		// 判断是否含有emoji,simbaId
		
		Pattern pattern = Pattern.compile(SIMPLE_ALL);
		Matcher urlMatcher = pattern.matcher(ssb);
		try {
			while (urlMatcher.find()) {
				String at = urlMatcher.group(1);
				String smileyID = urlMatcher.group(2);
				if (at != null) {
					int start = urlMatcher.start(1);
					int end = urlMatcher.end(1);
					String key = at.substring(1, 9);
					ATUserClickableSpan userKeywordClickableSpan = ChatContentTextUtil.getATSpannable(textView.getContext(), key, chatContactBean, textView.getTextSize(), colorStateList, null);
					if(userKeywordClickableSpan!=null){
						ssb.setSpan(userKeywordClickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}

				if (smileyID != null) {
					int start = urlMatcher.start(2);
					int end = urlMatcher.end(2);

					String emoji = smileyID.substring(EMOJI.substring(0, 6).length(), smileyID.length() - EMOJI.substring(16).length());
					if (RegexUtils.isNumeric(emoji)) {
						DynaImageSpan imageSpan = getEmojiSpan(emoji);
						if (imageSpan != null) {
							ssb.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return ssb;
	}
	
	/** 
	 * 规则是"[有人@我] "
	 * @param textView
	 */
	public static void insertAtMySpannable(TextView textView){
		try {
			// Prepends "[有人@我] " to the view's current text and marks that prefix with ATMySpan;
			// each call adds another prefix.
			SpannableStringBuilder chatContentBuilder = new SpannableStringBuilder(textView.getText());
			String originText = "[有人@我] ";
			chatContentBuilder.insert(0, originText);
			ATMySpan atMySpan = new ATMySpan(originText);
			chatContentBuilder.setSpan(atMySpan, 0, originText.length(),SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(chatContentBuilder);
			textView.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String convertAtTag(String source){
		Pattern pattern = Pattern.compile(AT);
		// The matcher scans the original string, so reassigning source does not affect it.
		// String.replace swaps every occurrence of the matched tag, e.g. "@12345678" becomes
		// "@nickname" with no trailing space. Ids absent from the cache, or with userid 0, stay
		// unchanged.
		Matcher urlMatcher = pattern.matcher(source);
		try {
			while (urlMatcher.find()) {
				String at = urlMatcher.group();
					if (at != null) {
						String key = at.substring(1, 9);
						UserInfoBean userInfoBean = UserCacheManager.getInstance().getUserInfoByUserId(RegexUtils.getLong(key));
						if(userInfoBean != null){
							if(userInfoBean.userid != 0){
								source = source.replace(at, "@"+userInfoBean.nickname);
							}
						}
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return source;
	}
	
	public static void initAtUserInfo(String source){
		Pattern pattern = Pattern.compile(AT);
		// Looks up each mentioned id in UserCacheManager and discards the result; nothing is
		// returned.
		Matcher urlMatcher = pattern.matcher(source);
		try {
			while (urlMatcher.find()) {
				String at = urlMatcher.group();
					if (at != null) {
						String key = at.substring(1, 9);
						@SuppressWarnings("unused")
						UserInfoBean userInfoBean = UserCacheManager.getInstance().getUserInfoByUserId(RegexUtils.getLong(key));
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
