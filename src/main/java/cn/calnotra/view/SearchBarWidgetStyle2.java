/*
 * A search bar view that inflates its own layout with a text field, a clear icon and a cancel
 * button, then reports typing, searching, clearing and cancelling to one of two listener slots.
 * Text changes show the clear icon only while the field has text. A listener set with
 * setOnSearchListener is sent every text change. One set with setOnSearchListener2 is sent only
 * blank text and the IME search action. Setting either slot empties the other, so one listener at
 * most gets callbacks. setSearchBarState moves between view and edit states, and the touch
 * listener and cancel button drive it.
 */
package cn.calnotra.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.TextUtil;

//搜索框
public class SearchBarWidgetStyle2 extends LinearLayout {

	/**
	 * State codes accepted by setSearchBarState; any other value falls through the switch and
	 * changes nothing.
	 */
	public final static int LAYOUT_STATE_VIEW = 1;// 搜索框显示状态
	public final static int LAYOUT_STATE_EDIT = 2;// 搜索输入状态

	public final static int LAYOUT_STATE_EDIT_NO_CANCEL = 3;// 搜索输入状态,无取消按钮

	private LinearLayout mSearchCancelLayout;// 取消按钮容器
	private Button mSearchCancelButton;// 取消按钮
	public EditText mSearchEditText;// 搜索文本框
	private ImageView mSearchRightImageView;// 搜索右编辑区图标
	private OnSearchListener mOnSearchListener = null;
	/**
	 * Fallback width for the cancel container when measuring it still gives 0, in the same units
	 * as the measured width.
	 */
	private final int DEFAULTWIDTH = 90;

	private OnSearchListener mOnSearchListener2 = null;// 点击搜索键时回调，文字被清空时也会回调
	private ImageView clearinput;
	private InputMethodManager imm;// 非常重要的输入系统
	
	/**
	 * Views are inflated and wired before the input method is asked to show the keyboard for the
	 * text field; imm is kept so the click listener can hide it later.
	 */
	public SearchBarWidgetStyle2(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewInit(context);
		logicInit();
		imm = (InputMethodManager) mSearchEditText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if(imm!=null)
			imm.showSoftInput(mSearchEditText, 0);
	}

	public SearchBarWidgetStyle2(Context context) {
		super(context);
		viewInit(context);
		logicInit();
		imm = (InputMethodManager) mSearchEditText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mSearchEditText, 0);
	}

	public EditText getSearchEditText() {
		return mSearchEditText;
	}

	private void viewInit(Context context) {
		// Inflating with this as root attaches the layout's children here, so the findViewById
		// lookups below must come after it.
		inflate(context, R.layout.bar_search_layout_two, this);
		mSearchCancelLayout = (LinearLayout) findViewById(R.id.search_cancel_layout);
		mSearchCancelButton = (Button) findViewById(R.id.search_cancel_button);
		clearinput = (ImageView) findViewById(R.id.btn_clear_input);
		mSearchRightImageView = (ImageView) findViewById(R.id.search_right);
		mSearchEditText = (EditText) findViewById(R.id.search_text);
		// The field starts empty, so the clear icon starts hidden.
		clearinput.setVisibility(GONE);
	}

	/**
	 * The listener fields are assigned by their initializers before the constructor body runs, so
	 * they are already non-null when attached here.
	 */
	private void logicInit() {
		if (mSearchCancelButton != null)
			mSearchCancelButton.setOnClickListener(mSearchCancelClickListener);
		if (clearinput != null) {
			clearinput.setOnClickListener(mSearchCancelClickListener);
		}
		if (mSearchEditText != null) {
			mSearchEditText.setOnTouchListener(mSearchEditTextOnClickListener);
			mSearchEditText.addTextChangedListener(mSearchTextWatcher);
			mSearchEditText.setOnEditorActionListener(mOnEditorActionListener);
		}
		setTextEditable(false);
	}

	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search action is consumed (returns true); the second listener gets the
			// untrimmed text, and other actions return false for default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String serachkey = mSearchEditText.getText().toString();
				if (serachkey != null && serachkey.length() > 0) {
					clearinput.setVisibility(VISIBLE);
				} else {
					clearinput.setVisibility(GONE);
				}
				if (mOnSearchListener2 != null) {
					mOnSearchListener2.onSearchChange(serachkey);
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * 设置输入文本是否可再编辑（当前为空实现）
	 * 
	 * @param isEditable
	 */
	private void setTextEditable(boolean isEditable) {
	}

	/**
	 * 设置搜索框状态
	 * 
	 * @param searchStatus
	 *            搜索框状态
	 * 
	 */
	public void setSearchBarState(int searchStatus) {
		// After LAYOUT_STATE_EDIT_NO_CANCEL sets this field to null, every later call returns
		// here.
		if (mSearchCancelLayout == null)
			return;
		int originWidth = mSearchCancelLayout.getWidth();
		// A width of 0 means no layout pass yet, so the container is measured with UNSPECIFIED
		// specs to get its natural width.
		if (originWidth == 0) {
			mSearchCancelLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			originWidth = mSearchCancelLayout.getMeasuredWidth();
			if (originWidth == 0)
				originWidth = DEFAULTWIDTH;
		}
		switch (searchStatus) {
		case LAYOUT_STATE_VIEW:
			if (mSearchCancelLayout.getVisibility() != View.GONE) {
				// Setting empty text runs the text watcher, which hides the clear icon and may
				// notify a listener with an empty key.
				mSearchEditText.setText("");
				setTextEditable(false);
			}
			break;
		case LAYOUT_STATE_EDIT:
			if (mSearchCancelLayout.getVisibility() != View.VISIBLE) {
				setTextEditable(true);
			}
			break;
		case LAYOUT_STATE_EDIT_NO_CANCEL:
			setTextEditable(true);
			mSearchCancelLayout.setVisibility(View.GONE);
			mSearchCancelLayout = null;
			break;
		}
	}

	public void hideInputStatus() {
		KeyBoardUtil.hideSoftInput(mSearchEditText);
	}
	
	public void showInputStatus(){
		KeyBoardUtil.showKeyBoard(mSearchEditText);
	}

	// 取消按钮与清空按钮
	private OnClickListener mSearchCancelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clear icon and the cancel button share this listener and are told apart by view
			// id.
			if (v.getId() == R.id.btn_clear_input) {
				// For a first listener this gives onSearchChange("") from the watcher and again
				// from the call below; the second listener likewise gets it twice, since ""
				// trimmed is empty.
				mSearchEditText.setText("");
				if (mOnSearchListener != null)
					mOnSearchListener.onSearchChange("");
				if (mOnSearchListener2 != null)
					mOnSearchListener2.onSearchChange("");
				if (mSearchCancelLayout != null && !mSearchCancelLayout.isShown()) {
					// A null window token means the field is not attached to a window, so there is
					// nothing to hide.
					if (imm != null && mSearchEditText.getWindowToken() != null) {
						imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			} else {
				// Cancel returns to the view state only while the cancel container is visible,
				// then always hides the keyboard and reports onSearchCancel.
				if (mSearchCancelLayout != null && mSearchCancelLayout.getVisibility() == View.VISIBLE) {
					setSearchBarState(LAYOUT_STATE_VIEW);
				}
				if (imm != null && mSearchEditText.getWindowToken() != null) {
					imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				if (mOnSearchListener != null)
					mOnSearchListener.onSearchCancel();
				if (mOnSearchListener2 != null)
					mOnSearchListener2.onSearchCancel();
			}
		}
	};

	private OnTouchListener mSearchEditTextOnClickListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mSearchCancelLayout != null
					&& mSearchCancelLayout.getVisibility() != View.VISIBLE) {
				setSearchBarState(LAYOUT_STATE_EDIT);
			}
			// Returning false lets the EditText still handle the touch, so it gets focus and
			// places the cursor.
			return false;
		}
	};

	/**
	 * 构建按钮平移动画
	 * 
	 * */
	private TranslateAnimation getButtonTranslateAnimation(boolean hasAnim, int originWidth) {
		// With hasAnim true and originWidth 90 the view slides from x=90 to 0; with false from 0
		// to 90. It runs 300 ms, and fillAfter keeps the end position.
		TranslateAnimation t = null;
		if (hasAnim) {
			t = new TranslateAnimation(originWidth, 0, 0, 0);
		} else {
			t = new TranslateAnimation(0, originWidth, 0, 0);
		}
		t.setDuration(300);
		t.setFillAfter(true);
		return t;
	}

	/**
	 * 构建图标平移动画
	 * 
	 * */
	private TranslateAnimation getImageTranslateAnimation(boolean hasAnim, int originWidth) {
		// Moves the opposite way to the button: with hasAnim true and originWidth 90 it goes from
		// 0 to -90, with false from -90 back to 0.
		TranslateAnimation t = null;
		if (hasAnim) {
			t = new TranslateAnimation(0, -originWidth, 0, 0);
		} else {
			t = new TranslateAnimation(-originWidth, 0, 0, 0);
		}
		t.setDuration(300);
		t.setFillAfter(true);
		return t;
	}

	public void setOnSearchListener(OnSearchListener l) {
		// A null argument is ignored, leaving both listener slots as they were.
		if (l != null) {
			mOnSearchListener = l;
			mOnSearchListener2 = null;
		}
	}

	public void setOnSearchListener2(OnSearchListener l) {

		if (l != null) {
			mOnSearchListener2 = l;
			mOnSearchListener = null;
		}
	}

	public void clearEditText() {
		if (mSearchEditText != null)
			mSearchEditText.setText("");
	}

	// 搜索回调
	public interface OnSearchListener {

		public void onSearchChange(String key);

		public void onSearchCancel();
	}

	private TextWatcher mSearchTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String key = s.toString();
			if (key != null && key.length() > 0) {
				clearinput.setVisibility(VISIBLE);
			} else {
				clearinput.setVisibility(GONE);
			}
			if (mOnSearchListener != null) {
				mOnSearchListener.onSearchChange(key);
			} else {
				// For the second listener the key is trimmed and forwarded only when empty: "  "
				// sends "", while "ab" sends nothing, so non-empty keys reach it only through the
				// IME search action.
				key = key.trim();
				if (mOnSearchListener2 != null && TextUtil.isEmpty(key)) {
					mOnSearchListener2.onSearchChange(key);
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

}
