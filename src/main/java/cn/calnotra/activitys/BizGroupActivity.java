/*
 * Builds the list of verification message categories for one screen and refreshes it on create, on
 * resume and on a sticky SysMsgEvent. initAdapter is where the data comes together. It reads the
 * type rows of group "validation", keeps one stored verify message per type code as that type's
 * preview, and counts matching entries in SysMsgObserver's list. It then sorts the rows by send
 * time and pushes them into the shared adapter. Tapping a row opens SysMsgActivity for that type,
 * and the screen closes itself once no category has anything to show.
 */
package cn.calnotra.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.SysMsgEvent;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.adapter.BizMsgAdapter;
import cn.calnotra.bean.SysMsgBean;
import cn.calnotra.bean.sysbean.BizTypeBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.SysMsgObserver;

import com.quareto.sociax.thinksnsbase.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.db.person.BizTypeTableDao;
import pro.simba.db.person.bean.BizGroupTable;
import pro.simba.db.person.bean.BizTypeTable;
import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.db.person.manager.PersonDaoManager;

/**
 * 消息分类
 */
public class BizGroupActivity extends SimbaHeaderActivity {

	private RecyclerView bizRecyclerView;

	BizMsgAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bizgroup);
		this.initComponent();
		this.initEvent();
		// initView must run before initData, because initData attaches the adapter to
		// bizRecyclerView, which initView assigns.
		this.initView();
		this.initData();
	}

	/**
	 * As a sticky event it is still delivered if it was posted before this subscriber was
	 * attached, and removing it stops the same event from being delivered again later.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SysMsgEvent bean) {
		initAdapter();
		EventBus.getDefault().removeStickyEvent(bean);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initAdapter();
	}

	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {

		Map<String, VerifyInfoTable> map = new HashMap<>();
		// Type rows configured for the "validation" group; when none are stored, the block below
		// builds them from the stored verify messages instead.
		List<BizTypeTable> list = PersonDaoManager.getInstance().getSession().getBizTypeTableDao().queryBuilder().where(BizTypeTableDao.Properties.BizGroupCode.eq("validation")).list();
		List<BizTypeBean> tmpList = new ArrayList<>();
		List<VerifyInfoTable> sysList = DaoFactory.getInstance().getVerifyMsgDao().search();
		for (VerifyInfoTable table : sysList){
			// Only the first record met per type code in search order is kept, and it supplies the
			// preview content and time.
			if(!map.containsKey(table.getBizTypeCode())){
				map.put(table.getBizTypeCode(),table);
			}
		}
		if(list.size() == 0){
			// An entry is added for every key, but only the codes "friend", "enter" and "group"
			// get a code and display name here.
			for(String key:map.keySet()) {
				BizTypeTable tmp = new BizTypeTable();
				if (key.equals("friend")) {
					tmp.setTypeCode("friend");
					tmp.setTypeName("好友验证");
				} else if (key.equals("enter")) {
					tmp.setTypeCode("enter");
					tmp.setTypeName("组织验证");
				} else if (key.equals("group")) {
					tmp.setTypeCode("group");
					tmp.setTypeName("群系统消息");
				}
				list.add(tmp);
			}
		}
		for (BizTypeTable table : list) {
			// A type shows only if at least one stored verify message exists for it.
			if(map.containsKey(table.getTypeCode())){
				int count = 0;
				// The badge count is the number of entries in the observer's in-memory list whose
				// biztype equals this type code.
				for (SysMsgBean bean : SysMsgObserver.getInstance().getMsgLists()) {
					if (bean.getBiztype().equals(table.getTypeCode())) {
						count++;
					}
				}
				try{
					VerifyInfoTable verifyInfo = map.get(table.getTypeCode());
					// Send time is in milliseconds and is cut to whole seconds for friendlyTime,
					// so 1500000000000 becomes 1500000000; any exception here skips this type and
					// only prints the trace.
					tmpList.add(new BizTypeBean(table, count,verifyInfo.getContent(), TimeHelper.friendlyTime((int) (verifyInfo.getSendTime() / 1000)),verifyInfo.getSendTime()));
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		}
		// Larger ctime sorts first, so the most recently sent category is at the top.
		Collections.sort(tmpList, (BizTypeBean lhs, BizTypeBean rhs)->{
			return (lhs.getCtime() >rhs.getCtime() ? -1 : 1);
		});
		// initData normally creates the adapter before onResume, so this usually swaps the data of
		// the adapter already attached to the RecyclerView.
		if (adapter == null){
			adapter = new BizMsgAdapter(tmpList);
		}else{
			adapter.setNewData(tmpList);
		}
		// The screen closes itself once no category has anything to show.
		if(adapter.getItemCount() == 0){
			finish();
		}
	}

	private void initData() {

		adapter = new BizMsgAdapter(new ArrayList<>());
		bizRecyclerView.setAdapter(adapter);

		adapter.setOnRecyclerViewItemClickListener((view, position)-> {

			Intent intent = new Intent(BizGroupActivity.this, SysMsgActivity.class);
			// SysMsgActivity receives the tapped type's code and name as the "typeCode" and
			// "typeName" extras.
			intent.putExtra("typeCode", adapter.getItem(position).getTable().getTypeCode());
			intent.putExtra("typeName", adapter.getItem(position).getTable().getTypeName());
			startActivity(intent);
		});
	}

	private void initView() {

		bizRecyclerView = (RecyclerView) findViewById(R.id.biz_recyclerView);
		bizRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		BizGroupTable bizGroupTable = PersonDaoManager.getInstance().getSession().getBizGroupTableDao().load("validation");
		if (bizGroupTable != null) {
			// The title comes from the stored "validation" group name and falls back to a fixed
			// label when that row is absent.
			mTitleText.setText(bizGroupTable.getGroupName());
		} else {
			mTitleText.setText("验证消息");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxManager.getInstance().onUnsubscribe();
	}
}
