/*
 * URLSpan whose URL is a phone-like number: it is drawn in the chat highlight colour without
 * underline and opens NumberOperationDialog on click. setChatContentSpan attaches it to numbers
 * and subclasses it for @全体成员.
 */
package cn.calnotra.view.widget.emojitextview;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.dialog.NumberOperationDialog;

public class NumberSpan extends URLSpan {
    /**
     * Used by CREATOR to rebuild the span through URLSpan's Parcel constructor.
     */
    protected NumberSpan(Parcel in) {
        super(in);
    }

    /**
     * 构造方法
     * @param numberStr
     */
	public NumberSpan(String numberStr) {
		super(numberStr);
	}

	@Override
	public void onClick(View widget) {
		// The number comes back as URLSpan's stored URL; a null context or number shows nothing.
		String number = getURL();
		Context context = widget.getContext();
		if(context != null && number != null){
			NumberOperationDialog numberOperationDialog = new NumberOperationDialog(context, number);
			numberOperationDialog.show();
		}
	}
	

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(SimbaApplication.mContext
				.getResources()
				.getColor(R.color.chat_highlight_text_color));
		ds.setUnderlineText(false);
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<NumberSpan> CREATOR = new Parcelable.Creator<NumberSpan>() {
        @Override
        public NumberSpan createFromParcel(Parcel source) {
            return new NumberSpan(source);
        }

        @Override
        public NumberSpan[] newArray(int size) {
            return new NumberSpan[size];
        }
    };
}
