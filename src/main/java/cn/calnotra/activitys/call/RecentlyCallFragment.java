/*
 * Shows the user's recent calls as two swipeable lists, all calls and missed calls, and switches
 * between them with a two-segment control. About a second after the view is built, the fragment
 * reads both lists from CallRecordCacheManager. It folds calls to the same number on the same day
 * into one row and hands the rows to the adapters. Tapping a row places a VoIP call through
 * OptToMainServiceTool. Swiping a row offers a delete action that removes every folded record from
 * the phone call log and from the DAO table. Permission requests and the loading dialog are held
 * in fields that onDestroy and the dismiss method clear.
 */
package cn.calnotra.activitys.call;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SimbaBaseFragment;
import cn.calnotra.activitys.newteleconference.manager.GetIdForHeadPhoto;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.adapter.CallRecordAdapter;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.CallRecordBean;
import cn.calnotra.cache.CallRecordCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.db.SystemContactDBHelper;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.UIUtils;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RecentlyCallFragment extends SimbaBaseFragment{
	View rootView;
	private ImageView dial_iv_back;
	SegmentView ascv;
	private SwipeMenuListView listView_miss;
	private SwipeMenuListView listView_all;
	private CallRecordAdapter mCallRecordAdapter_miss;
	private CallRecordAdapter mCallRecordAdapter_all;
	RelativeLayout null_view;
	/**
	 * Values for showType; setCallRecord switches on them, and the "showtype" fragment argument
	 * uses them.
	 */
	public static final int TYPE_MISS	= 0;
	public static final int TYPE_ALL	= 1;
	/**
	 * Which list is on screen; refreshLv re-applies it after each reload.
	 */
	private int showType = TYPE_ALL;
	/**
	 * Holds only the most recent permission request; each request overwrites it, and
	 * unSubscription cancels whatever it holds at destroy time.
	 */
	private Subscription subscription;
	/**
	 * Set by showDialog and set back to null by onLoadFinishLoacalAllContact, so a second dismiss
	 * call does nothing.
	 */
	protected LoadingProgressDialogBuilder dialogBuilder;
	private View scrollLayout;
	/**
	 * The order of calls matters: the adapters must exist before initView binds them to the lists,
	 * and initView must run before initData, because initEvent registers listeners on the views it
	 * looks up.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_recentlycall, null);
		if(getArguments()!=null) {
			showType=getArguments().getInt("showtype",TYPE_ALL);
		}
		initAdapter();
		initView(rootView);
		initData();
		return rootView;
	}

	/**
	 * The list views are shown at once with setCallRecord, before any list has been set on the
	 * adapters. The real load waits one second on a timer that emits on the main thread, and
	 * addSubscribe registers that timer with the base fragment.
	 */
	private void initData() {
		initEvent();
		/**延迟1s加载**/
		Subscription subscribe = Observable.timer(1, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Long>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Long number) {
						showDialog();//显示弹窗
						refreshLv();
					}
				});
		addSubscribe(subscribe);

		setCallRecord(showType);
	}

	public void initAdapter() {
		mCallRecordAdapter_miss = new CallRecordAdapter(getActivity());
		mCallRecordAdapter_all = new CallRecordAdapter(getActivity());
	}
	/**
	 * Position 0 of the segment control selects all calls, and any other position selects missed
	 * calls.
	 */
	private void initView(View rootView) {
		null_view=(RelativeLayout) rootView.findViewById(R.id.null_view);
		scrollLayout=rootView.findViewById(R.id.call_log_scroll);
		dial_iv_back=(ImageView) rootView.findViewById(R.id.dial_iv_showKeyboard);
		ascv=(SegmentView) rootView.findViewById(R.id.svc);
		ascv.setSegmentText("全部通话",0);
		ascv.setSegmentText("未接来电",1);
		ascv.setOnSegmentViewClickListener((view, position) -> {
            switch (position) {
                case 0:
                    setCallRecord(TYPE_ALL);
                    break;
                default:
                    setCallRecord(TYPE_MISS);
            }
        });

		listView_miss = (SwipeMenuListView) rootView.findViewById(R.id.call_log_listmiss);
		listView_all = (SwipeMenuListView) rootView.findViewById(R.id.call_log_listall);
		initSwipeListView(listView_miss,mCallRecordAdapter_miss);
		initSwipeListView(listView_all,mCallRecordAdapter_all);
	}

	/**
	 * Called again by refreshLv after each reload; every setter replaces the earlier listener, and
	 * the two lists share one delete menu creator.
	 */
	@Override
	protected void initEvent() {
		dial_iv_back.setOnClickListener(v -> getActivity().finish());
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = menu -> {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
            // set item background
            deleteItem.setBackground(new ColorDrawable(getActivity().getResources().getColor(R.color.dial_word_bottomtv_check)));
            // set item width
            deleteItem.setWidth(UIUtils.dp2px(getActivity(), 70));
            deleteItem.setTitle(R.string.remove);
            deleteItem.setTitleColor(Color.WHITE);
            deleteItem.setTitleSize(14);
            // add to menu
            menu.addMenuItem(deleteItem);
        };
		// set creator
		listView_miss.setMenuCreator(creator);
		listView_all.setMenuCreator(creator);
		// A row's display name comes first from a number lookup, then from the record's nickname.
		// If that nickname is just the number with at least 8 characters, the name is read from
		// UserCacheManager instead. The number is then stored under "lastCall".
		listView_all.setOnItemClickListener((parent, view, position, id) -> {
            Object obj = mCallRecordAdapter_all.getItem(position);
            if (obj == null) {
                return;
            }
            CallRecordBean mCallRecordBean = (CallRecordBean) obj;

            String name = GetIdForHeadPhoto.findNameByNumber(mCallRecordBean.phone_number);
            if (name == null || "".equals(name)) {
                name = mCallRecordBean.nickname;
            }

            //如果返回来的nickname是电话号，则去SC库内取
            if (name != null && name.equals(mCallRecordBean.phone_number) && name.length() >= 8) {
                name = UserCacheManager.getInstance().getUserNameBySimbaId(mCallRecordBean.phone_number);
            }

            OptToMainServiceTool.voipCall(name, mCallRecordBean.phone_number);
            SharePrefs.set(getActivity(), "lastCall", mCallRecordBean.phone_number);

        });
		// The delete only runs after WRITE_CALL_LOG is granted, and the row is read by position
		// when the grant arrives. Returning false lets the list close the open swipe menu.
		listView_all.setOnMenuItemClickListener((position, menu, index) -> {
            subscription = new RxPermissions(getActivity())
                    .request(Manifest.permission.WRITE_CALL_LOG)
                    .subscribe(granted -> {
                        if (granted) {
                            CallRecordBean bean = mCallRecordAdapter_all.getMlist().get(position);
                            // comAll has already filled these id lists with the head record and
                            // every record folded into it, so the whole group is deleted.
                            if (bean.localRecord.size() > 0) {
                                for (Integer id : bean.localRecord) {
                                    SystemContactDBHelper.deletePhoneCallRecord(id);
                                }
                            }
                            if (bean.simbaRecord.size() > 0) {

                                for (Integer id : bean.simbaRecord) {
                                    DaoFactory.getInstance().getCallRecordDao().deleteById(id);
                                }
                            }
                            // The cached entry is dropped from both the all list and the missed
                            // list, so the next grouping shows the change in both tabs.
                            CallRecordCacheManager.getInstance().getAllList().remove(bean);
                            CallRecordCacheManager.getInstance().removeMiss(bean);
                            refreshLv();
                        } else {
                            PermissionUtil.showCommonPermissionDialog(getActivity());
                        }

                    }, throwable -> {
                        throwable.printStackTrace();
                    });

            return false;
        });
		// Unlike the all-calls list, the missed list calls the record's nickname directly, with no
		// name lookup.
		listView_miss.setOnItemClickListener((parent, view, position, id) -> {
            Object obj = mCallRecordAdapter_miss.getItem(position);
            if (obj == null) {
                return;
            }
            CallRecordBean mCallRecordBean = (CallRecordBean) obj;

            OptToMainServiceTool.voipCall(mCallRecordBean.nickname, mCallRecordBean.phone_number);
            SharePrefs.set(getActivity(), "lastCall", mCallRecordBean.phone_number);
        });
		listView_miss.setOnMenuItemClickListener((position, menu, index) -> {
            subscription = new RxPermissions(getActivity())
                    .request(Manifest.permission.WRITE_CALL_LOG)
                    .subscribe(granted -> {
                        if (granted) {
                            CallRecordBean bean = mCallRecordAdapter_miss.getMlist().get(position);
                            // A missed-call row is deleted from both stores, with the head's own
                            // id added to its source's list before the loops.
                            if (bean.source == 1) {
                                bean.localRecord.add(bean._ID);
                            } else {
                                bean.simbaRecord.add(bean.id);
                            }
                            for (Integer id : bean.localRecord) {
                                SystemContactDBHelper.deletePhoneCallRecord(id);
                            }
                            for (Integer id : bean.simbaRecord) {
                                DaoFactory.getInstance().getCallRecordDao().deleteById(id);
                            }
                            CallRecordCacheManager.getInstance().getMissList().remove(bean);
                            CallRecordCacheManager.getInstance().removefromAll(bean);
                            refreshLv();
                        } else {
                            PermissionUtil.showCommonPermissionDialog(getActivity());
                        }

                    }, throwable -> {
                        throwable.printStackTrace();
                    });
            return false;
        });
	}

	/**
	 * Shows only the list for the chosen type. When that list's adapter is empty, the list is
	 * hidden and null_view is shown in its place. Type values other than the two constants change
	 * nothing but showType.
	 */
	private void setCallRecord(int type) {
		showType=type;
		switch (type){
			case TYPE_ALL:
				scrollLayout.setVisibility(View.VISIBLE);
				listView_miss.setVisibility(View.GONE);
				listView_all.setVisibility(View.VISIBLE);
				if (mCallRecordAdapter_all.getCount()==0) {
					null_view.setVisibility(View.VISIBLE);
					listView_all.setVisibility(View.GONE);
				} else {
					null_view.setVisibility(View.GONE);
				}
				break;
			case TYPE_MISS:
				scrollLayout.setVisibility(View.VISIBLE);
				listView_miss.setVisibility(View.VISIBLE);
				listView_all.setVisibility(View.GONE);
				if (mCallRecordAdapter_miss.getCount()==0) {
					null_view.setVisibility(View.VISIBLE);
					listView_miss.setVisibility(View.GONE);
				} else {
					null_view.setVisibility(View.GONE);
				}
				break;

		}
	}

	/**
	 * A null divider removes the row lines, and a cache colour hint of 0 keeps the row background
	 * transparent while the list scrolls.
	 */
	private void initSwipeListView(SwipeMenuListView listView,CallRecordAdapter callRecordAdapter){
		listView.setAdapter(callRecordAdapter);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
	}
	/*不加载手机通话记录时，无需申请读取通话记录权限*/
	private void refreshLv() {
		if (!SimbaApplication.mContext.getResources().getBoolean(R.bool.is_load_phone_contact)) {
			mCallRecordAdapter_miss.setList(comMiss(CallRecordCacheManager.getInstance().getMissList()));
			mCallRecordAdapter_all.setList(comAll(CallRecordCacheManager.getInstance().getAllList()));
			mCallRecordAdapter_miss.notifyDataSetChanged();
			mCallRecordAdapter_all.notifyDataSetChanged();
			setCallRecord(showType);
			initEvent();
			onLoadFinishLoacalAllContact();
		} else {
			subscription = new RxPermissions(getActivity())
					.request(Manifest.permission.READ_CALL_LOG)
					.subscribe(granted -> {
						if (granted) {
							if (CallRecordCacheManager.getInstance().initCallRecordData() == CallRecordCacheManager.DATA_COMPLETE) {
								mCallRecordAdapter_miss.setList(comMiss(CallRecordCacheManager.getInstance().getMissList()));
								mCallRecordAdapter_all.setList(comAll(CallRecordCacheManager.getInstance().getAllList()));
								mCallRecordAdapter_miss.notifyDataSetChanged();
								mCallRecordAdapter_all.notifyDataSetChanged();
								setCallRecord(showType);
								initEvent();
								onLoadFinishLoacalAllContact();
							}
						} else {
							PermissionUtil.showCommonPermissionDialog(getActivity());
						}
					}, throwable -> {
						throwable.printStackTrace();
					});
		}

	}

	/**
	 * Groups records in one pass. It assumes records of the same calendar day sit next to each
	 * other, because the inner scan stops at the first record whose yyyy.MM.dd date differs.
	 * Example: A ("13800-1", day 1, source 1, _ID 5), B ("138001", day 1, source 0, id 9), C (day
	 * 2). A becomes the head with localRecord [5]. B matches once the dashes are removed, so
	 * callCount becomes 2, A takes B's nickname, 9 goes into simbaRecord and B is marked isHave.
	 * The scan stops at C. B is later skipped, and the result is [A, C].
	 */
	private List<CallRecordBean> comAll(List<CallRecordBean> records) {
		List<CallRecordBean> rows = new ArrayList<CallRecordBean>();
		SimpleDateFormat sdf_yyMMdd = new SimpleDateFormat("yyyy.MM.dd");
		int size=records.size();
		for(int i=0;i<size;i++){
			CallRecordBean head = records.get(i);
			// The count is reset on every record before the isHave check, so records already
			// folded in are left with 1.
			head.callCount = 1;
			if (head.isHave)
				continue;
			// Source 1 records are keyed by _ID and all others by id. Each head lists its own key,
			// so a group can be deleted from both stores.
			if(head.source==1){
				head.localRecord.add(head._ID);
			}else{
				head.simbaRecord.add(head.id);
			}
			// Dates are formatted in the default time zone, so two calls count as the same day
			// only if they fall on the same local calendar date.
			Date date1 = new Date(head.system_time);
			String time1 = sdf_yyMMdd.format(date1);
			for (int j = i + 1; j < size; j++) {
				Date date2 = new Date(records.get(j).system_time);
				String time2 = sdf_yyMMdd.format(date2);
				if(!time1.equals(time2))
					break;
				if (head.phone_number.replaceAll("-", "").equals(records.get(j).phone_number.replaceAll("-", ""))) {
					head.callCount++;
					// A local head (source 1) takes the nickname of a matching source 0 record
					// from the same day.
					if(head.source==1&&records.get(j).source==0)
						head.nickname = records.get(j).nickname;
					if(records.get(j).source==1){
						head.localRecord.add(records.get(j)._ID);
					}else{
						head.simbaRecord.add(records.get(j).id);
					}
					records.get(j).isHave = true;
				}
			}
			rows.add(head);
		}
		return rows;
	}

	/**
	 * Same grouping as comAll, but nicknames are not changed.
	 */
	private List<CallRecordBean> comMiss(List<CallRecordBean> records) {
		List<CallRecordBean> rows = new ArrayList<CallRecordBean>();
		SimpleDateFormat sdf_yyMMdd = new SimpleDateFormat("yyyy.MM.dd");
		for(int i=0;i<records.size();i++){
			CallRecordBean head = records.get(i);
			head.callCount = 1;
			if (head.isHave)
				continue;
			if(head.source==1){
				head.localRecord.add(head._ID);
			}else{
				head.simbaRecord.add(head.id);
			}
			Date date1 = new Date(head.system_time);
			String time1 = sdf_yyMMdd.format(date1);
			for (int j = i + 1; j < records.size(); j++) {
				Date date2 = new Date(records.get(j).system_time);
				String time2 = sdf_yyMMdd.format(date2);
				if(!time1.equals(time2))
					break;
				// Numbers are compared after removing every "-", so "138-001" and "138001" fold
				// into one row.
				if (head.phone_number.replaceAll("-", "").equals(records.get(j).phone_number.replaceAll("-", ""))) {
					head.callCount++;
					if(records.get(j).source==1){
						head.localRecord.add(records.get(j)._ID);
					}else{
						head.simbaRecord.add(records.get(j).id);
					}
					records.get(j).isHave = true;
				}
			}
			rows.add(head);
		}
		return rows;
	}
	/**
	 * Every phone DB event dismisses the loading dialog, but only CALLS_RECORD_CHANGE reloads the
	 * lists.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventConstant.EventPhoneDB type) {
		if(type == EventConstant.EventPhoneDB.CALLS_RECORD_CHANGE){
			refreshLv();
		}
		onLoadFinishLoacalAllContact();
	}
	/**
	 * Only builds the dialog builder and keeps it in dialogBuilder, so the next reload's finish
	 * step can dismiss it.
	 */
	@Override
	public void showDialog() {
		dialogBuilder = new LoadingProgressDialogBuilder(getActivity());
	}
	/**
	 * Any exception from dismiss is printed and swallowed, and the finally block always clears the
	 * builder field.
	 */
	public void onLoadFinishLoacalAllContact() {
		try {
			if (dialogBuilder != null) {
				dialogBuilder.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dialogBuilder = null;
		}
	}
	/**
	 * Stops the shared RxManager subscriptions and the last permission request, so their callbacks
	 * no longer reach this fragment after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		RxManager.getInstance().onUnsubscribe();
		unSubscription();
	}
	public void unSubscription() {
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}
}
