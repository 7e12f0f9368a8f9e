/*
 * Shows a mixed text-and-image message body using a fixed pool of child views built once at
 * construction: ten alternating pairs of a TextView and a GifImageLayout, plus one spare TextView
 * kept only in the list. showImageContent walks the message's items in order and maps each onto
 * the next slot of the right kind, then hides the slots it did not use. setLongClickListener
 * pushes one handler to every pooled view. Because layouts are reused, each call resets visibility
 * and gravity instead of rebuilding children.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.MsgItem;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.view.widget.emojitextview.ChatContentTextUtil;

import java.util.ArrayList;
import java.util.List;

public class RichLayout extends LinearLayout
{

	private View.OnLongClickListener longClickListener;
	/**
	 * Even indices 0–18 hold TextViews, odd indices 1–19 hold GifImageLayouts, and index 20 holds
	 * the spare TextView; showImageContent depends on this alternation.
	 */
	private List<View> childViews = new ArrayList<View>();

	public RichLayout(@NonNull Context context) {
		super(context);
		initComponent();
	}

	public RichLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initComponent();
	}

	public RichLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context,attrs,defStyleAttr);
		initComponent();
	}

	public void setLongClickListener(View.OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
		for(View view:childViews)
		{
			view.setOnLongClickListener(longClickListener);
		}
	}

	/**
	 * Children are added to the layout in the same order as to childViews, so for the first twenty
	 * entries a list index matches the on-screen position.
	 */
	protected void initComponent()
	{
		for(int i = 0 ;i < 10;i++) {
			View textItem = createTextView();
			childViews.add(textItem);
			RichLayout.this.addView(textItem);

			View imageItem = createGifImageLayout();
			childViews.add(imageItem);
			imageItem.setOnLongClickListener(longClickListener);
			RichLayout.this.addView(imageItem);
		}

		// spare text view at the end of the list, not added to the layout
		childViews.add(createTextView());

	}

	public void showImageContent(SimbaChatMessage message) {
		// Items are built from the message body only when they have not been parsed yet.
		if(message.getMsgItems() == null) {
			message.initMessageBody();
		}

		if(message.getMsgItems() != null) {

			// A body made of a single text item of at most four characters centers the first
			// TextView horizontally. Any other body resets it to left, because a reused layout
			// could still carry the centered gravity.
			if(message.getMsgItems().size() == 1
					&& message.getMsgItems().get(0).itemType == 1
					&& message.getMsgItems().get(0).itemData != null
					&& message.getMsgItems().get(0).itemData.length() <= 4)
			{
				if(childViews.get(0) instanceof TextView) {

					((TextView)childViews.get(0)).setGravity(Gravity.CENTER_HORIZONTAL);
				}

			}
			else
			{
				((TextView)childViews.get(0)).setGravity(Gravity.LEFT);
			}

			// currentIndex is the next pool slot. When two items of the same kind follow each
			// other, the slot of the other kind between them is hidden and skipped.
			int preItemType = 0;//0 初始状态  1 text  2 image
			int currentIndex = 0;
			// Trace for [image, text, text]: slot 0 is a TextView, so it is hidden and the image
			// goes to slot 1. The first text goes to slot 2. The second text hides GifImageLayout
			// slot 3 and uses slot 4. Slots 5 to 20 are then hidden.
			for (MsgItem item : message.getMsgItems())
			{
				if(preItemType == item.itemType)
				{
					// Once the pool runs out, later items are not shown and the method returns at
					// once.
					if(childViews.size() <= currentIndex)
						return;
					View view = childViews.get(currentIndex);
					view.setVisibility(View.GONE);
					currentIndex++;
				}

				if(item.itemType == 1)
				{
					if(childViews.size() <= currentIndex)
						return;
					View view = childViews.get(currentIndex);
					if(view instanceof TextView)
					{
						view.setVisibility(View.VISIBLE);
						displayText(message,(TextView)view,item);

					}

					preItemType = 1;
				}
				else
				{
					if(childViews.size() <= currentIndex)
						return;
					View view = childViews.get(currentIndex);
					if(view instanceof GifImageLayout)
					{
						view.setVisibility(View.VISIBLE);
						((GifImageLayout)view).displayMseeageImage(message,item);
					}
					else
					{
						view.setVisibility(View.GONE);
						currentIndex++;
						view = childViews.get(currentIndex);
						if(view instanceof GifImageLayout)
						{
							view.setVisibility(View.VISIBLE);
							((GifImageLayout)view).displayMseeageImage(message,item);
						}
					}
					preItemType = 2;
				}

				currentIndex++;
			}

			// Hides every slot left over from an earlier, longer message shown in this reused
			// layout.
			for(int i = currentIndex; i < childViews.size();i++)
			{
				View view = childViews.get(i);
				view.setVisibility(View.GONE);
			}

			invalidate();
		}
	}

	private void displayText(SimbaChatMessage message,TextView textView,MsgItem item)
	{
		if(item.itemData != null)
		{
			ChatContentTextUtil.setChatContentSpan(item.itemData,message,textView);
		}
		else
		{
			// Clears text left from a previous bind when the item carries no data.
			textView.setText("");
		}

		textView.requestLayout();
	}

	private TextView createTextView() {
		View view = inflate(getContext(), R.layout.rich_text, null);
		return (TextView) view;
	}

	private GifImageLayout createGifImageLayout(){
		return new GifImageLayout(getContext());
	}
}
