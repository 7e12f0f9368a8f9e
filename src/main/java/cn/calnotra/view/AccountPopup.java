/*
 * Drop-down list of saved accounts shown under an anchor view. The class extends PopupWindow but
 * shows itself through a second PopupWindow held in window, which the constructor sets up to close
 * on outside touches. Each show runs preShow, whose initData queries all stored accounts again
 * through RxManager, fills the reused adapter and limits the list height. Picking a row, or the
 * adapter's delete callback, reports an account to IAccountOper and then dismisses the window.
 */
package cn.calnotra.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.adapter.AccountAdapter;
import cn.calnotra.db.DaoFactory;

import java.util.List;

import pro.simba.db.common.bean.AccountTable;

import rx.functions.Action1;

public class AccountPopup extends PopupWindow implements AccountAdapter.IOnOper {

    // ================================================================================
    // Widget members
    // ================================================================================
    private ListView lvUserList;
    private IAccountOper mOper;

    protected final View anchor;

    /**
     * This is the popup that is actually shown and dismissed. The superclass instance only gets
     * the same content view in initView.
     */
    protected final PopupWindow window;
    protected View root;
    protected Drawable background = null;
    protected final WindowManager windowManager;
    protected final Context context;
    protected final LayoutInflater inflater;
    private AccountAdapter mAdapter;

    // ================================================================================
    // Constructor
    // ================================================================================

    /**
     * Constructor.
     *
     * @param anchor the view that the popup is shown relative to.
     */
    public AccountPopup(View anchor, IAccountOper oper) {
        super(anchor);
        this.mOper = oper;
        this.anchor = anchor;

        window = new PopupWindow(anchor.getContext());

        // when a touch even happens outside of the window
        // make the window go away
        window.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE reaches this interceptor because preShow makes the window
                // outside-touchable.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    AccountPopup.this.window.dismiss();
                    return true;
                }
                return false;
            }
        });

        windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);

        context = anchor.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initView();
    }

    /** Set content view. */
    protected void initView() {
        root = inflater.inflate(R.layout.account_popup, null);

        // Lets the root take focus, so the key listener below gets the menu key while the popup is
        // focused.
        root.setFocusableInTouchMode(true);

        root.setOnKeyListener(new View.OnKeyListener(){

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_MENU && window.isShowing()){
                    window.dismiss();
                    return true;
                }
                return false;
            }

        });

        lvUserList = (ListView) root.findViewById(R.id.account_popup_list);

        setContentView(root);

        lvUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AccountTable mUser = (AccountTable) mAdapter.getItem(position);
                mOper.onSelectAccount(mUser);
                window.dismiss();
            }
        });
    }

    private void initData() {
        // The adapter is created once and reused. Only its data is replaced on each show, so the
        // list reflects the database at that show.
        if(mAdapter == null) {
            mAdapter = new AccountAdapter(context, this);
        }

        RxManager.getInstance().doSubscribe(DaoFactory.getInstance().getAccountDao().search(), new Action1<List>() {
            @Override
            public void call(List accountTables) {
                mAdapter.setData(accountTables);
                lvUserList.setAdapter(mAdapter);
                setListViewHeightBasedOnChildren(lvUserList);
            }
        });
    }

    /**
     * Shows the popup below the anchor view.
     *
     */
    public void show(int offset) {
        preShow();

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);



        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The y offset of -2 px overlaps the anchor's bottom edge slightly. After that, a 100 ms
        // animation fades the content from alpha 0.1 to 1.
        window.showAsDropDown(anchor, 0, -2);

        //加个淡出淡入动画
        AlphaAnimation aa = new AlphaAnimation(0.1f, 1f);
        aa.setDuration(100);
        root.startAnimation(aa);
    }

    /**
     * Prepare popup to show.
     *
     */
    protected void preShow() {
        initData();

        if (background == null) {
            window.setBackgroundDrawable(new BitmapDrawable());
        } else {
            window.setBackgroundDrawable(background);
        }

        // The width matches the anchor, so an anchor that has not been measured yet gives a width
        // of 0. Being focusable lets the list and the key listener receive input.
        int width = anchor.getMeasuredWidth();

        window.setWidth(width);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);

        window.setContentView(root);
    }

    @Override
    public void onDelete() {
        if(mAdapter.getCount() > 0){
            AccountTable mUser = (AccountTable) mAdapter.getItem(0);
            mOper.onSelectAccount(mUser);
        }else{
            mOper.onSelectAccount(null);
        }
        window.dismiss();
    }

    /**
     * Limits the list to six visible rows. With more than six items, the first six rows are
     * measured without constraint (measure(0, 0)) and added up, plus five dividers. With six or
     * fewer, the height is left alone. For example, eight 120 px rows with 2 px dividers give 6 ×
     * 120 + 5 × 2 = 730 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        if(listAdapter.getCount() > 6){
            for (int i = 0; i <6; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * 5);
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            listView.setLayoutParams(params);
        }
    }

    public interface IAccountOper{
        public void onSelectAccount(AccountTable account);
    }

    /**
     * Same as IAccountOper, under the name the login screen uses.
     */
    public interface IAccountSelectListener extends IAccountOper {
        void onSelected(AccountTable account);

        @Override
        default void onSelectAccount(AccountTable account) {
            onSelected(account);
        }
    }
}
