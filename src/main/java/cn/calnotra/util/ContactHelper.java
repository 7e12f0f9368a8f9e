/*
 * Reads every phone row from the contacts provider, in the provider's primary sort order, and
 * publishes two lists to LocalAllContactsCache. A LinkedHashMap keyed by contact id groups the
 * rows, so each person appears once, in the order of their first row, with all their numbers
 * attached; each row also becomes its own single-number Contact. Both cache fields are replaced
 * only after the cursor has been read to the end.
 */
package cn.calnotra.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import cn.calnotra.activitys.newteleconference.manager.LocalAllContactsCache;
import cn.calnotra.application.SimbaApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @description : 读手机通讯录到 LocalAllContactsCache: allContacts 每人一项(带全部号码),
 * allContactSplits 每个号码一项
 */
public class ContactHelper {

	public static void loadContacts() {
		ContentResolver resolver = SimbaApplication.mContext.getContentResolver();
		Map<Long, Contact> byId = new LinkedHashMap<Long, Contact>();
		ArrayList<Contact> splits = new ArrayList<Contact>();
		Cursor cursor = null;
		try {
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
							ContactsContract.CommonDataKinds.Phone.TYPE},
					null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					long id = cursor.getLong(0);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					long photoId = cursor.getLong(3);
					int type = cursor.getInt(4);
					// Rows without a number are skipped, so a contact with no numbers appears in
					// neither list.
					if (TextUtil.isEmpty(number)) {
						continue;
					}
					Contact contact = byId.get(id);
					if (contact == null) {
						// The first row's number becomes the grouped contact's phoneNum; later
						// rows only add to its phone list.
						contact = newContact(id, name, number, photoId);
						byId.put(id, contact);
					}
					contact.getPhones().add(new Contact.PhoneStruct(number, type));
					Contact split = newContact(id, name, number, photoId);
					split.getPhones().add(new Contact.PhoneStruct(number, type));
					splits.add(split);
				}
			}
		} finally {
			if (cursor != null) {
				// The cursor is closed even when reading throws; the exception still propagates
				// and the cache keeps its previous lists.
				cursor.close();
			}
		}
		LocalAllContactsCache.getInstance().allContacts = new ArrayList<Contact>(byId.values());
		LocalAllContactsCache.getInstance().allContactSplits = splits;
	}

	private static Contact newContact(long id, String name, String number, long photoId) {
		Contact contact = new Contact();
		contact.setContactId(id);
		// A blank display name falls back to the number, so pinyin and matching work on its
		// characters.
		contact.setName(TextUtil.isEmpty(name) ? number : name);
		contact.setPhoneNum(number);
		contact.setPhotoId(photoId);
		return contact;
	}
}
