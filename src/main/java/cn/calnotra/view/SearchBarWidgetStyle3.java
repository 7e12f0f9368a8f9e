/*
 * A compound search bar that switches between a front layout, which acts as a tap target, and a
 * back layout holding the EditText, the cancel button and the clear icon. Tapping the front layout
 * or touching the field calls setSearchBarState(LAYOUT_STATE_EDIT), which shows the back layout,
 * makes the field focusable, raises the soft keyboard and calls prepareSearch. Text edits, the IME
 * search action and one shared click listener report to up to two OnSearchListener instances.
 * Cancelling returns to the front layout, clears the text and calls onSearchCancel.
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
import cn.calnotra.util.CommonUtil;

public class SearchBarWidgetStyle3 extends LinearLayout {

	/**
	 * These are the values setSearchBarState accepts; any other value falls to the default branch
	 * and changes no visibility.
	 */
	public static final int LAYOUT_STATE_VIEW = 1;
	public static final int LAYOUT_STATE_EDIT = 2;
	public static final int LAYOUT_STATE_EDIT_NO_CANCEL = 3;

	private final int DEFAULTWIDTH = 90;
	private LinearLayout mSearchCancelLayout; // 取消按钮layout
	private Button mSearchCancelButton;  // 取消按钮
	private EditText mSearchEditText;
	private ImageView clearinput;
	/**是否切换取消按钮的状态 默认disable**/
	private boolean isToggleCancelBtnStatus = false;
    /**
     * Only one of these two is visible at a time: the front layout when idle, the back layout
     * while editing. isSearching reads the back layout.
     */
    View mFrontLayout;
    View mBackLayout;
	
	/**
	 * The primary listener gets every keystroke through the TextWatcher, as well as the clear,
	 * submit and cancel clicks.
	 */
	private OnSearchListener mOnSearchListener = null;
	/**
	 * The secondary listener gets text only from the IME search action, the clear icon or a
	 * toggled submit, never on each keystroke.
	 */
	private OnSearchListener mOnSearchListener2 = null;

	private InputMethodManager imm;

	public interface OnSearchListener {
		public abstract void prepareSearch();
		public abstract void onSearchCancel();
		public abstract void onSearchChange(String txt);
	}

	/**
	 * Only the keyboard's search action is handled here. It syncs the clear icon with the text and
	 * reports it to the secondary listener only. Returning true consumes the action; other actions
	 * return false and get default handling.
	 */
	TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener(){
		@Override
		public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String searchTxt = mSearchEditText.getText().toString();
				if (searchTxt!=null&&searchTxt.length()>0) {
					clearinput.setVisibility(View.VISIBLE);
				}else{
					clearinput.setVisibility(View.GONE);
				}
				if (mOnSearchListener2 != null) 
					mOnSearchListener2.onSearchChange(searchTxt);
				return true;
			}
			return false;
		}
	};

	/**
	 * The clear icon and the cancel button share this listener, so the branch is chosen by view id
	 * and then by toggle mode.
	 */
	OnClickListener mSearchCancelClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Clicks that CommonUtil.isFastDoubleClick flags are ignored entirely.
			if (!CommonUtil.isFastDoubleClick()) {
				if(v.getId()==R.id.btn_clear_input){
					// When the field held text, setText("") also fires the TextWatcher, so the
					// primary listener hears onSearchChange("") before the explicit call below.
					mSearchEditText.setText("");
					if (mOnSearchListener != null) 
						mOnSearchListener.onSearchChange("");
					if (mOnSearchListener2 != null) 
						mOnSearchListener2.onSearchChange("");
					// The keyboard is hidden here only when the cancel layout exists but is not
					// shown on screen. Otherwise it stays up for further typing.
					if (mSearchCancelLayout != null) {
						if (!mSearchCancelLayout.isShown()) {
							if (null != imm && mSearchEditText.getWindowToken() != null) {
								imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}
					}
				}else if(isToggleCancelBtnStatus && mSearchEditText.getText().toString().trim().length() > 0){//切换模式且有搜索内容
					// In toggle mode the button acts as submit. Trimmed text, for example "  abc "
					// becoming "abc", goes to both listeners and the bar stays in edit state.
					String searchTxt = mSearchEditText.getText().toString().trim();
					if (mOnSearchListener != null) 
						mOnSearchListener.onSearchChange(searchTxt);
					if (mOnSearchListener2 != null) 
						mOnSearchListener2.onSearchChange(searchTxt);
				}else{//取消搜索
					// This is the cancel path: front layout back, keyboard hidden, text cleared,
					// then onSearchCancel on both listeners. Clearing the text first means the
					// primary listener sees onSearchChange("") before the cancel call.
					mFrontLayout.setVisibility(View.VISIBLE);
	        		mBackLayout.setVisibility(View.GONE);
					if (null != imm && mSearchEditText.getWindowToken() != null) {
						imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					mSearchEditText.setText("");
					if (mOnSearchListener != null) 
						mOnSearchListener.onSearchCancel();
					if (mOnSearchListener2 != null) 
						mOnSearchListener2.onSearchCancel();
				}
			}
		}
	};
	/**
	 * The touch enters edit state only while the cancel layout exists and is not visible.
	 * Returning false lets the EditText still handle the touch itself.
	 */
	OnTouchListener mSearchEditTextOnClickListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mSearchCancelLayout != null) {
				if (mSearchCancelLayout.getVisibility() != View.VISIBLE) {
					setSearchBarState(LAYOUT_STATE_EDIT);
				}
			}
			return false;
		}
	};

	/**
	 * This runs on every edit, including setText from code. It shows the clear icon for non-empty
	 * text and, in toggle mode, relabels the button between search and cancel. It then forwards
	 * the untrimmed text to the primary listener only.
	 */
	TextWatcher mSearchTextWatcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String searchText = s.toString();
			if (searchText!=null&&searchText.length()>0) {
				clearinput.setVisibility(View.VISIBLE);
				if(isToggleCancelBtnStatus){
					mSearchCancelButton.setText(R.string.search);
				}
			}else{
				clearinput.setVisibility(View.GONE);
				if(isToggleCancelBtnStatus){
					mSearchCancelButton.setText(R.string.cancel);
				}
			}
			if (mOnSearchListener != null) {
				mOnSearchListener.onSearchChange(searchText);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after){
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * The order matters: viewInit must inflate and find the children before logicInit attaches
	 * listeners and before the InputMethodManager is taken from the field's context.
	 */
	public SearchBarWidgetStyle3(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewInit(context);
		logicInit();
		//获取InputMethodManager，软键盘的管理类
		imm = (InputMethodManager) mSearchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		if(imm != null){
			imm.showSoftInput(mSearchEditText, 0);
		}
	}

	public SearchBarWidgetStyle3(Context context) {
		super(context);
		viewInit(context);
		logicInit();
		//获取InputMethodManager，软键盘的管理类
		imm = (InputMethodManager) mSearchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.showSoftInput(mSearchEditText, 0);
	}

	/**
	 * This flag drives the button relabeling in the TextWatcher and routes button clicks with
	 * non-blank text to submit instead of cancel.
	 */
	public void setToggleCancelBtnStatusEnable(boolean enable) {
		isToggleCancelBtnStatus = enable;
	}

	/**
	 * The casts assume bar_search_layout_three defines these ids with these view types.
	 */
	private void viewInit(Context context) {
		inflate(context, R.layout.bar_search_layout_three, this);
		mSearchCancelLayout = (LinearLayout)findViewById(R.id.search_cancel_layout);
		mSearchCancelButton = (Button)findViewById(R.id.search_cancel_button);
		clearinput = (ImageView)findViewById(R.id.btn_clear_input);
		mSearchEditText = (EditText)findViewById(R.id.search_text);
		mFrontLayout = findViewById(R.id.searchbar3_front);
		mBackLayout = findViewById(R.id.searchbar3_back);
	}

	/**
	 * Each child gets its listener only if it was found, but mFrontLayout and mBackLayout are used
	 * without a check, so the layout must contain them.
	 */
	private void logicInit() {
		if(mSearchCancelButton != null){
			mSearchCancelButton.setOnClickListener(mSearchCancelClickListener);;
		}
		if (clearinput!=null) {
			clearinput.setOnClickListener(mSearchCancelClickListener);
		}
		if(mSearchEditText != null){
			mSearchEditText.setOnTouchListener(mSearchEditTextOnClickListener);
			mSearchEditText.addTextChangedListener(mSearchTextWatcher);
			mSearchEditText.setOnEditorActionListener(mOnEditorActionListener);
		}
		// The bar starts idle: the field is unfocusable, the front layout shows and the back
		// layout is hidden until the front is tapped.
		setTextEditable(false);
		mFrontLayout.setVisibility(View.VISIBLE);
		mBackLayout.setVisibility(View.GONE);
		mFrontLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSearchBarState(LAYOUT_STATE_EDIT);
			}
		});
	}

	/**
	 * This is the programmatic cancel. It matches the button's cancel path except that it does not
	 * hide the soft keyboard.
	 */
	public void cancel() {
		mFrontLayout.setVisibility(View.VISIBLE);
		mBackLayout.setVisibility(View.GONE);
		mSearchEditText.setText("");
		if (mOnSearchListener != null) 
			mOnSearchListener.onSearchCancel();
		if (mOnSearchListener2 != null) 
			mOnSearchListener2.onSearchCancel();
	}
	
	/**
	 * isShown is true only when the back layout and all its ancestors are visible in an attached
	 * window.
	 */
	public boolean isSearching() {
		return mBackLayout.isShown();
	}

	public void setEditHit(String hit){
		mSearchEditText.setHint(hit);
	}

	// 设置是否可编辑
	private void setTextEditable(boolean enable) {
		// Both focus flags are set before requestFocus, because a view that is not focusable
		// cannot take focus. Disabling clears focus first, then drops focusability.
		if (enable) {
			mSearchEditText.setFocusableInTouchMode(true);
			mSearchEditText.setFocusable(true);
			mSearchEditText.requestFocus();
		} else {
			mSearchEditText.clearFocus();
			mSearchEditText.setFocusable(false);
		}
	}
	/**
	 * VIEW resets to idle only while the cancel layout exists and is not GONE. EDIT opens the back
	 * layout, focuses the field, shows the keyboard and calls prepareSearch on both listeners.
	 * EDIT_NO_CANCEL makes the field editable without switching layouts.
	 */
	public void setSearchBarState(int state) {
		// A width of 0 means the layout has not been laid out yet, so it is measured with
		// UNSPECIFIED specs, which gives its preferred width.
		int mSearchCancelLayoutWidth = mSearchCancelLayout == null ? 0 : mSearchCancelLayout.getWidth();
        if (mSearchCancelLayoutWidth == 0 && mSearchCancelLayout != null) {
            mSearchCancelLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mSearchCancelLayoutWidth = mSearchCancelLayout.getMeasuredWidth();
            if (mSearchCancelLayoutWidth == 0) {
            }
        }
		switch (state) {
		case LAYOUT_STATE_VIEW:
			if (mSearchCancelLayout != null && mSearchCancelLayout.getVisibility() != View.GONE) {
				mFrontLayout.setVisibility(View.VISIBLE);
        		mBackLayout.setVisibility(View.GONE);
				mSearchEditText.setText("");
				setTextEditable(false);
			}
			break;
		case LAYOUT_STATE_EDIT:
			mFrontLayout.setVisibility(View.GONE);
    		mBackLayout.setVisibility(View.VISIBLE);
			if (mSearchCancelLayout != null && mSearchCancelLayout.getVisibility() != View.VISIBLE) {
				mSearchCancelLayout.setVisibility(View.VISIBLE);
			}
			setTextEditable(true);
			mSearchEditText.requestFocus();
			imm.showSoftInput(mSearchEditText, 0);//软键盘弹出
			if (mOnSearchListener != null) 
				mOnSearchListener.prepareSearch();
			if (mOnSearchListener2 != null) 
				mOnSearchListener2.prepareSearch();
			break;
		// Once mSearchCancelLayout is null, the touch listener no longer enters edit state, VIEW
		// no longer resets, and the width here reads as 0. Nothing in this class sets it again.
		case LAYOUT_STATE_EDIT_NO_CANCEL:
			setTextEditable(true);
			if (mSearchCancelLayout != null)
				mSearchCancelLayout.setVisibility(View.GONE);
			mSearchCancelLayout = null;
			break;
		default:
			break;
		}

	}

	/**
	 * The window-token check skips hiding when the field is not attached to a window.
	 */
	public void hideInputStatus() {
		if (null != imm && mSearchEditText.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * This builds a 300 ms horizontal slide that holds its end position. With isStart it moves
	 * from distance to 0, otherwise from 0 to distance; for example, distance 90 slides in 90 px
	 * leftward.
	 */
	private TranslateAnimation getButtonTranslateAnimation(boolean isStart, int distance){
		TranslateAnimation translateMenuYOut ;
		if (isStart){
			translateMenuYOut = new TranslateAnimation(distance, 0, 0, 0);		
		}else {
			translateMenuYOut = new TranslateAnimation(0, distance, 0, 0);
		}
		translateMenuYOut.setDuration(300);
		translateMenuYOut.setFillAfter(true);
		return translateMenuYOut;
	}
	/**
	 * This mirrors the button slide with the sign flipped: with isStart it moves from 0 to
	 * -distance, otherwise from -distance back to 0.
	 */
	private TranslateAnimation getImageTranslateAnimation(boolean isStart, int distance){
		TranslateAnimation translateMenuYOut ;
		if (isStart){
			translateMenuYOut = new TranslateAnimation(0, -distance, 0, 0);		
		}else {
			translateMenuYOut = new TranslateAnimation(-distance, 0, 0, 0);
		}
		translateMenuYOut.setDuration(300);
		translateMenuYOut.setFillAfter(true);
		return translateMenuYOut;
	}

	/**
	 * Null is ignored, so this setter cannot remove a listener that is already set.
	 */
	public void setOnSearchListener(OnSearchListener searchListener) {
		if (searchListener != null) {
			mOnSearchListener = searchListener;
		}
	}
	/**
	 * Setting the secondary listener also clears the primary one, so the per-keystroke calls from
	 * the TextWatcher stop until setOnSearchListener sets it again.
	 */
	public void setOnSearchListener2(OnSearchListener searchListener) {
		if (searchListener != null) {
			mOnSearchListener2 = searchListener;
			mOnSearchListener = null;
		}
	}
	
	/**
	 * This clears the text, which fires the TextWatcher, and hides the cancel layout without
	 * changing front or back visibility. Touching the field afterwards re-enters edit state and
	 * shows the cancel layout again.
	 */
	public void clearEditText(){
		if (mSearchEditText != null) {
			mSearchEditText.setText("");
		}
		if (mSearchCancelLayout != null && mSearchCancelLayout.getVisibility() != View.GONE) {
			mSearchCancelLayout.setVisibility(View.GONE);
		}
	}

}
