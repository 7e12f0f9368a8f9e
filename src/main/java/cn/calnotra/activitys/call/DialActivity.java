/*
 * Hosts three tabs (recent calls, phone contacts and keypad), each backed by a fragment created on
 * first selection and afterwards only shown or hidden. Intent extras choose the starting tab, with
 * keypad as the default. They also give the show type passed to the recent-calls fragment and a
 * number handed to the keypad fragment. onCreate reads the extras, then finds tabLayout, and only
 * then builds the tabs, because initComponent uses both. Tab positions double as the fragment ids
 * used by switchFragment and as the fragment tags.
 */
package cn.calnotra.activitys.call;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.notification.NotificationCall;

import java.util.ArrayList;
import java.util.List;

/** 拨号盘页面包括，最近通话记录，联系人列表， 键盘页面*/  
public class DialActivity extends SimbaBaseActivity{

    public static final String SHOWTYPE = "showtype";
    /**
     * The *_FRAGMENT_ID values are tab positions and the switch keys in switchFragment. CONTACTS,
     * RECENTS and KEYPAD repeat the same numbers 1, 0 and 2.
     */
    public static final int KEYBOARD_FRAGMENT_ID = 2;
    public static final int PHONECONTACT_FRAGMENT_ID = 1;
    public static final int RECENTLY_FRAGMENT_ID = 0;
    public static final String PHONENUMBER = "phonenumber";
    public static final int CONTACTS = 1;
    public static final int RECENTS = 0;
    public static final int KEYPAD = 2;
    public static String INDEX = "index";
    private TabLayout tabLayout;
    private List<String> titles;
    /**
     * Indexed by tab position in getTabView; only the first three entries are reached, since three
     * tabs are added.
     */
    private int[] tabIcons = {R.drawable.tab_recents, R.drawable.tab_contacts_bg, R.drawable.tab_keypad, R.drawable.tab_favorite};
    /**
     * The three fragment fields stay null until their tab is first selected; hideFragments skips
     * any that are still null.
     */
    RecentlyCallFragment recentlyCallFragment;
    PhoneContactFragment phoneContactFragment;
    KeyboardFragment keyboardFragment;
    /**默认拨号盘显示，通话记录显示*/
    public int index;
    int showType;
    /**
     * Replaced with a fresh transaction on every tab switch.
     */
    FragmentTransaction fragmentTransaction;
    private String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_framework);
        initData();
        initView();
        initComponent();
        initComponentValue();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationCall.getInstance().cancelNotificationMiss();
    }

    protected void initData() {
        phoneNumber = getIntent().getStringExtra(PHONENUMBER);
        // The default of 2 opens the keypad tab; the show type defaults to 1.
        index = getIntent().getIntExtra(INDEX, 2);
        showType = getIntent().getIntExtra(SHOWTYPE, 1);
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        titles = new ArrayList<>();
        titles.add("最近通话");
        titles.add("通讯录");
        titles.add("拨号键盘");
        // Tabs must be added in the same order as titles and tabIcons, because getTabView looks
        // both up by position.
        tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView(0)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView(1)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView(2)));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Selecting a tab other than the first fires onTabSelected, which shows its fragment. The
        // first added tab is already selected, so selecting it again does not fire onTabSelected,
        // and position 0 is switched explicitly.
        tabLayout.getTabAt(index).select();
        if (index == RECENTLY_FRAGMENT_ID) {
            switchFragment(index);
        }
    }

    /**
     * Hides every fragment created so far, then adds the target fragment if it was never created
     * or is not attached, or just shows it otherwise. Only one fragment in view_frame is visible
     * after each commit.
     */
    private void switchFragment(int fragmentid) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideFragments(fragmentTransaction);
        switch (fragmentid) {
            case RECENTLY_FRAGMENT_ID:// 通话记录
                if (null == recentlyCallFragment
                        || !recentlyCallFragment.isAdded()) {
                    recentlyCallFragment = new RecentlyCallFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt(SHOWTYPE, showType);
                    recentlyCallFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.view_frame,
                            recentlyCallFragment, fragmentid + "");
                } else {
                    fragmentTransaction.show(recentlyCallFragment);
                }

                break;
            case PHONECONTACT_FRAGMENT_ID:// 联系电话
                if (null == phoneContactFragment || !phoneContactFragment.isAdded()) {
                    phoneContactFragment = new PhoneContactFragment();
                    fragmentTransaction.add(R.id.view_frame, phoneContactFragment, fragmentid + "");
                } else {
                    fragmentTransaction.show(phoneContactFragment);
                }

                break;
            case KEYBOARD_FRAGMENT_ID:// 键盘
                if (null == keyboardFragment || !keyboardFragment.isAdded()) {
                    // The fragment kept and added is the one newInstance returns; the phone number
                    // from the intent goes through that call.
                    keyboardFragment = new KeyboardFragment().newInstance(phoneNumber);
                    fragmentTransaction.add(R.id.view_frame,keyboardFragment, fragmentid + "");
                } else {
                    fragmentTransaction.show(keyboardFragment);
                }
                break;
            // An unknown id hides all fragments and shows none.
            default:
                break;
        }
        // commitAllowingStateLoss lets a switch that happens after the state is saved commit
        // instead of throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (transaction != null) {
            if (recentlyCallFragment != null) {
                transaction.hide(recentlyCallFragment);
            }
            if (phoneContactFragment != null) {
                transaction.hide(phoneContactFragment);
            }
            if (keyboardFragment != null) {
                transaction.hide(keyboardFragment);
            }
        }
    }

    @Override
    protected int getTinStatusBarResid() {
        return R.color.white_status_bar;
    }

    public View getTabView(int position)
    {
        // Inflated with no parent, since the view is handed to the tab as its custom view.
        View view = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView txt_title = (TextView) view
                .findViewById(R.id.txt_title);
        // position must be 0 to 2 to stay within titles.
        txt_title.setText(titles.get(position));
        ImageView img_title = (ImageView) view
                .findViewById(R.id.img_title);
        img_title.setImageResource(tabIcons[position]);
        return view;
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

}
