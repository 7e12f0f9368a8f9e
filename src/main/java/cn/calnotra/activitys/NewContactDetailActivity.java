/*
 * Shows a contact's profile: avatar, nickname and ID from the user cache, plus one tab per
 * enterprise the user belongs to. initData reads the intent extras, parses the number extra into
 * simbaId and looks up the cached user. initUnitUserInfo then loads that user's enterprise rows on
 * the shared thread pool into unitUserList, fills in missing enterprise names and posts a
 * UserObtainInfoEvent. The main-thread subscriber builds the tabs from unitUserList and replaces
 * the detail container with a UserDetailFragment. Because onCreate runs initData and onResume
 * repeats the header fill and the load, opening the screen loads the enterprise data twice. The
 * free-call row opens the cloud-call screen with this contact as the only member.
 */
package cn.calnotra.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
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
import cn.calnotra.activitys.event.UserEvent;
import cn.calnotra.activitys.fragment.UserDetailFragment;
import cn.calnotra.activitys.newteleconference.bean.NormalMemberBean;
import cn.calnotra.activitys.newteleconference.manager.TmCache;
import cn.calnotra.activitys.newteleconference.ui.CloudCallMainActivity;
import cn.calnotra.adapter.UnitUserDetailTabsAdapter;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.db.enter.bean.EnterUserTable;

public class NewContactDetailActivity extends SimbaBaseActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Intent extra keys read by initData. NAME_NUM carries the user id as text, which is parsed
     * into simbaId.
     */
    public static final String NAME_FROM = "from";
    public static final String NAME_NAME = "name";
    public static final String NAME_NUM = "number";
    public static final String NAME_CONTACT_ID = "cid";


    /**
     * Scroll-percentage threshold used by onOffsetChanged; with a 300px scroll range, an offset of
     * -60 reaches 20%.
     */
    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;

    /**
     * Holds 0 until the first offset callback, which then reads the total scroll range once.
     */
    private int mMaxScrollSize;
    private boolean mIsAvatarShown = true;
    private String from = "";
    private String name = "";
    private String number = "";
    private String contact_id = "";
    private UserInfoBean user = null;
    /**
     * Parsed from the number extra by RegexUtils.getInt, then used as the key for the user cache,
     * the database query and the posted event.
     */
    private int simbaId;//对方的id
    @BindView(R.id.layout_userdetail)
    FrameLayout layoutUserdetail;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.view_tablayout_line)
    View viewTablayoutLine;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.image_face)
    ImageView imageFace;
    @BindView(R.id.text_name)
    TextView textName;
    @BindView(R.id.text_simba)
    TextView textSimba;
    @BindView(R.id.tv_call)
    TextView tvCall;
    @BindView(R.id.rl_free_call)
    RelativeLayout rlFreeCall;

    @BindView(R.id.lv_bottom_line)
    View lvBottomLine;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.rl_free_msg)
    RelativeLayout rlFreeMsg;
    @BindView(R.id.ll_label_bottom)
    LinearLayout llLabelBottom;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_simbacontact);
        ButterKnife.bind(this);

        initData(getIntent());
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
    }


    protected void initData(Intent intent) {
        from = intent.getStringExtra(NAME_FROM);
        name = intent.getStringExtra(NAME_NAME);
        number = intent.getStringExtra(NAME_NUM);
        contact_id = intent.getStringExtra(NAME_CONTACT_ID);

        // user stays null when the id is not in the cache; the header then keeps its layout
        // defaults and freeCall does nothing.
        simbaId = RegexUtils.getInt(number);
        user = UserCacheManager.getInstance().getUserInfoByUserId(simbaId);
        if (user != null) {

            textName.setText(user.getNickName());
            textSimba.setText(String.format( "ID:%s", user.userid + ""));
            SimbaImageLoader.displayBigUnGrayImage(imageFace, user.userid);
        }
        initUnitUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (user != null) {
            textName.setText(user.getNickName());
            textSimba.setText(String.format( "ID:%s", user.userid + ""));
            SimbaImageLoader.displayBigUnGrayImage(imageFace, user.userid);
        }
        initUnitUserInfo();

    }

    @Override
    public void userStatusChange(int userid) {
        super.userStatusChange(userid);
    }

    /**
     * 获取兼职数据设置viewpager
     **/
    private List<UserInfoBean> unitUserList;

    private void initUnitUserInfo() {
        //数据库拿数据
        SimbaApplication.simbaThreadpool.execute(new Runnable() {
            @Override
            public void run() {

                // Each run replaces unitUserList with a freshly mapped list built from the
                // database rows for simbaId.
                unitUserList = EnterDataMapper.enterUserTable2Userinfo(DaoFactory.getInstance().getEnterUserDao().searchByUserId(simbaId));

                //如果unitUserList的getEnterName为空，再设置一下
                if (unitUserList != null) {
                    for (UserInfoBean unitUser : unitUserList) {
                        if (TextUtil.isEmpty(unitUser.enterName)) {
                            //缓存中获取
                            CompanyBean companyBean = CompanyCacheManager.getInstance().getCompany(unitUser.enterId);
                            unitUser.enterName = companyBean.name;
                            //更新数据库
                            EnterUserTable userTable = EnterDataMapper.userinfo2EnterUserTable(unitUser);
                            if (userTable != null) {
                                DaoFactory.getInstance().getEnterUserDao().insert(userTable);
                            }
                        }
                    }
                }

                // Posted even when unitUserList is null, so the subscriber still hides the tabs
                // and shows the detail fragment.
                EventBus.getDefault().post(new UserEvent.UserObtainInfoEvent(simbaId));
            }
        });
    }

    /**
     * sticky = true also delivers the last sticky UserObtainInfoEvent on registration. The event's
     * id is not compared with simbaId, so any such event rebuilds this screen.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent.UserObtainInfoEvent event) {
        if (event != null) {
            // Tabs appear only when the first row has a non-zero enterId; a list whose first row
            // has enterId 0 hides them whatever the later rows hold.
            if (unitUserList != null && unitUserList.size() > 0 && unitUserList.get(0).enterId != 0) {
                UnitUserDetailTabsAdapter adapter = new UnitUserDetailTabsAdapter(getSupportFragmentManager(), simbaId);
                adapter.setUnitUserList(unitUserList);
                viewpager.setAdapter(adapter);
                // Setting the offscreen limit to the list size keeps every enterprise page alive
                // while the user swipes.
                viewpager.setOffscreenPageLimit(unitUserList.size());

                tabs.setupWithViewPager(viewpager);
                tabs.setVisibility(View.VISIBLE);
                viewTablayoutLine.setVisibility(View.VISIBLE);

            } else {
                tabs.setVisibility(View.GONE);
                viewTablayoutLine.setVisibility(View.GONE);
            }
        }


        // Runs on every event, including a null one, and replaces the detail fragment each time.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putLong("simbaid", simbaId);
        // simbaId is widened to long for the fragment arguments.
        bundle.putLong("enterid", 0);//没有企业的情况下就为0
        UserDetailFragment detailFragment = new UserDetailFragment();
        detailFragment.setArguments(bundle);
        transaction.replace(R.id.layout_userdetail, detailFragment);
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();

        // Percentage = |offset| * 100 / range with integer division; for example, an offset of -45
        // with a range of 150 gives 30, which clears mIsAvatarShown.
        int currentScrollPercentage = (Math.abs(verticalOffset)) * 100 / mMaxScrollSize;

        if (currentScrollPercentage >= PERCENTAGE_TO_ANIMATE_AVATAR && mIsAvatarShown) {
            mIsAvatarShown = false;


        }

        // At exactly 20 percent both conditions match in turn, so a shown flag is cleared by the
        // first block and set again here, ending true.
        if (currentScrollPercentage <= PERCENTAGE_TO_ANIMATE_AVATAR && !mIsAvatarShown) {
            mIsAvatarShown = true;

        }
    }

    @OnClick(R.id.rl_free_call)
    public void freeCall() {
        // Does nothing when the user was not found in the cache.
        if (user == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), CloudCallMainActivity.class);
        intent.putExtra("hadChoose", true);

        // The member list holds only this contact, as nickname plus id text, and is passed to
        // TmCache.getFromHistory with the current user's name before the call screen starts.
        List<NormalMemberBean> list = new ArrayList<>();
        list.add(new NormalMemberBean(user.getNickName(), user.userid + ""));


        TmCache.getFromHistory(list, GlobalVarData.getInstance().getCurrentUserName());
        startActivity(intent);
    }

}
