/*
 * Shows a list of options in a popup that drops down below a given view, and reports which option
 * the user picked. The constructor stores the item labels, icons and selection callback, sets up
 * dismissal on an outside touch, and inflates the list layout through initView. Each show call
 * runs preShow first, which attaches the adapter (built once), sizes the width from the screen and
 * makes the window focusable. Then show places the window under the view and fades it in. Picking
 * an item, an outside touch or the menu key all end in the overridden dismiss, which also notifies
 * an optional DismissListener.
 */
package cn.calnotra.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.taltafen.oapro.R;
import cn.calnotra.adapter.OrgFunAdapter;

/**
 * 在指定控件下方弹出的功能选择框
 */
public class FunPopup extends PopupWindow{
	
	private static final String TAG = "OrgFunOper";
	protected final View anchor;

	protected final WindowManager windowManager;

	/** 弹出层父类的视图 */
	protected View root;
	/** 显示dialog的listview */
	private ListView mListView;
	private OrgFunAdapter mAdapter;
	
	private DismissListener mListener = null;
	
	private String[] mArrays;
	private int[] mRes;
	private OrgFunOper mOrgFunOper;

	/** 上下文对象 */
	protected final Context context;
	/** 基本的填充器 */
	protected final LayoutInflater inflater;

	/**
	 * arrays and res are handed to the adapter on the first show, not here. oper must not be null,
	 * because item clicks call it without a check.
	 */
	public FunPopup(View anchor, String[] arrays, int[] res,OrgFunOper oper) {

		super(anchor);
		
		mArrays = arrays;
		mRes = res;
		mOrgFunOper = oper;
		
		this.anchor = anchor; // 弹出框依附的控件
		// 当触摸popupwindow以外的时候 对window的触摸事件进行捕获
		this.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取触摸动作 如果ACTION_OUTSIDE则摧毁popupwindow
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					FunPopup.this.dismiss();
					return true;
				}
				return false;
			}

		});
		
		// The window manager and context both come from the anchor's context. preShow casts that
		// context to Activity, so the anchor must live in an Activity.
		windowManager = (WindowManager) anchor.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		context = anchor.getContext();
		// 设置背景
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_corner));

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 先初始化放置listview的view
		initView();

	}

	
	/**
	 * The listener is optional. With null, dismiss only closes the window.
	 */
	public void setListener(DismissListener listener){
		this.mListener = listener;
	}
	
	/*
	 * 当弹出框消失时回调
	 */
	public interface DismissListener{
		void dismiss();
	}
	
	public interface OrgFunOper{
		void onSelectFun(int pos);
	}

	/**
	 * 同OrgFunOper，按点击的位置回调
	 */
	public interface OnPopClickListener extends OrgFunOper {
		void onItemClick(int position);

		@Override
		default void onSelectFun(int position) {
			onItemClick(position);
		}
	}

	/**
	 *对popupwindow放置listview的view进行初始化 
	 */
	protected void initView() {
		root = inflater.inflate(R.layout.popup_orgfun, null);
		
		// 添加菜单键的监听
		root.setFocusableInTouchMode(true);
		root.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (isShowing()) {
						dismiss();
						return true;
					}
				}
				return false;
			}
		});

		mListView = (ListView) root.findViewById(R.id.orgfun_popup_list);

		setContentView(root);
		//为List设置监听响应
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection callback runs before dismiss, so it fires before any
				// DismissListener does.
				mOrgFunOper.onSelectFun(position);
				dismiss();
			}
		});

	}
	
	
	@Override
	public void dismiss(){
		// The window is closed first, then the listener is told. This way every close path
		// notifies the listener: outside touch, menu key, item click and external calls.
		super.dismiss();
		if(mListener != null){
			mListener.dismiss();
		}
	}

	/**
	 * 添加数据到列表当中去
	 */
	private void initData() {
		// The adapter is created on the first show only and reused on later shows.
		if (mAdapter == null) {
			mAdapter = new OrgFunAdapter(context,mArrays,mRes);
		}
		mListView.setAdapter(mAdapter);

	}

	/**
	 * 显示弹出框
	 * 
	 * @param view
	 *            要显示在指定view的下面
	 */
	public void show(View view, int yoffset) {

		// preShow must run before showAsDropDown, because it sets the width, focus and touch flags
		// that the window needs when it appears.
		preShow();

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);
		// 设置popup的LayoutParams
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		//根据控件的位置显示出pop
		showAsDropDown(view, 0, yoffset);

		// Fades the content from half to full opacity over 100 ms after the window is shown.
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(100);
		root.startAnimation(aa);

	}

	/**
	 * 根据手机屏幕不同的大小 获得相应的宽度之后对pop的宽和高进行限制
	 */
	protected void preShow() {
		// 加载数据
		initData();
		// 设置popup的宽度
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）

		int mWidth;

		// A base width is picked from scaledDensity and then clamped to 40%–50% of the screen
		// width. For example, scaledDensity 3 gives 350; on a 1080-pixel screen, 40% is 432, so
		// the width becomes 432. Scaled density 1.5 gives 250; on a 480-pixel screen, 50% is 240,
		// which caps it at 240.
		if (metric.scaledDensity == 2) {
			mWidth = 300;
		} else if (metric.scaledDensity < 2) {
			mWidth = 250;
		} else {
			mWidth = 350;
		}

		// 宽度限制在屏幕宽度的40%到50%之间
		if(width * 0.4>mWidth){
			mWidth = (int) (width * 0.4);
		}
		if(width * 0.5<mWidth){
			mWidth = (int) (width * 0.5);
		}
		
		//设置pop的宽度和高度
		setWidth( mWidth);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setTouchable(true);
		// Focus lets the root receive the menu key. Outside touchability delivers the
		// ACTION_OUTSIDE events that the touch interceptor uses to dismiss the popup.
		setFocusable(true);
		setOutsideTouchable(true);

		// 为pop绑定view
		setContentView(root);
	}

}
