/*
 * Shows a contact's profile screen, driven by intent extras that name the caller's source and the
 * contact's number. initData turns the number into simbaId, loads the cached user into the header
 * and sets the add-friend buttons. It then starts a background lookup of the user's unit records,
 * which posts a UserObtainInfoEvent when done. The main-thread handler for that event installs a
 * UserDetailFragment and, when units exist, builds one lettered tab per unit. Scrolling fades the
 * header bar in, and the buttons start a call, open a chat or send a single friend request through
 * ApplyForFriend.
 */
package cn.calnotra.activitys.contactdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.activitys.event.UserEvent;
import cn.calnotra.activitys.event.UserInfoLoadEvent;
import cn.calnotra.activitys.fragment.NoDataFragment;
import cn.calnotra.activitys.fragment.UserDetailFragment;
import cn.calnotra.activitys.newteleconference.manager.TmCache;
import cn.calnotra.activitys.newteleconference.ui.CloudCallMainActivity;
import cn.calnotra.adapter.UnitUserDetailTabsAdapter;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.manager.FriendManager;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIUtils;
import cn.calnotra.view.ChangeAphlaScrollView;
import cn.calnotra.view.WrapContentHeightViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.db.enter.EnterUserTableDao;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.domain.interactor.friendgroup.ApplyForFriend;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.ApplyFriendResult;
import pro.simba.imsdk.request.service.userservice.GetUserBindingInfosRequest;

import rx.Subscriber;

/**
 * 联系人详情界面
 *
 */
public class SimbaContactDetailActivity extends SimbaBaseActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * initData reads these keys from the intent; the NAME_NUM value is passed to RegexUtils.getInt
     * to produce simbaId.
     */
    public static final String NAME_FROM = "from";   //跳转到该页面来源
    public static final String NAME_NAME = "name";   //联系人名称
    public static final String NAME_NUM = "number";   //联系人simbaid、手机号码
    public static final String NAME_CONTACT_ID = "cid";   //联系人id
    //从simba来的联系人界面过来的
    public static final String VALUE_FROM_simba = "simba";
    //从手机通讯录联系人界面过来的
    public static final String VALUE_FROM_contact = "contact";
    //从simba呼叫记录中心过来的
    public static final String VALUE_FROM_callRecord = "callRecord";
    //从simba呼叫记录中心过来的手机呼叫
    public static final String VALUE_FROM_callRecord_phone = "callRecord_phone";
    /**
     * Denominator for the collapse percentage in onOffsetChanged; it is read from the AppBarLayout
     * only while still 0.
     */
    private int mMaxScrollSize;

    @BindView(R.id.iv_nav_back)
    ImageView iv_nav_back;

    /**
     * These four fields and user are overwritten on every initData call, including the one from
     * onNewIntent.
     */
    private String from = "";
    private String name = "";
    private String number = "";
    private String contact_id = "";
    private UserInfoBean user = null;
    //获取耒用户详情的simba账号
    private int simbaId;
    /**
     * Tab views in tab order; onPageSelected matches list index to page index, so this list must
     * be rebuilt whenever the tabs are.
     */
    private List<View> tabViews = new ArrayList<>();


    /**
     * Clears the fullscreen and layout-no-limits window flags, so the status bar is shown and the
     * window stays within the screen.
     */
    void showStatus() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }

    //改变颜色
    @Override
    protected int getTinStatusBarResid() {
        return R.color.white_status_bar;
    }


    @BindView(R.id.header_linearlayout)
    LinearLayout headerLinearLayout;

    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    WrapContentHeightViewPager viewpager;

    @BindView(R.id.view_tablayout_line)
    View viewTablayoutLine;

    @BindView(R.id.header_function_layout)
    LinearLayout headerFunctionLayout;

    @BindView(R.id.ll_label_bottom)
    LinearLayout llLabelBottom;
    @BindView(R.id.changeAphlaScrollView)
    ChangeAphlaScrollView changeAphlaScrollView;
    @BindView(R.id.lv_bottom_line)
    View lvBottomLine;
    @BindView(R.id.userinfo_layout)
    LinearLayout userinfoLayout;
    @BindView(R.id.iv_user_back)
    ImageView ivUserBack;
    @BindView(R.id.user_header_bar)
    RelativeLayout userHeaderBar;
    @BindView(R.id.layout_userdetail)
    FrameLayout layoutUserdetail;


    @BindView(R.id.image_face)
    ImageView imageFace;

    @BindView(R.id.text_name)
    TextView textName;
    @BindView(R.id.text_simba)
    TextView textSimba;
    @BindView(R.id.tv_contact_compnyinfo)
    TextView tv_contact_compnyinfo;
    @BindView(R.id.tv_add_friend)
    TextView tv_add_friend;
    @BindView(R.id.user_name_tv)
    TextView userNameTv;


    /**
     * Written on the thread-pool thread in initUnitUserInfo and read on the main thread in the
     * UserObtainInfoEvent handler; the event is posted only after the assignment.
     */
    private List<UserInfoBean> unitUserList;


    @BindView(R.id.rl_free_msg)
    RelativeLayout rlFreeMsg;
    @BindView(R.id.rl_free_call)
    RelativeLayout rlFreeCall;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;

    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.tv_call)
    TextView tvCall;
    @BindView(R.id.tv_user_add_friend)
    TextView tvUserAddFriend;
    /**
     * Flipped by onOffsetChanged around the PERCENTAGE_TO_ANIMATE_AVATAR threshold; nothing else
     * in this class reads it.
     */
    private boolean mIsAvatarShown = true;

    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_simbacontact);
        // Views must be bound before showStatus, initData or initEvent touch them.
        ButterKnife.bind(this);
        showStatus();
        this.initData(this.getIntent());
        this.initEvent();
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The tab strip stays hidden until the event handler finds more than one unit.
        tabs.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance reloads everything for the new contact; the page listener is still
        // added only once because of pageListenerAdded.
        initData(intent);
        initEvent();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // initEvent runs again from onNewIntent, and this flag keeps a second page-change listener
        // from being added.
        if (!pageListenerAdded) {
        pageListenerAdded = true;
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Marks only the view whose index equals the new page and clears the others, so
                // the custom tab colours follow the pager.
                int i = 0;
                for (View view : tabViews) {
                    if (i == position) {
                        view.setSelected(true);
                    } else {
                        view.setSelected(false);
                    }
                    i++;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        }
        // The lambda receives (top, oldTop) and passes them in reverse to match
        // dynamicChangeAphla(oldY, newY).
        changeAphlaScrollView.setOnScrollistener((top, oldTop) -> {
            //改变头部透明度
            dynamicChangeAphla(oldTop, top);
        });

    }


    /**
     * 0 means no request has gone out from this screen yet; it is set back to 0 only by onError.
     */
    int clickCount = 0;
    private boolean pageListenerAdded = false;
    GetUserBindingInfosRequest request = new GetUserBindingInfosRequest();


    @SuppressLint("WrongConstant")
    protected void initData(Intent intent) {
        //获取传过来的参数
        from = intent.getStringExtra(NAME_FROM);
        name = intent.getStringExtra(NAME_NAME);
        number = intent.getStringExtra(NAME_NUM);
        contact_id = intent.getStringExtra(NAME_CONTACT_ID);
        // user can be null when the id is not cached; initValue and the event handlers then skip
        // their work.
        simbaId = RegexUtils.getInt(number);
        user = UserCacheManager.getInstance().getUserInfoByUserId(simbaId);
        // initValue fills the header at once, while initUnitUserInfo finishes later on another
        // thread.
        initValue();
        initUnitUserInfo();
        // The top and bottom add-friend buttons are always shown or hidden together.
        if (user != null && FriendManager.isFriend(user.userid)) {
            tv_add_friend.setVisibility(View.GONE);
            tvUserAddFriend.setVisibility(View.GONE);
        } else {
            tv_add_friend.setVisibility(View.VISIBLE);
            tvUserAddFriend.setVisibility(View.VISIBLE);
        }
    }

    protected void initValue() {
        if (user != null) {
            textName.setText(user.getNickName());
            // A null, empty or whitespace-only signature shows the default string instead.
            if (user.sign == null || "".equals(user.sign.trim())) {
                textSimba.setText(getString(R.string.this_guy_is_very_lazy));
            } else {
                textSimba.setText(user.sign);
            }
            SimbaImageLoader.displayUserImage(imageFace, user, ImageConfig.headerOptions);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        super.onResume();

        // Repeats the friend check so the buttons disappear after returning from another screen
        // where the friendship changed.
        if (user != null && FriendManager.isFriend(user.userid)) {
            tv_add_friend.setVisibility(View.GONE);
            tvUserAddFriend.setVisibility(View.GONE);
        } else {
            tv_add_friend.setVisibility(View.VISIBLE);
            tvUserAddFriend.setVisibility(View.VISIBLE);
        }
    }


    private void initUnitUserInfo() {
        // The database query and cache lookups run on the application's thread pool, not on the
        // main thread.
        SimbaApplication.simbaThreadpool.execute(() -> {

            // Maps every stored unit-user row whose UserNumber equals simbaId into a UserInfoBean.
            List<UserInfoBean> list = EnterDataMapper.enterUserTable2Userinfo(
                    EnterDaoManager.getInstance().getSession()
                            .getEnterUserTableDao().queryBuilder()
                            .where(EnterUserTableDao.Properties.UserNumber.eq(simbaId)).list());
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // This local shadows the user field; only list entries are changed here.
                    UserInfoBean user = list.get(i);
                    CompanyBean companyBean = CompanyCacheManager.getInstance().getCompany(user.enterId);
                    if (companyBean != null) {
                        user.enterName = companyBean.name;
                    } else {
                        // After a removal, i-- makes the loop check the element that slid into
                        // slot i; e.g. for [A,B,C] with B having no cached company, B goes at i=1
                        // and C is checked next.
                        list.remove(i);
                        i--;
                    }
                }
            }
            unitUserList = list;

            // Posted even when the list is null or empty; the handler decides what to show.
            EventBus.getDefault().post(new UserEvent.UserObtainInfoEvent(simbaId));
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent.UserObtainInfoEvent event) {

        // The loading dialog is dismissed before any early return.
        dismissLoadingDialog();
        if (event == null || user == null) {
            return;
        }

        // Ignores results for another id, such as a load started for an earlier intent before
        // onNewIntent.
        if (simbaId != event.simbaid) {
            return;
        }

        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putLong("simbaid", simbaId);
        bundle.putLong("enterid", user.enterId);
        UserDetailFragment mFragment = new UserDetailFragment();
        mFragment.setArguments(bundle);
        // Replace keeps repeated events from stacking fragments, and commitAllowingStateLoss does
        // not throw if state was already saved.
        mFragmentTransaction.replace(R.id.layout_userdetail, mFragment);
        mFragmentTransaction.commitAllowingStateLoss();

        if (FriendManager.isFriend(user.userid)) {
            tv_add_friend.setVisibility(View.GONE);
            tvUserAddFriend.setVisibility(View.GONE);
        }

        // Only the first entry is checked; an enterId of 0 there counts as having no unit, and the
        // company line, tabs and pager are hidden.
        if (unitUserList == null || unitUserList.size() <= 0 || unitUserList.get(0).enterId == 0) {
            tv_contact_compnyinfo.setVisibility(View.GONE);

            tabs.setVisibility(View.GONE);
            viewpager.setVisibility(View.GONE);
            viewTablayoutLine.setVisibility(View.GONE);

        } else {
            UnitUserDetailTabsAdapter adapter = new UnitUserDetailTabsAdapter(getSupportFragmentManager(), simbaId);
            adapter.setUnitUserList(unitUserList);
            viewpager.setAdapter(adapter);
            // The offscreen limit equals the unit count, so every unit page stays alive once
            // created.
            viewpager.setOffscreenPageLimit(unitUserList.size());
            tabs.setupWithViewPager(viewpager);
            tabs.setVisibility(View.VISIBLE);
            viewTablayoutLine.setVisibility(View.VISIBLE);

            // Cleared before rebuilding so tabViews indexes line up with the tabs and
            // onPageSelected.
            tabViews.clear();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                TabLayout.Tab tab = tabs.getTabAt(i);
                // Labels run A to Z, with i/26 appended from the 27th tab on; e.g. i=0 gives 单位A
                // and i=27 gives c=66, 'B', and the label 单位B1.
                char c = (char) (i % 26 + 65);
                View view = getTabView("单位" + c + (i / 26 > 0 ? i / 26 + "" : ""));
                tabViews.add(view);
                if (tab != null) {
                    tab.setCustomView(view);
                }
                if (i == 0) {
                    view.setSelected(true);
                }

            }
            // With a single unit, the tab strip is hidden but the pager still shows that unit's
            // page.
            if (tabs.getTabCount() == 1) {
                tabs.setVisibility(View.GONE);
            }


        }




    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncMsgEvent.SyncRefreshUserInfoEvent event) {
        if (event == null || user == null) {
            return;
        }

        // Refreshes the header only when the updated user is the one on this screen, reloading it
        // from the cache.
        if (user.userid == event.userId) {
            user = UserCacheManager.getInstance().getUserInfoByUserId(event.userId);
            initValue();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoLoadEvent event) {
        // When the pager is hidden because there are no units, the detail container is replaced
        // with a NoDataFragment.
        if (viewpager.getVisibility() == View.GONE) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            NoDataFragment noDataFragment = new NoDataFragment();
            transaction.replace(R.id.layout_userdetail, noDataFragment);
            transaction.commitAllowingStateLoss();


        }
    }

    /**
     * Builds a centred, at most two-line tab label at least 60dp wide; its colour comes from a
     * colour state list, so setSelected in onPageSelected can change it.
     */
    public View getTabView(String title) {
        TextView tv = new TextView(this);
        tv.setText(title);
        tv.setTextSize(16);
        tv.setMaxLines(2);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(getResources().getColorStateList(R.color.tab_text_color));
        tv.setGravity(Gravity.CENTER);
        tv.setMinWidth(UIUtils.dp2px(this, 60));
        return tv;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();

        // Collapse percentage as a whole number; e.g. a range of 400 and offset -100 give 25,
        // which is at or above 20 and hides the avatar flag.
        int currentScrollPercentage = (Math.abs(i)) * 100
                / mMaxScrollSize;

        if (currentScrollPercentage >= PERCENTAGE_TO_ANIMATE_AVATAR && mIsAvatarShown) {
            mIsAvatarShown = false;
        }

        // At exactly 20 percent, the first check clears the flag and this one sets it back again.
        if (currentScrollPercentage <= PERCENTAGE_TO_ANIMATE_AVATAR && !mIsAvatarShown) {
            mIsAvatarShown = true;
        }


    }

    @OnClick(R.id.rl_free_call)
    public void freeCall() {


        // The single chosen user is handed to TmCache, and hadChoose=true is set on the intent
        // that starts CloudCallMainActivity.
        Intent intent = new Intent(getActivity(), CloudCallMainActivity.class);
        intent.putExtra("hadChoose", true);
        List<UserInfoBean> selected = new ArrayList<>();
        selected.add(user);
        TmCache.getFromSelect(selected);
        startActivity(intent);
    }


    @OnClick(R.id.rl_free_msg)
    public void freeMsg() {
        // Opens the chat screen for this contact's user id.
        OpenChatActivityUtil.openChatActivityByUser(user.userid, SimbaContactDetailActivity.this);

    }

    @OnClick({R.id.iv_nav_back, R.id.iv_user_back
            , R.id.tv_add_friend, R.id.tv_user_add_friend
    })
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.iv_nav_back://返回
            case R.id.iv_user_back://返回
                finish();
                break;
            case R.id.tv_add_friend://添加联系人
            case R.id.tv_user_add_friend:
                // Only the first tap sends a request; later taps only show the sent toast, unless
                // onError has reset the counter.
                if (clickCount == 0) {
                    if (!FriendManager.isFriend(user.userid)) {
                        // The verification text carries the current user's name and is sent with
                        // the request.
                        String auth = String.format("我是%s,添加您为好友", GlobalVarData.getInstance().getCurrentUserName());

                        // When offline, the code breaks out before clickCount is incremented, so
                        // the next tap tries again.
                        if (!NetWorkUtils.isAvailable(this)) {
                            ToastUtils.display(this, R.string.network_disconnect);
                            break;
                        }
                        // Kept in a field so onDestroy can unsubscribe it.
                        applyForFriend = new ApplyForFriend();
                        applyForFriend.execute(new Subscriber<ApplyFriendResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed request resets the counter so the button can send
                                // again.
                                clickCount = 0;
                                ToastUtils.display(SimbaContactDetailActivity.this, "操作失败");
                            }

                            @Override
                            public void onNext(ApplyFriendResult applyFriendResult) {
                                if (applyFriendResult != null) {
                                    switch (applyFriendResult.getResultCode()) {
                                        case Constant.OK:
                                            ToastUtils.display(SimbaContactDetailActivity.this, "已成功发送添加好友请求");
                                            break;
                                        // For result code 503, the contact is added to the local
                                        // friend list and the server's message is shown.
                                        case 503:
                                            FriendManager.addFriend(user.userid, user.realName, 0);
                                            ToastUtils.display(SimbaContactDetailActivity.this, applyFriendResult.getResultMessage());
                                            break;
                                        default:
                                            ToastUtils.display(SimbaContactDetailActivity.this, applyFriendResult.getResultMessage());
                                            break;
                                    }

                                } else {
                                    ToastUtils.display(SimbaContactDetailActivity.this, "操作失败");
                                }
                            }
                        }, ApplyForFriend.Params.toParams(user.userid, auth, 0L));
                    }
                    // Incremented even when the user is already a friend, so the next tap only
                    // shows the toast.
                    clickCount++;
                } else {
                    ToastUtils.display(this, "已成功发送添加好友请求");
                }
                break;

        }
    }


    ApplyForFriend applyForFriend;


    /**
     * @param oldY 上次滑动的位置
     * @param newY 当前滑动的位置
     */
    final void dynamicChangeAphla(int oldY, int newY) {
        //状态栏高度
        int HeaderY = getStatusBarHeight(this);
        // From here on, alpha depends only on where headerFunctionLayout sits in the window,
        // measured against the status bar height.
        int endY = userHeaderBar.getLayoutParams().height;
        int backHeight = headerFunctionLayout.getLayoutParams().height;
        //处理联动效果，并计算alpha值
        int[] location = new int[2];
        headerFunctionLayout.getLocationInWindow(location);
        int currentY = location[1];
        //向下滑动
        if (currentY >= HeaderY) {//如果控件距离顶部大于按键区域的位置就全透明
            userHeaderBar.setBackgroundColor(Color.argb(0, 248, 248, 248));

        }
        if (currentY < HeaderY && currentY >= -backHeight) {

            // Alpha scales with the absolute offset; e.g. HeaderY=60, backHeight=120 and
            // currentY=-60 give 60/180*255 = 85. If newY equals oldY, neither branch changes the
            // colour.
            double changeValue = ((double) Math.abs(currentY) / (HeaderY + backHeight)) * 255;
            if (newY > oldY) {
                userHeaderBar.setBackgroundColor(Color.argb((int) changeValue, 248, 248, 248));

                //向上滑动
            } else if (newY < oldY) {
                userHeaderBar.setBackgroundColor(Color.argb((int) changeValue, 248, 248, 248));

            }

        }
        //小于指定位置 为完全不透明
        if (currentY < -backHeight) {
            userHeaderBar.setBackgroundColor(Color.argb(255, 248, 248, 248));
            userNameTv.setText(user.nickname);
            userNameTv.setVisibility(View.VISIBLE);
        } else {
            userNameTv.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * 获取状态栏的高度
     *
     * @param context
     * @return
     */
    private int getStatusBarHeight(Context context) {
        // Reads the internal status_bar_height dimen id by reflection; any exception leaves the
        // result at 0.
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // applyForFriend is null when no request was sent; otherwise its subscription is ended
        // when the screen is destroyed.
        if (null != applyForFriend)
            applyForFriend.unsubscribe();
    }


}
