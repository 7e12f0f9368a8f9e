/*
 * Static helpers that read and edit Android's system contacts and call log through content
 * providers. Async searches cancel and restart token 0 on the caller's AsyncQueryHandler, which
 * receives the result; synchronous lookups query through SimbaApplication.mContext or a passed
 * Context and return a Cursor or a value read from it. The edit methods only build
 * ContentProviderOperation objects, and the caller applies them. Call-log searches share one
 * private query routine that turns rows into CallRecordBean via parseCursorToCallRecordBean. That
 * parser fills missing names from a map shared through CallRecordCacheManager or from an exact
 * contact lookup, and stores the result back in the map.
 */
package cn.calnotra.db;

import android.content.AsyncQueryHandler;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import cn.calnotra.adapter.ContacItemInfoAdapter.ContactItemInfo;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.CallRecordBean;
import cn.calnotra.bean.NumberInfoBean;
import cn.calnotra.cache.CallRecordCacheManager;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class SystemContactDBHelper{
	private static final String TAG = "SystemContactDBHelper";
	
	/**
	 * Selections test this column together with Phone.NUMBER, so a number is found whether it
	 * matches the raw or the normalized form.
	 */
	public static final String phoneNumberColumn = "data4";//data1是原始号码，data4是标准化号码
	/**
	 * The limit counts only rows that produced a bean, and it applies in searchPhoneCallRecord but
	 * not in searchPhoneCallRecordByRawId.
	 */
	private final static int MAX_COUNT_CALLRECORD = 200;// 最多读取多少条系统通话记录
	
	/**
	 * Used only by the unfiltered call-log query; filtered queries pass a null projection and get
	 * every column.
	 */
	static final String[] projection_calls = new String[] {
		CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
		CallLog.Calls.DATE, CallLog.Calls.DURATION ,CallLog.Calls._ID,CallLog.Calls.CACHED_NAME
	};
	/**
	 * Columns returned by the async contact searches, searchAllContact and
	 * searchContactByNumberExactly, so callers can read the same columns from any of them.
	 */
	static final String[] projection = new String[] {
		Phone._ID,Phone.DISPLAY_NAME, phoneNumberColumn, Phone.NUMBER, Phone.SORT_KEY_PRIMARY, Phone.LABEL, Phone.TYPE,
		Phone.CONTACT_ID, Phone.PHOTO_ID, Phone.PHOTO_THUMBNAIL_URI};

	/**
	 * Takes two arguments, normally the same number twice, one for each column.
	 */
	static final String searchPhoneNumberSelection2paramExa = Phone.NUMBER +"=? or " +phoneNumberColumn + "=?";//精确匹配
	static final String searchPhoneNumberSelection2paramLike = Phone.NUMBER +" like '%?%' or " +phoneNumberColumn + " like '%?%'";//模糊匹配
	
	/**通过number来查找系统contact<br>
	 * @param asyncQueryHandler
	 * @param number 电话号码<br>
	 */
	public static void searchContactByNumber(AsyncQueryHandler asyncQueryHandler,String number) {
		Uri uri = Phone.CONTENT_URI;

		String selection = null;
		// A null or empty number leaves the selection null, so every phone row is returned.
		if(number == null || number.equals(""))
			selection = null;
		else
			selection = Phone.NUMBER + " like ? or " + phoneNumberColumn + " like ?";//模糊匹配

		// Cancelling token 0 first drops an earlier search that has not started yet, so a stale
		// result is less likely to reach the handler after a newer query.
		asyncQueryHandler.cancelOperation(0);
		asyncQueryHandler.startQuery(0, null, uri, projection, selection,
				selection == null ? null : new String[]{"%" + number + "%", "%" + number + "%"}, Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
	}
	/**
	 * Synchronous query over all phone rows in locale sort order; the caller must close the
	 * returned cursor.
	 */
	public static Cursor searchAllContact() {
		Uri uri = Phone.CONTENT_URI;
		String selection = null;
		return SimbaApplication.mContext.getContentResolver().query(uri, projection, selection,
				null, Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
	}
	
	/**通过system DB来获取指定number的contact Cursor
	 * @param number
	 * @return
	 */
	public static Cursor searchContactByNumberExactly(String number) {
		Uri uri = Phone.CONTENT_URI;
		String selection = searchPhoneNumberSelection2paramExa;
		// The caller owns the returned cursor and must close it.
		return SimbaApplication.mContext.getContentResolver().query(uri, projection, selection,
				new String[]{number,number}, Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
	}
	
	public static String searchContactNameByNumber(String number)
	{
		// Stays "" when no phone row matches exactly.
		String name = "";
		Cursor cursor = null;
		try {
			cursor = searchContactByNumberExactly(number);
			if(cursor != null && cursor.getCount() > 0 )
			{
				// Rows are sorted by SORT_KEY_PRIMARY, so if several contacts share the number,
				// the one that sorts first supplies the name.
				if(cursor.moveToPosition(0))
				{
					int index_name = cursor.getColumnIndex(Phone.DISPLAY_NAME);
					name = cursor.getString(index_name);
				}
				
			}
		} finally{
			// The finally block closes the cursor even when reading fails; exceptions still
			// propagate to the caller, since nothing catches them here.
			if(cursor != null){
				cursor.close();
			}
		}
		return name;
	}
	/**通过system DB来获取指定number的contact Cursor
	 * @param asyncQueryHandler
	 * @param number
	 */
	public static void searchContactByNumberExactly(AsyncQueryHandler asyncQueryHandler,String number) {
		Uri uri = Phone.CONTENT_URI;

		String selection = null;
		String[] selectionArgs = null;
		
		// As with the fuzzy search, a null or empty number queries all phone rows.
		if(number != null && !number.equals(""))
		{
			selection = phoneNumberColumn + " = ?"+" or "+Phone.NUMBER + " = ?";
			selectionArgs = new String[]{number, number};
		}

		asyncQueryHandler.cancelOperation(0);
		asyncQueryHandler.startQuery(0, null, uri, projection, selection,
				selectionArgs, Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
	}
	/**通过name来查找系统contact
	 * @param asyncQueryHandler
	 * @param name
	 */
	public static void searchContactByName(AsyncQueryHandler asyncQueryHandler,String name) {
		Uri uri = Phone.CONTENT_URI;

		String selection = null;
		String[] selectionArgs = null;
		
		// Matches any display name containing the text, e.g. "an" is bound as "%an%"; an empty
		// name lists every row.
		if(name != null && !name.equals(""))
		{
			selection = Phone.DISPLAY_NAME+" like ?";
			selectionArgs = new String[]{"%" + name + "%"};
		}

		asyncQueryHandler.cancelOperation(0);
		asyncQueryHandler.startQuery(0, null, uri, projection, selection,
				selectionArgs, Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
	}
	
	
	
	
	
	/**更新一条contact里面的一个phoneNumber
	 * @param infoBean
	 * @param context
	 * @param values
	 * @return
	 */
	public static ContentProviderOperation updateOneContactOnePhoneNumber(NumberInfoBean infoBean,Context context,ContentValues values){
		// The selection needs the row's current raw contact id, type and number, so infoBean must
		// hold the values before the edit, while values carries the new ones. If no row matches
		// all four, the operation updates nothing.
		return ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(
						Phone.RAW_CONTACT_ID + "=? AND "
								+ ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ?"+" AND "+ContactsContract.CommonDataKinds.Phone.TYPE+"=?"+" AND "+ContactsContract.CommonDataKinds.Phone.NUMBER+" = ?"
						,
						new String[] {infoBean.getRaw_contact_id(),ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,infoBean.getType()+"",infoBean.getNumber()})
				.withValues(values).build();
	}
	
	/**删除一条contact里面的一个phoneNumber
	 * @param infoBean
	 * @param context
	 * @return
	 */
	public static ContentProviderOperation deleteOneContactOnePhoneNumber(NumberInfoBean infoBean,Context context){
		// Uses the same four-part match as the update, so only the phone row with exactly this
		// type and number under the raw contact is removed.
		return ContentProviderOperation
				.newDelete(ContactsContract.Data.CONTENT_URI)
				.withSelection(
						Phone.RAW_CONTACT_ID + "=? AND "
								+ Phone.MIMETYPE + " = ?"+" AND "+Phone.TYPE+"=?"+" AND "+ Phone.NUMBER+" = ?"
						,
						new String[] {infoBean.getRaw_contact_id(),ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,infoBean.getType()+"",infoBean.getNumber()})
				.build();
	}
	
	/**添加一条contact里面的一个phoneNumber
	 * @param values
	 * @param context
	 * @return
	 */
	public static ContentProviderOperation addOneContactOnePhoneNumber(ContentValues values,Context context){
		// There is no selection or back-reference, so values itself has to contain the raw contact
		// id and mimetype of the new data row.
		return ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValues(values).build();
	}
	/**更新一个联系人的name 只更新name
	 * @param raw_contactId
	 * @param context
	 * @param values
	 * @return
	 */
	public static ContentProviderOperation updateOneContactName(String raw_contactId,Context context,ContentValues values){
		// Matches the StructuredName row of the raw contact, so the values should hold
		// StructuredName columns.
		return ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(
						Phone.RAW_CONTACT_ID + "=? AND "
								+ Phone.MIMETYPE + " = ?"
						,
						new String[] { raw_contactId,
								ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}).withValues(values).build();
	}
	
	/**
	 * Reads only the first StructuredName row of the contact. A null cursor or any exception
	 * leaves both entries as empty strings.
	 */
	public static String[] getContactNameByContactID(int contactID, Context context) {
		String[] result = {"",""};//[0]为姓,[1]为名
		Cursor cur = null;
		try {
			cur = context
					.getContentResolver()
					.query(ContactsContract.Data.CONTENT_URI,
							null,
							ContactsContract.Data.CONTACT_ID + " = ?"
									+ " AND " + ContactsContract.Data.MIMETYPE
									+ " = ?",
							new String[] {
									contactID + "",
									ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE },
							null);
			
			if(cur == null){
				return result;
			}
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					String first = cur.getString(cur
							.getColumnIndex(StructuredName.GIVEN_NAME));
					String last = cur.getString(cur
							.getColumnIndex(StructuredName.FAMILY_NAME));// 获得联系人姓名
					// Null name parts become "" so callers can join the two without null checks.
					first = first != null?first:"";
					last = last != null?last:"";
					// The family name goes first, e.g. given "Wei" and family "Zhang" give
					// {"Zhang", "Wei"}.
					result[0] = last;
					result[1] = first;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return result;
	}
	
	
	
	
	/**根据号码和name查找contact id
	 * @param number
	 * @param name
	 * @param context
	 * @return
	 */
	public static int searchContactIdByNumberAndName(String number,String name,Context context) {
		// Stays 0 when the number is null, nothing matches or the query throws.
		int id = 0;
		
		if(number != null){
			ContentResolver contentResolver = context.getContentResolver();	
			Cursor phoneCursor = null;
			try {
				// No sort order is passed, so with several exact matches the provider's first row
				// supplies the contact id.
				phoneCursor = contentResolver.query(Phone.CONTENT_URI, null,
						searchPhoneNumberSelection2paramExa,new String[]{number,number} ,null);
				if(phoneCursor == null)
					return id;
				
				if(phoneCursor.getCount() < 1){
					return id;
				}else{
					phoneCursor.moveToFirst();
					
					id = phoneCursor.getInt(phoneCursor.getColumnIndex(Phone.CONTACT_ID));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(phoneCursor!=null && !phoneCursor.isClosed()){
					phoneCursor.close();
				}
			}
		}
		return id;
	}
	
	
	/**通过contactId 查找photoid
	 * @param context
	 * @param contactId contact id
	 * @return
	 */
	public static long searchContactPhotoIdByContactId(Context context,String contactId) {
		long photoid = 0;
		
		// Inputs that RegexUtils.isNumeric rejects return 0 without a query; this check comes
		// before the id is concatenated straight into the selection instead of being bound.
		if(!RegexUtils.isNumeric(contactId)){
			return photoid;
		}
		
		ContentResolver contentResolver = context.getContentResolver();	
		Cursor phoneCursor = null;
		try {
			phoneCursor = contentResolver.query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID+"="+contactId,null ,null);
			if(phoneCursor == null)
				return photoid;
			
			if(phoneCursor.getCount() < 1){
				return photoid;
			}else{
				phoneCursor.moveToFirst();
				
				// Takes PHOTO_ID from the contact's first phone row; a contact with no phone rows
				// yields 0.
				photoid = phoneCursor.getLong(phoneCursor.getColumnIndex(Phone.PHOTO_ID));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(phoneCursor!=null && !phoneCursor.isClosed()){
				phoneCursor.close();
			}
		}
		return photoid;
	}
	
	/**
	 * 搜索所有通话记录
	 * @param context
	 * @return
	 */
	public static List<CallRecordBean> searchPhoneCallRecordAll(Context context){
		// With both filters null the shared search reads the whole call log through
		// projection_calls, capped at 200 records.
		return searchPhoneCallRecord(context, null,null);
	}
	
	/**
	 * 删除某条系统通话记录
	 * @param _ID
	 */
	public static void deletePhoneCallRecord(int _ID)
	{
		try
		{
			// _ID is the call-log row id that parseCursorToCallRecordBean stores in the bean. A
			// missing permission only prints the SecurityException, so the caller gets no sign of
			// failure.
			SimbaApplication.mContext.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id=?", new String[]{_ID+""});
		}
		catch(SecurityException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据电话号码搜索通话记录
	 * @param context
	 * @param phoneNumber
	 * @return
	 */
	public static List<CallRecordBean> searchPhoneCallRecordByPhone(Context context,String phoneNumber){
		return searchPhoneCallRecord(context, phoneNumber,null);
	}
	
	/**
	 * 根据电话号码数组搜索通话记录
	 * @param context
	 * @param phoneNumbers
	 * @return
	 */
	public static List<CallRecordBean> searchPhoneCallRecordByPhones(Context context,List<String> phoneNumbers){
		return searchPhoneCallRecord(context, null,phoneNumbers);
	}
	public static List<CallRecordBean> searchPhoneCallRecordByRawId(Context context,int raw_id){
		ArrayList<CallRecordBean> list_rec = new ArrayList<CallRecordBean>();
		CallRecordBean bean_rec = null;

        if(context != null)
        {
        	Cursor cursor = null;
        	try {
				// A SecurityException leaves the cursor null and the method returns an empty list.
				// Rows come back by date ascending with no count limit.
				cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "raw_contact_id=?", new String[]{raw_id+""}, "date");
			} catch (SecurityException e) {
				e.printStackTrace();
			}
	        if(cursor != null)
	        {
	        	try{
	        		// A do-while after moveToFirst handles the first row before advancing; rows
	        		// whose parse gives null are skipped.
	        		if(cursor.moveToFirst())
	        		{
	        			do
	        			{
	        				bean_rec = parseCursorToCallRecordBean(cursor);;
	        				
	        				if(bean_rec != null)
	        				{
	        					list_rec.add(bean_rec);          				
	        				}
	        			}
	        			while(cursor.moveToNext());
	        		}
	        		
	        	}catch(Exception e){
	        		e.printStackTrace();
	        	}
	        	finally{
	        		if(cursor!=null){
	        			cursor.close();
	        		}
	        	}
	        }
        }
        
        return list_rec;
		
	}
	
	/**
	 * 搜索rec
	 * @param context the context
	 * @param phoneNumber 可以为null
	 * @param multiphones 可以为null
	 * @return
	 */
	private static List<CallRecordBean> searchPhoneCallRecord(Context context,String phoneNumber,List<String> multiphones){
		ArrayList<CallRecordBean> list_rec = new ArrayList<CallRecordBean>();
		CallRecordBean bean_rec = null;
		
        if(context != null)
        {
        	Cursor cursor = null;
        	
        	try {
        		// A non-empty single number takes precedence over the list; when both are empty,
        		// the whole log is read.
        		if(phoneNumber != null && phoneNumber.length() > 0)
        		{
        			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "number=?", new String[]{phoneNumber}, "date");
        		}
        		else if(multiphones != null && multiphones.size() > 0)
        		{
        			// Builds one OR clause per number, e.g. ["111", "222"] gives "number=? or
        			// number=?" with the arguments in the same order.
        			String selection = "";
        			String[] selectionArgs = new String[multiphones.size()];
        			for(int i=0;i<multiphones.size();i++)
        			{
        				if(i == 0)
        				{
        					selection += "number=?";
        				}
        				else
        				{
        					selection += " or number=?";
        				}
        				
        				selectionArgs[i] = multiphones.get(i);
        			}
        			
        			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, selection, selectionArgs, "date");
        		}
        		else
        		{
        			// This projection has no raw_contact_id, so beans from unfiltered searches
        			// leave that field unset.
        			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection_calls, null, null, "date");
        		}
			} catch (SecurityException e) {
				// Any query failure leaves the cursor null, and an empty list is returned.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
	        if(cursor != null)
	        {
	        	try{
	        		int count = 0;
	        		// Rows are ordered by date ascending, so once the cap is reached the list
	        		// holds the oldest matching records.
	        		if(cursor.moveToFirst())
	        		{
	        			do
	        			{
	        				bean_rec = parseCursorToCallRecordBean(cursor);;
	        				
	        				if(bean_rec != null)
	        				{
	        					count++;
		        				list_rec.add(bean_rec);
	        				}
	        				// The check follows each row, so the loop stops right after the 200th
	        				// bean is added; skipped rows don't count.
	        				if(count >= MAX_COUNT_CALLRECORD)
	        				{
	        					break;
	        				}
	        			}
	        			while(cursor.moveToNext());
	        		}
	        	}catch(Exception e){
	        		// An exception mid-iteration keeps the beans already added, and the finally
	        		// block still closes the cursor.
	        		e.printStackTrace();
	        	}
	        	finally{
	        		if(cursor!=null){
	        			cursor.close();
	        		}
	        	}
	        }
	        
        }
        
        return list_rec;
	}
	
	private static CallRecordBean parseCursorToCallRecordBean(Cursor cursor){
		CallRecordBean bean_rec = null;
		if(cursor != null)
		{
			String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
			// Rows with an empty number or "-1" return null, and every caller drops null beans.
			if(TextUtil.isEmpty(number) || number.equals("-1"))
				return bean_rec;
			
 			
 			// TYPE is read as a string and parsed; any type other than incoming, outgoing or
 			// missed is reported as "out".
 			int type_int = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));
 			String type_str;
 			switch(type_int)
 			{
 			case CallLog.Calls.INCOMING_TYPE:
 				type_str = "in";
 				break;
 			case CallLog.Calls.OUTGOING_TYPE:
 				type_str = "out";
 				break;
 			case CallLog.Calls.MISSED_TYPE:
 				type_str = "miss";
 				break;
 			default:
 				type_str = "out";
 				break;
 			}
 			
			long date =  RegexUtils.getLong(cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE)));
			String name = "";
				// The cached name in the call log wins. If it is absent, the shared number-to-name
				// map is tried, then an exact contact lookup, and finally the number itself. Only
				// this fallback path writes to the map, so later rows with the same number skip
				// the contact query.
				if(cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME))!=null){
					name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
				}else{
					name = CallRecordCacheManager.getInstance().map_NumberToName.get(number);
					if(name == null)
					{
						//从系统contact库里面查找
						name = searchContactNameByNumber(number);
						if(TextUtil.isEmpty(name)){
							//没找到 则就用number
							name = number;
						}
						CallRecordCacheManager.getInstance().map_NumberToName.put(number, name);
					}
				}
			
			// The call log stores the duration in seconds; it ends up in call_time.
			Long duration =  cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
			int _ID = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
			
			bean_rec = new CallRecordBean();
			bean_rec.phone_number = number;
			bean_rec.call_type = type_str;
			bean_rec.nickname = name;
			bean_rec.system_time = date;
			bean_rec.call_time = duration;
			bean_rec.source = 1;// 系统通话记录
			bean_rec._ID = _ID;
			
			// raw_contact_id exists only in cursors queried with a null projection; getColumnIndex
			// returns -1 otherwise, and the bean keeps its default.
			if(cursor.getColumnIndex("raw_contact_id") != -1){
				int raw_id = cursor.getInt(cursor.getColumnIndex("raw_contact_id"));
				bean_rec.raw_contact_id = raw_id;
			}
			
			
		}
		return bean_rec;
	}

	
	/**查找某个contact的具体信息 手机 email地址等(一个contact可能有多条记录 contact_id相同)
	 * @param context
	 * @param contactID
	 * @return
	 */
	public static List<ContactItemInfo> searchOneContactItemInfo(Context context,String contactID){
		// Runs four separate queries on the same contact id and appends phones, emails, addresses,
		// then company and title, in that order. Each item gets a numeric type code, and entries
		// with empty content are skipped.
		List<ContactItemInfo> list = new ArrayList<ContactItemInfo>();
		String[] contactArgs = new String[]{String.valueOf(contactID)};
		
		//phone		
		Cursor cursor_phones = context.getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID+"=?", contactArgs, null);
		
         // Fresh cursors sit before the first row, so moveToNext alone visits every row.
         if (cursor_phones != null && cursor_phones.getCount()>0) {
             int phoneIndex = cursor_phones.getColumnIndex(Phone.NUMBER);
             int typeIndex = cursor_phones.getColumnIndex(Phone.TYPE);
           while(cursor_phones.moveToNext()){
        	   ContactItemInfo item = new ContactItemInfo();
        	   String phoneNumber = cursor_phones.getString(phoneIndex);
        	   int type = cursor_phones.getInt(typeIndex);
        	   item.setType(6);// 电话
        	   // The label comes from the platform's resource for the phone type, e.g. a mobile
        	   // number gets the localized mobile label; the fixed title is set as well.
        	   item.setTitleForPhoneContact(context.getString(Phone.getTypeLabelResource(type)));
        	   item.setTitle("手机号码");
        	   item.setContent(phoneNumber);
        	   if(!TextUtil.isEmpty(phoneNumber)){
        		   list.add(item);
        	   }
           }
           
         }
         if(cursor_phones != null)
        	 cursor_phones.close();
         
         
         //email
         Cursor cursor_email = context.getContentResolver().query(Email.CONTENT_URI,null, Email.CONTACT_ID+" = ?", contactArgs, null);
         if (cursor_email != null && cursor_email.getCount()>0) {
             int emailIndex = cursor_email.getColumnIndex(Email.DATA);
           while(cursor_email.moveToNext()){
        	   ContactItemInfo item = new ContactItemInfo();
        	   String email = cursor_email.getString(emailIndex);
        	   item.setType(3);// email
        	   item.setContent(email);
        	   if(!TextUtil.isEmpty(email)){
        		   list.add(item);
        	   }
    		   
           }
           
         }
         if(cursor_email != null)
        	 cursor_email.close();
         
         
         
         //address
         Cursor cursor_address = context.getContentResolver().query(StructuredPostal.CONTENT_URI,null, StructuredPostal.CONTACT_ID+" = ?", contactArgs, null);
         if (cursor_address != null && cursor_address.getCount()>0) {
        	 
             int addressIndex = cursor_address.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS);
           while(cursor_address.moveToNext()){
        	   ContactItemInfo item = new ContactItemInfo();
        	   String address = cursor_address.getString(addressIndex);
        	   item.setType(8);// 地址
        	   item.setContent(address);
        	   if(!TextUtil.isEmpty(address)){
        		   list.add(item);
        	   }
           }   
         }
         if(cursor_address != null)
        	 cursor_address.close();
        
         
		//organization
		Cursor cursor_org = context.getContentResolver().query(Data.CONTENT_URI,null,
		                Data.CONTACT_ID + " = ?", contactArgs, null);
		if (cursor_org != null && cursor_org.getCount() > 0) {
				// This constant resolves to the generic data1 column, which on Organization rows
				// holds the company name.
				int orgIndex = cursor_org.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS);
		        while (cursor_org.moveToNext()) {
		        	int mimeTypeIndex = cursor_org.getColumnIndex(Data.MIMETYPE);
		           String mimeType =  cursor_org.getString(mimeTypeIndex);
		           // The Data query returns rows of every mimetype for the contact, so only
		           // organization rows are used here.
		           if(Organization.CONTENT_ITEM_TYPE.equals(mimeType)){
		        	   //organization
		        	   ContactItemInfo item = new ContactItemInfo();
		        	   String company = cursor_org.getString(orgIndex);
		        	   item.setType(4);// 公司
		        	   item.setContent(company);
		        	   if(!TextUtil.isEmpty(company)){
		        		   list.add(item);
		        	   }
		        	   //duty
		        	   int dutyIndex = cursor_org.getColumnIndex(Organization.TITLE);
		        	   String duty = cursor_org.getString(dutyIndex);
		        	   // The job title becomes its own item whenever it is non-empty, even if the
		        	   // company was empty and skipped.
		        	   if(!TextUtil.isEmpty(duty)){
			        	   ContactItemInfo dutyItem = new ContactItemInfo();
			        	   dutyItem.setType(5);// 职务
			        	   dutyItem.setContent(duty);
			        	   list.add(dutyItem);
		        	   }
		        	   
		           }
	        		   
		        }
		        
		}
		if(cursor_org != null)
			cursor_org.close();		
		
		return list;
	}
	
	
}
