package cn.calnotra.activitys.notice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.ActivityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pro.simba.db.person.BizTypeTableDao;
import pro.simba.db.person.bean.BizTypeTable;
import pro.simba.db.person.bean.BusinessMsgTable;
import pro.simba.db.person.manager.PersonDaoManager;

/**
 * Description:业务消息列表界面，点击列表中的项进入对应类别的通知界面
 *
 */
public class BusiMsgListActivity extends SimbaHeaderActivity {
	
	public static final String BUSICONTACT = "busi_msg_contact";
	
	public static final String NOTIFICATION = "notification";

    private boolean isNotifi = false; //是否从推送消息界面进来
	
	@BindView(R.id.busi_msg_list)
	ListView busiMsgList;
	
	protected BusiMsgListAdapter adapter;
	
	protected List<BusinessMsgTable> mList;

	protected ChatContactBean contactBean;
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				mList.clear();
				mList.addAll((List<BusinessMsgTable>) msg.obj);
				refreshMsg();
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busimsg);
		ButterKnife.bind(this);
		initComponent();
		initEvent();
	}

	@Override
	protected void initComponent() {
		super.initComponent();

        isNotifi = getIntent().getBooleanExtra(NOTIFICATION, false);
		
		if(getIntent() != null && getIntent().hasExtra(BUSICONTACT)){
			contactBean = (ChatContactBean) getIntent().getParcelableExtra(BUSICONTACT);
		}
		
		if(contactBean != null && contactBean.contactName != null){
			setTitle(contactBean.contactName);
		}

		adapter = new BusiMsgListAdapter(getActivity());
		busiMsgList.setAdapter(adapter);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		
		busiMsgList.setOnItemClickListener((parent,view,position,id) ->{
				BusinessMsgTable msg = mList.get(position);
				BizTypeTable bizTypeTable = PersonDaoManager.getInstance().getSession().getBizTypeTableDao().load(msg.getBizTypeCode());
				if(contactBean != null && bizTypeTable != null){
					ActivityUtil.toNoticeMergeActivity(getActivity(), contactBean.bizGroupCode, bizTypeTable.getTypeCode(), bizTypeTable.getTypeName());
				}
		});
		
	}
	
	protected void initData(){
		if(contactBean == null || contactBean.bizGroupCode == null){
			return ;
		}
		
		if(mList == null){
			mList = new CopyOnWriteArrayList<>();
		}
		
		SimbaApplication.simbaThreadpool.execute(()->{
			
			
			List<BizTypeTable> bizTypeTableList = PersonDaoManager.getInstance().getSession().getBizTypeTableDao().queryBuilder().where(BizTypeTableDao.Properties.BizGroupCode.eq(contactBean.bizGroupCode)).list();
			
			
			List<BusinessMsgTable> lastMsgs = new ArrayList<BusinessMsgTable>();
			if(bizTypeTableList != null && bizTypeTableList.size() > 0){
                    for (BizTypeTable bt : bizTypeTableList) {
                        BusinessMsgTable lastMsg = DaoFactory.getInstance().getBusinessMsgDao().searchLastMsg(bt.getTypeCode());
                        if (null != lastMsg) {
                            lastMsgs.add(lastMsg);
                        }
                    }

                    if (lastMsgs.size() > 0) {
                        // 按发送时间倒序
                        Collections.sort(lastMsgs, (lhs, rhs) -> {
                            if (lhs.getSendTime() < rhs.getSendTime()) {
                                return 1;
                            } else if (lhs.getSendTime() == rhs.getSendTime()) {
                                return 0;
                            } else {
                                return -1;
                            }
                        });
                    }
                }
			handler.obtainMessage(0, lastMsgs).sendToTarget();
		});

	}
	/**
	 * Description:刷新列表中的消息
	 * 
	 * 
	 */
	public void refreshMsg(){
		
		adapter.setList(mList);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		initData();
	}
	
	@Override
	protected void onLeftBtnClick() {
		if(isNotifi) {
			ActivityUtil.toMainActivity(this);
			finish();
			return;
		}

		super.onLeftBtnClick();
	}
	
	@Override
	public void receiveSysMsg() {
		super.receiveSysMsg();
		
		initData();
	}
}
