/*
 * Shows the contacts held by LocalAllContactsCache in a list with an alphabetic fast-scroll bar
 * and a search box. onCreate reads the hide-header flag from the arguments. onCreateView then
 * reuses one inflated root view, wires its views and listeners, and fills the list from the cache,
 * or asks the cache to load when it has nothing ready. A CONTACT_CHANGE event refills the list
 * from the cache. Search text is debounced for 500 ms, filtered off the main thread against
 * allContacts, and handed back to the main thread to reset the adapter.
 */
package cn.calnotra.activitys.call;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SimbaBaseFragment;
import cn.calnotra.activitys.newteleconference.event.OtherEvent.ShowTvHideEDEvent;
import cn.calnotra.activitys.newteleconference.manager.LocalAllContactsCache;
import cn.calnotra.adapter.AdderssBookAdapter;
import cn.calnotra.application.EventConstant;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.Contact;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.view.QuickAlphabeticBar;

import com.apkfuns.logutils.LogUtils;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhoneContactFragment extends SimbaBaseFragment {

    /**
     * Argument key under which newInstance stores the flag that getData later reads back into
     * isHide.
     */
    static String TYPE = "type";

    private AdderssBookAdapter addressBookAdapter;
    private View rootView;
    private ListView mListView;
    private QuickAlphabeticBar alpha;
    private TextView tv_fastposition;
    private TextView tv_no_contact_permission;
    private Dialog pDialog;
    private RelativeLayout rl_search;
    Subscription subscription;
    private ImageView call_fragment_contact_back;
    private EditText searchBarWidget;
    /**
     * Reused for every search: it is cleared and refilled on each query, and the same instance is
     * returned each time.
     */
    private List<Contact> resultList = new ArrayList<>();
    /**
     * Replaced as a whole by refreshData on the main thread and read by the search filter on a
     * computation thread, hence volatile.
     */
    public volatile List<Contact> allContacts = new ArrayList<>();

    LinearLayout headTitle;
    /**
     * When true, initView hides headTitle; onCreate sets it before onCreateView runs.
     */
    private Boolean isHide = false;
    TextView header_search_bar_tv;

    /**
     * Passing true produces a fragment whose header row is hidden.
     */
    public static PhoneContactFragment newInstance(boolean type) {

        Bundle args = new Bundle();
        args.putBoolean(TYPE, type);
        PhoneContactFragment fragment = new PhoneContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so it is detached from any old parent
        // first; adding a view that already has a parent throws IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_phonecontact, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // initView must run first because initEvent and initData use the views it finds.
        initView(rootView);
        initEvent();
        initData();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
    }

    /**
     * Without arguments isHide stays false and the header is shown.
     */
    private void getData() {
        if (getArguments() != null) {
            isHide = getArguments().getBoolean(TYPE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //重新进入需要去做联系人加载
        if (LocalAllContactsCache.needReloadContact) {
            LocalAllContactsCache.getInstance().isLoadFinish = false;
            LocalAllContactsCache.getInstance().startLoadData(getActivity());
            LocalAllContactsCache.needReloadContact = false;
        }
    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                hideInputStatus();
                // The item is looked up when this runnable runs, 30 ms after hideInputStatus has
                // started hiding the keyboard; a null item opens nothing.
                searchBarWidget.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Contact cb = (Contact) addressBookAdapter.getItem(position);
                        if (cb != null) {
                            ActivityUtil.toContactDeatailActivity(getActivity(), "contact", cb.getName(), cb.getPhoneNum(), "" + cb.getContactId());
                        }
                    }
                }, 30);

            }
        });

        AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
            // Pauses image loading while the list is being dragged but not while flinging; every
            // scroll-state change also collapses the search box.
            private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, false);

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                pauseOnScrollListener.onScrollStateChanged(view, scrollState);
                hideInputStatus();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        };
        mListView.setOnScrollListener(mOnScrollListener);
    }


    /**
     * Puts the static label back in place of the edit box; INVISIBLE keeps the box's layout space,
     * whereas the search-cleared event uses GONE.
     */
    public void hideInputStatus() {
        KeyBoardUtil.hideSoftInput(searchBarWidget);
        header_search_bar_tv.setVisibility(View.VISIBLE);
        searchBarWidget.setVisibility(View.INVISIBLE);
    }


    private void initData() {
        // Starts with an empty list, so resetAdapter later takes its setList branch rather than
        // creating a new adapter.
        addressBookAdapter = new AdderssBookAdapter(getActivity(), new ArrayList<Contact>(), alpha);
        refreshData();

        // RxTextView emits the current text when subscribed, so an initial empty query runs
        // through this chain once; further keystrokes emit only after 500 ms without typing.
        subscription = RxTextView.textChanges(searchBarWidget).debounce(500, TimeUnit.MILLISECONDS).
                map(new Func1<CharSequence, String>() {
                    @Override
                    public String call(CharSequence charSequence) {
                        String str = charSequence.toString();
                        // The adapter is given the query before the filter runs.
                        addressBookAdapter.filterStr = str;
                        return str;
                    }
                }).
                observeOn(Schedulers.computation()).
                map(new Func1<String, List<Contact>>() {
                    @Override
                    public List<Contact> call(String s) {
                        resultList.clear();
                        List<Contact> matches;
                        // Empty text shows every contact and posts ShowTvHideEDEvent, so clearing
                        // a query such as "li" brings back the full list and the label.
                        if (TextUtil.isEmpty(s)) {
                            matches = allContacts;
                            EventBus.getDefault().post(new ShowTvHideEDEvent());
                        } else {
                            matches = LocalAllContactsCache.search(allContacts, s);
                        }
                        // Because matches are copied into resultList, the clear() on the next
                        // search empties only resultList and never allContacts.
                        resultList.addAll(matches);
                        return resultList;
                    }
                }).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<List<Contact>>() {
                    @Override
                    public void call(List<Contact> list) {
                        resetAdapter(list);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.d(throwable);
                    }
                });

        addSubscribe(subscription);
    }


    /**
     * The event can be posted from the computation thread; MAIN delivery lets it touch the views
     * safely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowTvHideEDEvent event) {
        header_search_bar_tv.setVisibility(View.VISIBLE);
        searchBarWidget.setVisibility(View.GONE);
    }

    /**
     * There are three cases. If the cache is loaded and non-empty, its contacts are copied into a
     * new list. If it is loaded but empty, a reload starts and the list is set to empty. If it is
     * not loaded, a load is requested and the list is left unchanged until CONTACT_CHANGE arrives.
     */
    private void refreshData() {
        if (LocalAllContactsCache.getInstance().isLoadFinish) {
            // Copying into a fresh list keeps allContacts from changing when the cache's own list
            // changes.
            List<Contact> contacts = new ArrayList<>();
            if (LocalAllContactsCache.getInstance().allContacts.size() != 0) {
                contacts.addAll(LocalAllContactsCache.getInstance().allContacts);
            } else {
                LocalAllContactsCache.getInstance().isLoadFinish = false;
                LocalAllContactsCache.getInstance().startLoadData(getActivity());
            }
            // Both loaded cases reset the adapter, so a loaded but empty cache shows the empty
            // view while reloading.
            allContacts = contacts;
            resetAdapter(allContacts);
        } else { //没有加载过，通知加载
            LocalAllContactsCache.getInstance().startLoadData(getActivity());
        }
    }

    private void initView(View rootView) {
        headTitle = (LinearLayout) rootView.findViewById(R.id.dial_layout_callType);
        if (isHide) {
            headTitle.setVisibility(View.GONE);
        }
        rl_search = (RelativeLayout) rootView.findViewById(R.id.rl_search);
        searchBarWidget = (EditText) rootView.findViewById(R.id.edit_search);
        header_search_bar_tv = (TextView) rootView.findViewById(R.id.header_search_bar_tv);
        header_search_bar_tv.setText("搜索");

        mListView = (ListView) rootView.findViewById(R.id.lv_adderss_book);
        alpha = (QuickAlphabeticBar) rootView.findViewById(R.id.fast_scroller);
        tv_fastposition = (TextView) rootView.findViewById(R.id.fast_position);

        tv_no_contact_permission = (TextView) rootView.findViewById(R.id.no_contact_permission);

        call_fragment_contact_back = (ImageView) rootView.findViewById(R.id.header_text_back);
        call_fragment_contact_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Tapping the search area swaps the label for the edit box, focuses it and opens the
        // keyboard.
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                header_search_bar_tv.setVisibility(View.GONE);
                searchBarWidget.setVisibility(View.VISIBLE);
                searchBarWidget.requestFocus();
                KeyBoardUtil.showKeyBoard(searchBarWidget);
            }
        });

    }

    /**
     * @Title: resetAdapter
     * @Description: 注册adapter
     */
    private void resetAdapter(List<Contact> list_data) {
        // The adapter is set again on each call, and the no-permission text serves as the empty
        // view.
        if (addressBookAdapter == null) {
            addressBookAdapter = new AdderssBookAdapter(getActivity(), list_data, alpha);
        } else {
            addressBookAdapter.setList(list_data);
        }
        mListView.setAdapter(addressBookAdapter);
        mListView.setEmptyView(tv_no_contact_permission);
        addressBookAdapter.setAlpha(alpha);
        alpha.initFastposition(tv_fastposition);
        alpha.setListView(mListView);
        alpha.setVisibility(View.VISIBLE);
        // The fast-scroll bar is hidden when the adapter has no rows, for example after a search
        // with 0 matches.
        if (addressBookAdapter.getCount() == 0) {
            alpha.setVisibility(View.GONE);
        } else {
            alpha.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstant.EventPhoneDB type) {
        // Only CONTACT_CHANGE refreshes the list; it also dismisses pDialog if it is showing and
        // drops it.
        if (type == EventConstant.EventPhoneDB.CONTACT_CHANGE) {
            refreshData();
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops watching the search box so no filtering result reaches views after the fragment is
        // destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
