/*
 * Connects the group-editing fragment to its layout. The constructor finds the name field, the
 * visibility switch and the avatar image by id, stores them in the fragment's fields, and makes a
 * tap on the avatar call selectUploadImage through a debouncing listener. unbind clears all of
 * these.
 */
package cn.calnotra.activitys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;
import cn.calnotra.view.switchbutton.SwitchButton;

public class ModifyGroupImageFragment_ViewBinding<T extends ModifyGroupImageFragment> implements Unbinder {

	protected T target;

	private View view2131757189;

	@UiThread
	public ModifyGroupImageFragment_ViewBinding(final T target, View source) {
		this.target = target;

		target.editGroupname = Utils.findRequiredViewAsType(source, R.id.edit_groupname, "field 'editGroupname'",
				EditText.class);
		target.switchbuttonIspublic = Utils.findRequiredViewAsType(source, R.id.switchbutton_ispublic,
				"field 'switchbuttonIspublic'", SwitchButton.class);
		View view;
		view = Utils.findRequiredView(source, R.id.image_group_face, "field 'imageGroupFace' and method 'selectUploadImage'");
		target.imageGroupFace = Utils.castView(view, R.id.image_group_face, "field 'imageGroupFace'", ImageView
				.class);
		// Kept so that unbind can remove the click listener from the same view.
		view2131757189 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.selectUploadImage();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind throws, because target is nulled below after the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.editGroupname = null;
		target.switchbuttonIspublic = null;
		target.imageGroupFace = null;

		// The listener holds the fragment, so it is removed before the view reference is dropped.
		view2131757189.setOnClickListener(null);
		view2131757189 = null;

		this.target = null;
	}
}
