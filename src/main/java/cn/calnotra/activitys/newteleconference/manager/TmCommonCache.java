/*
 * Provides static helpers for the member-picking screens: a check for 8-digit app account numbers,
 * a choice between a contact photo and a text avatar, and a lookup of a phone contact's photo URI
 * through the contacts provider.
 */
package cn.calnotra.activitys.newteleconference.manager;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.image.SimbaImageLoader;

/**
 * 会议选人界面共用的判断与头像显示
 */
public class TmCommonCache {

    /** 本应用帐号为 8 位数字 */
    public static boolean isSimbaNumber(String num) {
        // matches needs the whole string to be exactly eight digits, so "12345678" passes while
        // "1234567" or "123456789" fail; null gives false before matches is reached.
        return num != null && num.matches("\\d{8}");
    }

    /** 手机联系人有头像时显示其头像，否则按名字生成文字头像 */
    public static void displayPhoneContactHeadImage(long photoId, long contactId, String name, ImageView imageView, Context context) {
        // Both ids must be above 0; for example photoId 0 with any contactId falls back to a text
        // drawable built from name.
        if (photoId > 0 && contactId > 0) {
            SimbaImageLoader.displayPhoneContactHeadImage(imageView, contactId);
        } else {
            SimbaImageLoader.displayTextDrawable(imageView, name, SimbaImageLoader.options);
        }
    }

    /**
     * 手机联系人头像的地址；该联系人没有头像时返回 ""
     */
    public static String getPhotoUriByContactId(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Cursor cursor = null;
        try {
            cursor = SimbaApplication.mContext.getContentResolver().query(contactUri,
                    new String[]{ContactsContract.Contacts.PHOTO_ID}, null, null, null);
            // The contact row must exist and its PHOTO_ID must be above 0; a missing row or a zero
            // photo id falls through to the final return of "".
            if (cursor != null && cursor.moveToFirst() && cursor.getLong(0) > 0) {
                return Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY).toString();
            }
        } catch (RuntimeException e) {
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }
}
