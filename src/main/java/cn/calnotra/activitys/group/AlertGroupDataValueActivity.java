/*
 * Edits one text field of a group, chosen by the "type" extra: its notice, its synopsis or its
 * name. The group itself is fetched from GroupCacheManager by the "id" extra. onCreate runs
 * initComponent, getIntentData, validateLength, initEvent and initComponentValue in that order.
 * validateLength needs the type, and initComponentValue needs both the group and the length limit.
 * On "finish", unchanged text just closes the screen and an offline client shows a toast.
 * Otherwise the new text is written into the group and passed to the matching interactor, and the
 * screen closes.
 */
package cn.calnotra.activitys.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.AlertValueBaseActivity;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import pro.simba.domain.interactor.group.EditGroupBulletin;
import pro.simba.domain.interactor.group.EditGroupName;
import pro.simba.domain.interactor.group.EditGroupSynopsis;

public class AlertGroupDataValueActivity extends AlertValueBaseActivity{
    /**
     * Intent extra keys for the field type and the group id.
     */
    public static String GROUPTYPE = "type";
    public static String GROUPID = "id";
    
    /**
     * Type codes 0, 1 and 3; any other code falls to the default branches, keeping length 30 and
     * setting no title.
     */
    public static final int VALUE_NOTICE=0;
    public static final int VALUE_SYNOPSIS=1;
    public static final int VALUE_GROUPNAME=3;
	
    long groupId = 0;
    int type = 0;
    String value = "";
	/**
	 * Stays 30 only for unknown types; validateLength replaces it for the three known ones.
	 */
	int length = 30;
	
	GroupBean group;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		initComponent();
		getIntentData();
		validateLength();
        initEvent();
		initComponentValue();
    }

	@Override
	protected void initComponent() {
		super.initComponent();
		mRightBtn.setVisibility(View.VISIBLE);
	}
	
	protected void validateLength(){
		// Example limits: a notice allows 300 characters in a tall, top-aligned box with a
		// counter; a synopsis allows 100 with the same layout; a name allows 20 with the clear
		// icon and no counter.
		switch (type) {
		case VALUE_NOTICE:
			length = 300;
			mClearImg.setVisibility(View.GONE);
			mAlertEditTextCount.setVisibility(View.VISIBLE);
			
			mAlertEdit.setMinHeight(300);
			mAlertEdit.setGravity(Gravity.TOP);
			break;
		case VALUE_SYNOPSIS:
			length = 100;
			mClearImg.setVisibility(View.GONE);
			mAlertEditTextCount.setVisibility(View.VISIBLE);
			mAlertEdit.setMinHeight(300);
			mAlertEdit.setGravity(Gravity.TOP);
			break;
		case VALUE_GROUPNAME:
			length = 20;
			mClearImg.setVisibility(View.VISIBLE);
			mAlertEditTextCount.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The LengthFilter caps typed input as well as text placed by setText later on.
		mAlertEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
		
		if(value!=null&&value.length()>length){
			value = value.substring(0, length);
		}
	}
	
    @Override
    protected void initEvent() {
    	super.initEvent();
    	 mAlertEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Example: 45 characters in a synopsis shows "45/100"; the counter changes only
				// when the text changes.
				int len = 0;
				if(arg0!=null)len = arg0.length();
				
				if(mAlertEditTextCount!=null)mAlertEditTextCount.setText(len+"/"+length);
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		}); 
    }

    private void getIntentData(){
    	Intent intent = getIntent();
    	// A missing id gives 0, and a missing type gives 0, which is VALUE_NOTICE.
    	groupId = intent.getLongExtra(GROUPID, 0);
    	type = intent.getIntExtra(GROUPTYPE, 0);
    	
    	// The switch in initComponentValue reads the current notice, synopsis or name from this
    	// group object.
    	group = GroupCacheManager.getInstance().getGroup(groupId);
    }
    
    @Override
    protected void initComponentValue() {
    	super.initComponentValue();
    	mRightBtn.setText(R.string.finish);
		switch (type) {
		case VALUE_NOTICE:
			value = group.notice;
			mAlertEdit.setSingleLine(false);
			mAlertEdit.setMaxLines(6);
			mTitleText.setText(R.string.group_notice);
			break;
		case VALUE_SYNOPSIS:
			value = group.synopsis;
			mAlertEdit.setSingleLine(false);
			mAlertEdit.setMaxLines(6);
			mTitleText.setText(R.string.group_synopsis);
			break;
		case VALUE_GROUPNAME:
			value = group.groupName;
			mTitleText.setText(R.string.groupinfo_name);
			break;
		default:
			break;
		}
		// Example: a stored 25-character name with limit 20 keeps its first 20 characters.
		// onRightBtnClick compares against this shortened value, so leaving it untouched counts as
		// unchanged.
		if(value!=null&&value.length()>length){
			value = value.substring(0, length);
		}
		mAlertEdit.setText(value);
		// Puts the cursor at the end of the loaded text.
		mAlertEdit.setSelection(mAlertEdit.getText().length());
    }
    
    @Override
    protected void onRightBtnClick() {
		// A null value never counts as unchanged, so a null field always goes on to the online
		// check.
		if(this.value != null && this.value.equals(mAlertEdit.getText().toString())) {
			onBackPressed();
		}
		else if(!AotImCom.getInstance().isOnLine())
		{
			ToastUtils.display(getActivity(), R.string.im_connection_has_been_disconnected);
		}
    	else{
			switch (type) {
				case VALUE_NOTICE:
					// group is updated before the interactor call, which is passed the same group
					// along with the new text.
					group.notice = mAlertEdit.getText().toString();
					new EditGroupBulletin().execEditGroupBulletin(group, this.group.notice);
					break;
				case VALUE_SYNOPSIS:
					group.synopsis = mAlertEdit.getText().toString();
					new EditGroupSynopsis().execEditGroupSynopsis(group, this.group.synopsis);
					break;
				case VALUE_GROUPNAME:
					// Only the name is trimmed and checked for emptiness; a blank name shows a
					// toast and returns without closing, while an empty notice or synopsis is
					// accepted.
					String groupName = mAlertEdit.getText().toString().trim();
					if (TextUtil.isEmpty(groupName)) {
						ToastUtils.display(getActivity(), "群名称不能为空");
                    	return;
					}
					group.groupName = groupName;
					new EditGroupName().execEditGroupName(group, this.group.groupName);
					break;
				default:
					break;
			}
            // Closes right after the request starts, without waiting for its result.
            onBackPressed();
        }
    }
}
