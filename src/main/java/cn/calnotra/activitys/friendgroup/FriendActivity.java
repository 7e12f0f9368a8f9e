/*
 * Shows the friend list by placing a FriendFragment into the container view of the dial layout,
 * and sets up the header around it. onCreate sets the layout before the three init steps because
 * initComponent puts the fragment into R.id.container, which exists only after setContentView.
 * initComponent adds the fragment, initEvent wires the header search view to the add-friend
 * screen, and initComponentValue sets a fixed title. The right header button opens the phone
 * contact screen. A RefreshMyDeviceEvent delivered on the main thread reloads the shared chat
 * contact data.
 */
package cn.calnotra.activitys.friendgroup;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.PhoneContactActivity;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.RefreshMyDeviceEvent;
import cn.calnotra.activitys.fragment.FriendFragment;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.util.ActivityUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendActivity extends SimbaHeaderActivity{

	/**
	 * Each transaction serves one commit; both reload paths call beginTransaction again rather
	 * than reusing the old one.
	 */
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial);
        initComponent();
        initEvent();
        initComponentValue();
    }

	@Override
    protected void initComponent() {
        super.initComponent();
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        
        FriendFragment friendFragment = new FriendFragment();
        // replace removes whatever fragment already sits in the container, so the screen never
        // holds two lists; tag "0" lets the fragment be found by tag later.
        mFragmentTransaction.replace(R.id.container, friendFragment, "0");
        // Unlike commit, this does not throw if the activity state has already been saved.
        mFragmentTransaction.commitAllowingStateLoss();
        
    }
	
	@Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        ActivityUtil.toActivity(this, PhoneContactActivity.class);
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		 // onRestoreInstanceState runs after onCreate on recreation, so the fragment added in
		 // onCreate is swapped for another fresh FriendFragment under the same tag.
		 mFragmentManager = getSupportFragmentManager();
	        mFragmentTransaction = mFragmentManager.beginTransaction();
	        
	        FriendFragment friendFragment = new FriendFragment();
	        mFragmentTransaction.replace(R.id.container, friendFragment, "0");
	        mFragmentTransaction.commitAllowingStateLoss();
	}
	
	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		mTitleText.setText("我的好友");
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		 mRightSearchView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Opens the add-friend screen with an empty string as its second argument.
	                ActivityUtil.toAddFriendActivity(FriendActivity.this, "");
	            }
	        });
	}

	/**
	 * MAIN thread mode delivers the event on the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshMyDeviceEvent event) {
        ChatContactData.getInstance().initChatContacts();
    }

}
