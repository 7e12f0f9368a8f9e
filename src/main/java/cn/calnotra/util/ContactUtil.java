/*
 * Saves a conference phone number as a local contact with a name and an optional photo, so
 * incoming calls from it show them. It returns early when the number is empty or the phone book
 * already gives a name for it. Otherwise it builds one batch of inserts (raw contact, name row,
 * phone row, and a photo row when the image decodes) and applies it through the content resolver.
 */
package cn.calnotra.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * @description : 往手机通讯录写联系人
 */
public class ContactUtil {

	/**
	 * 把电话会议号码存为通讯录联系人(来电时显示名字和头像); 已有这个号码时不重复添加
	 */
	public static void addMeetingContact(Context context, String number, String name, int photoResId) {
		// A non-empty name from the phone book means the number is already stored, so nothing is
		// added twice.
		if (TextUtil.isEmpty(number) || !TextUtil.isEmpty(CommonUtil.getContactNameFromPhoneBook(context, number))) {
			return;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Null account type and name create the raw contact under no sync account; each later row
		// back-references operation index 0 to reuse the new raw contact id.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());
		// If the resource cannot be decoded, the contact is saved without a photo.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), photoResId);
		if (bitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, out.toByteArray()).build());
		}
		try {
			// A failure is printed and not rethrown, so the caller gets no signal either way.
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
