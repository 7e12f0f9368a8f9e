/*
 * Picks the head-image source for a contact: a nonzero userid loads that user's image by id and
 * name, otherwise the phone-contact image is shown.
 */
package cn.calnotra.util;

import android.widget.ImageView;

import cn.calnotra.image.SimbaImageLoader;

/**
 * @description : 联系人头像: 本系统用户显示其头像, 有通讯录头像时显示通讯录头像, 否则文字头像
 */
public class DisplayContactImageUtil {

	public static void displayHeaderImage(Contact contact, ImageView imageView) {
		if (contact == null) {
			// The cast selects the Contact overload for a null contact.
			SimbaImageLoader.displayPhoneContactHeadImage(imageView, (Contact) null);
		} else if (contact.getUserid() != 0) {
			SimbaImageLoader.displayImage(imageView, contact.getUserid(), contact.getName());
		} else {
			SimbaImageLoader.displayPhoneContactHeadImage(imageView, contact);
		}
	}
}
