/*
 * An EditText that debounces search. Each non-empty edit schedules a check 500 ms later; the check
 * searches only if the text is unchanged and the field is not cancelled, and otherwise calls
 * cancelSearch. The keyboard search action or a hardware Enter press searches at once, and every
 * edit also reports the raw text through textChange.
 */
package cn.calnotra.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.SimbaLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SearchEditText extends EditText {

	public SearchListenerInterface listener;
	private long delay = 500;
	private boolean isCancel = false;
	private ScheduledExecutorService scheduledExecutor=Executors.newScheduledThreadPool(10);
	/**
	 * Created without a Looper argument, this Handler binds to the constructing thread's Looper,
	 * so delayed runs execute on that thread.
	 */
	Handler handler = new Handler();
	/**
	 * This holds the latest text, which each delayed run compares against to tell whether the user
	 * kept typing.
	 */
	private String currentSearchTip;

	public SearchEditText(Context context) {
		super(context);
		initEvent();
	}


	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEvent();
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEvent();
	}

	public void setCancel(boolean cancel) {
		isCancel = cancel;
	}

	public interface SearchListenerInterface{

		void searchKey(String key);

		void textChange(String text);

		void cancelSearch();
	}

	public void setSearchListenerInterface(SearchListenerInterface listener){
		this.listener = listener;
	}

	protected void initEvent() {
		setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 软键盘中的搜索按键
					KeyBoardUtil.hideSoftInput(textView);

				}
				// Called for the search action, or once for a hardware Enter key press.
				boolean isSearch = actionId == EditorInfo.IME_ACTION_SEARCH
						|| (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& keyEvent.getAction() == KeyEvent.ACTION_DOWN);
				if (isSearch && listener!=null) {
					listener.searchKey(getText().toString());
				}
				// Returning false leaves the action to default handling after the listener runs.
				return false;
			}
		});
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if(editable!=null){
					String newText=editable.toString();
					// This is updated even for empty text. For example, typing "a" then "ab"
					// within 500 ms makes the "a" run call cancelSearch and the "ab" run call
					// searchKey("ab"). Clearing the field posts nothing but turns pending runs
					// into cancelSearch.
					currentSearchTip = editable.toString();
					if(newText!=null&&newText.length()>0){
						showSearchTip(newText);
					}
					if(listener!=null){
						listener.textChange(newText);
					}
				}
			}
		});
	}


	/**
	 * 延迟后执行搜索，期间文本有变化则取消
	 */
	public void showSearchTip(String newText){
		SimbaLog.d("SimbaBaseFragment", "准备搜索："+newText);
		handler.postDelayed(new SearchTipThread(newText), delay);
	}

	/**
	 * This drops all pending runs and sets the flag, which stays set until setCancel(false), so
	 * runs posted later report cancelSearch.
	 */
	public void onStop(){
		isCancel=true;
		handler.removeCallbacksAndMessages(null);
	}

	class SearchTipThread implements Runnable {

		String newText;
		public SearchTipThread(String newText){
			this.newText=newText;
		}
		@Override
		public void run() {
			try {
				// Exceptions and Errors thrown by the listener are caught and printed here, so
				// they do not leave the Handler run.
				if(newText!=null&&newText.equals(currentSearchTip)&&!isCancel){
					if(listener!=null){
						listener.searchKey(currentSearchTip);
                    }
				}else{
					SimbaLog.d("SimbaBaseFragment", "取消搜索:"+newText);
					if (listener!=null) {
						listener.cancelSearch();
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}catch (Error e){
				e.printStackTrace();
			}
		}
	}


}
