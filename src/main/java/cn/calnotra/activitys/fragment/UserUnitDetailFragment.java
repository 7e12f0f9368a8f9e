/*
 * Shows one user's details as rows in a list, either as a member of an enterprise or, when the
 * enterprise id is 0, as a personal contact. On resume or on the lazy fetch hook, initRemoteData
 * requests the enterprise user info on a new thread. On a non-OK result or an error it falls back
 * to initLocalData, which reads the user cache or the enterprise user table on an IO thread. Both
 * paths copy their rows into the shared phones list and create or refresh the adapter on the main
 * thread. The single subscription field keeps loads from overlapping and is cancelled in
 * onDestroyView, which also drops the cached root view.
 */
package cn.calnotra.activitys.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.call.LazyFragment;
import cn.calnotra.adapter.ContacItemInfoAdapter;
import cn.calnotra.adapter.ContacItemInfoAdapter.ContactItemInfo;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.UserDataConvertUtil;
import cn.calnotra.view.ListViewInScroll;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.db.enter.EnterUserTableDao;
import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.EnterUserInfoResult;
import pro.simba.imsdk.request.service.enterservice.GetEnterUserInfoRequest;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Callers must supply arguments holding both longs under ENTERID and SIMBAID, because onCreate
 * dereferences getArguments() without a null check.
 */
public class UserUnitDetailFragment extends LazyFragment {
    public static final String ENTERID = "enterid";
    public static final String SIMBAID = "simbaid";
    protected View rootView;
    /**
     * Enterprise id read from the arguments. The value 0 selects the personal-contact branch in
     * both loaders, and the remote request narrows it to int.
     */
    protected long enderid;
    protected long simbaid;
    @BindView(R.id.listview)
    ListViewInScroll listview;
    @BindView(R.id.loading)
    TextView loadingText;
    @BindView(R.id.container)
    FrameLayout container;
    /**
     * Rows shared by both loaders and the click handler. Once it is non-empty, later calls to
     * either loader rebind the adapter to it and issue no request.
     */
    private List<ContactItemInfo> phones = new CopyOnWriteArrayList<ContactItemInfo>();
    private ContacItemInfoAdapter adapter;
    /**
     * Holds the most recent load. initLocalData overwrites it with the fallback load, so the guard
     * in initRemoteData also waits for that load to finish.
     */
    Subscription subscription;
    private UserInfoBean user = null;
    private boolean isMySelf = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        simbaid = getArguments().getLong(SIMBAID);
        enderid = getArguments().getLong(ENTERID);
        // True when the viewed user is the signed-in user; it is passed to the row converter and
        // the adapter.
        isMySelf = simbaid == GlobalVarData.getInstance().getCurrentUserId() ? true : false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls so that repeated onCreateView calls reuse the
        // same bound view until onDestroyView clears it.
        if (rootView == null) {
            View view = inflater.inflate(R.layout.fragment_unituserdetail, container, false);
            ButterKnife.bind(this, view);
            rootView = view;
        }
        return rootView;
    }

    protected void initEvent() {
        // A position equal to phones.size() is skipped because phones.get would throw for it; for
        // example, with 3 rows, position 3 is ignored. Only department rows with a relation act.
        // With a department id and a nonzero enterprise id the handler opens that department; with
        // only the enterprise id it opens the enterprise root using an empty department id.
        listview.setOnItemClickListener((parent, view, position, id) -> {
            if (phones != null) {
                if (position != phones.size()) {
                    ContactItemInfo contactItemInfo = phones.get(position);
                    if (contactItemInfo.isDepartName && contactItemInfo.departRelationBean != null) {
                        if (contactItemInfo.departRelationBean.departId != null && contactItemInfo.departRelationBean.enterid != 0) {
                            // 跳转到部门界面
                            ActivityUtil.toOrganizationActivity(getActivity(), contactItemInfo.departRelationBean.departId, contactItemInfo.departRelationBean.enterid, "");
                        } else if (contactItemInfo.departRelationBean.enterid != 0) {
                            // 跳转到企业主界面
                            ActivityUtil.toOrganizationActivity(getActivity(), "", contactItemInfo.departRelationBean.enterid, "");
                        }
                    }
                }
            }
        });
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; the subscription check in initRemoteData keeps this from starting
        // a second load while one is still running.
        initRemoteData();
    }

    protected void initRemoteData() {
        // Runs when no load has started yet or the last subscription has finished or been
        // cancelled. It does nothing while that subscription is still live.
        if(subscription == null || subscription.isUnsubscribed() ) {
            LogUtils.i("simbaid=%s, enderid=%s", simbaid, enderid);
            // Rows already loaded are shown again at once. A new adapter over phones replaces any
            // existing one, and no request is made.
            if(phones != null && phones.size() > 0){
                container.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.GONE);
                adapter = new ContacItemInfoAdapter(getActivity(), phones, false, isMySelf);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }else{
                //远程加载数据
                subscription = new GetEnterUserInfoRequest()
                        .getEnterUserInfo((int) (enderid), (int) simbaid)
                        .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(enterUserInfoResult -> {
                                    // Any result code other than Constant.OK is treated like an
                                    // error and falls back to the local read.
                                    if (enterUserInfoResult.getResultCode() != Constant.OK) {
                                        // 失败加载本地数据
                                        initLocalData();
                                    } else {
                                        final List<ContactItemInfo> itemInfoList = new ArrayList<>();
                                        // 本地联系人
                                        if (enderid == 0) {
                                            // For a personal contact the remote result is ignored
                                            // and the user comes from the user cache.
                                            user = UserCacheManager.getInstance().getUserInfoByUserId(simbaid);
                                            itemInfoList.addAll(UserDataConvertUtil.convertUserToItemList(user));
                                        } else {
                                            // For an enterprise member the user is mapped from the
                                            // request's result payload.
                                            user = EnterDataMapper.transformEnterUserInfo(enterUserInfoResult.getResult());
                                            itemInfoList.addAll(UserDataConvertUtil.convertUnitUserToItemList(user, isMySelf));
                                        }
                                        loadingText.setVisibility(View.GONE);
                                        // An empty conversion hides the container and leaves
                                        // phones untouched, so the next resume requests again.
                                        if(itemInfoList.size() == 0){
                                            container.setVisibility(View.GONE);
                                        }else{
                                            container.setVisibility(View.VISIBLE);
                                            phones.clear();
                                            phones.addAll(itemInfoList);
                                            // On the first successful load the adapter is created
                                            // over itemInfoList, which at that moment holds the
                                            // same rows just copied into phones.
                                            if (adapter == null) {
                                                adapter = new ContacItemInfoAdapter(getActivity(), itemInfoList, false, isMySelf);
                                                listview.setAdapter(adapter);
                                            } else {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                },
                                throwable -> {
                                    //加载本地数据
                                    initLocalData();
                                }
                        );
            }
        }
    }

    /**
     * Reached only from the remote path's failure branches. It takes the same shortcut when phones
     * is non-empty; otherwise it builds the rows off the main thread.
     */
    protected void initLocalData() {
        LogUtils.i("simbaid=%s, enderid=%s", simbaid, enderid);
        if(phones != null && phones.size() > 0){
            container.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            adapter = new ContacItemInfoAdapter(getActivity(), phones, false, isMySelf);
            listview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else{
            subscription = Observable.create(new Observable.OnSubscribe<List<ContactItemInfo>>() {
                @Override
                public void call(Subscriber<? super List<ContactItemInfo>> subscriber) {
                    final List<ContactItemInfo> itemInfoList = new ArrayList<>();
                    // 本地联系人
                    if (enderid == 0) {
                        user = UserCacheManager.getInstance().getUserInfoByUserId(simbaid);
                        itemInfoList.addAll(UserDataConvertUtil.convertUserToItemList(user));
                    } else {
                        // First lookup goes through DaoFactory by user id and enterprise id. A
                        // null result or a userid of 0 triggers the direct table query below.
                        user = EnterDataMapper.enterUserTable2Userinfo(DaoFactory.getInstance().getEnterUserDao().searchByUserIdAndEnterId(simbaid, enderid));

                        if (user == null || user.userid == 0) {
                            // Second lookup queries EnterUserTable where EnterId equals the
                            // enterprise id and UserNumber equals the user id, and it keeps only
                            // the first matching row.
                            List<EnterUserTable> entitys = EnterDaoManager.getInstance().getSession().getEnterUserTableDao()
                                    .queryBuilder()
                                    .where(EnterUserTableDao.Properties.EnterId.eq(enderid), EnterUserTableDao.Properties.UserNumber.eq(simbaid))
                                    .list();
                            if (entitys != null && entitys.size() > 0) {
                                user = EnterDataMapper.enterUserTable2Userinfo(entitys.get(0));
                            }
                        }

                        // A missing enterprise name is filled from the company cache using the
                        // user's own enterId; if the company is not cached, the name stays empty.
                        if (user != null && TextUtils.isEmpty(user.enterName)) {
                            CompanyBean company = CompanyCacheManager.getInstance().getCompany(user.enterId);
                            if (company != null) {
                                user.enterName = company.name;
                            }
                        }
                        if (user != null) {
                            itemInfoList.addAll(UserDataConvertUtil.convertUnitUserToItemList(user, isMySelf));
                        }
                    }
                    // A list is always emitted, empty when no user was found, so onNext decides
                    // between hiding and showing the container.
                    subscriber.onNext(itemInfoList);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<ContactItemInfo>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any failure during the local read leaves neither the loading text
                            // nor the list visible.
                            loadingText.setVisibility(View.GONE);
                            container.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(List<ContactItemInfo> itemInfoList) {
                            loadingText.setVisibility(View.GONE);
                            // An empty result hides the container the same way the remote path
                            // does, so the two paths behave alike.
                            if(itemInfoList.size() == 0){
                                container.setVisibility(View.GONE);
                            }else{
                                container.setVisibility(View.VISIBLE);
                                phones.clear();
                                phones.addAll(itemInfoList);
                                if (adapter == null) {
                                    adapter = new ContacItemInfoAdapter(getActivity(), itemInfoList, false, isMySelf);
                                    listview.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling the pending load stops its callbacks from touching views that are being
        // destroyed, and it lets the next initRemoteData pass its guard.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Detaching the root view and clearing the reference makes the next onCreateView inflate
        // and bind a fresh view.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            viewGroup.removeView(rootView);
            rootView = null;
        }
    }

    @Override
    protected void fetchData() {
        initRemoteData();
    }

}
