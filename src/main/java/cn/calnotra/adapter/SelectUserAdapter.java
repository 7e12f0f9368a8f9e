/*
 * Binds user search results into list rows, each showing the highlighted name, a second line with
 * the highlighted phone number or the department route, a head image and a checkbox. In check
 * mode, tapping the row or the checkbox toggles that user in a shared AdapterSelectSet given
 * through setAdpaterSelectSet, then posts EventBus events so other screens refresh. Otherwise the
 * tap goes to the SingleClickListener with the user's id and nick name. Check mode alone is not
 * enough: while no selection set has been given, taps take the single-click path.
 */
package cn.calnotra.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.SearchResultBean;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.DepartRouteCacheManager;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.listener.SingleClickListener;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.selectmember.fragment.AllSelectedFragment;
import cn.calnotra.util.AdapterSelectSet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectUserAdapter extends BaseQuickAdapter<SearchResultBean>{
	/**
	 * Shared selection model read at bind time and at tap time; while it is null, rows show
	 * unchecked and taps are passed to the single-click listener.
	 */
	private AdapterSelectSet<SelectMemberItem> mSelectSet;
    /**
     * Read on every bind and every tap, so rows already on screen only reflect a change once they
     * are bound again.
     */
    public boolean isCheckModule = true;
    
    private SingleClickListener mSingleClickListener;

	public SelectUserAdapter(List<SearchResultBean> data) {
        super(R.layout.adapter_selectcontact_item,data);
    }

    public void setSingleClickListener(SingleClickListener listener){
	    mSingleClickListener = listener;
    }

	@Override
	protected void convert(BaseViewHolder baseViewHolder, SearchResultBean searchResultBean) {
        CheckBox cb = baseViewHolder.getView(R.id.selectcontact_check);
        TextView title = baseViewHolder.getView(R.id.selectcontact_text_title);
        ImageView headerIv = baseViewHolder.getView(R.id.selectcontact_image_header);
        LinearLayout layout = baseViewHolder.getView(R.id.layout);


        UserInfoBean infoBean = searchResultBean.user;
        MyListener myListener = new MyListener(infoBean,cb);
        layout.setOnClickListener(myListener.mOnClickListener);
        cb.setOnClickListener(myListener.mOnClickListener);

        //name
        baseViewHolder.setText(R.id.selectcontact_text_name,infoBean.getHighLightString());

        //department && phoneNumber
        if(searchResultBean.highLightPhoneNumber!=null){
            title.setVisibility(View.VISIBLE);
            title.setText(searchResultBean.highLightPhoneNumber);
        }else{
            DepartRouteCacheManager.getInstance().setDepartRoutName(infoBean.userid, title);
        }

        //checkbox
        if(isCheckModule){
            cb.setVisibility(View.VISIBLE);
            cb.setEnabled(true);
            // All three states are set explicitly because recycled rows keep their old state. A
            // selected user shows checked, a disabled item shows checked but greyed so it can't be
            // toggled, and any other user shows unchecked.
            if(mSelectSet != null  &&  mSelectSet.hasSelect(SelectMemberItem.obtainUserMember(infoBean.userid))){
                cb.setChecked(true);
            }else if(mSelectSet != null  &&  mSelectSet.isDisableItem(SelectMemberItem.obtainUserMember(infoBean.userid))){
                cb.setChecked(true);
                cb.setEnabled(false);
            }else{
                cb.setChecked(false);
            }
        }else{
            // Outside check mode the checkbox is hidden and taps reach the single-click listener
            // instead.
            cb.setVisibility(View.GONE);
        }

        //headerIcon
        displayHeadImage(infoBean, headerIv);
	}

	/**
	 * Replacing the set does not redraw existing rows by itself.
	 */
	public void setAdpaterSelectSet(AdapterSelectSet<SelectMemberItem> selectSet){
		mSelectSet = selectSet;
	}
	
	public void setIsCheckModule(boolean isCheck){
		isCheckModule = isCheck;
	}

	private void displayHeadImage(UserInfoBean user, ImageView iv) {
		SimbaImageLoader.displayUserImage(iv, user,ImageConfig.headerOptions);
	}

	/**
	 * Pairs one user with its row's checkbox so the shared click handler can set that checkbox
	 * after changing the selection.
	 */
	private class MyListener {
        private UserInfoBean userInfoBean;
        private CheckBox checkBox;

        public MyListener(UserInfoBean userInfoBean,CheckBox checkBox){
            this.userInfoBean = userInfoBean;
            this.checkBox = checkBox;
        }

        View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
            public void onClick(View v) {
                if(isCheckModule  &&  mSelectSet != null){
                	// The item is rebuilt on each tap from the user id; the set's own matching
                	// decides whether it equals an entry already held.
                	SelectMemberItem item = SelectMemberItem.createUserMember(userInfoBean.userid, 0l);
                    // A contains result of 2 ends the tap at once, leaving the selection and
                    // checkbox untouched.
                    if(mSelectSet.contains(item) == 2){
                        return;
                    }
                    
                    
                    // Toggles: a selected user is removed, any other is added. The checkbox is
                    // then set from whether the set accepted the change, which overrides the
                    // CheckBox's own toggle on click. A refused removal stays checked; a refused
                    // add stays unchecked. Both paths post ADD_EVENT, then UpdateUI.
                    if(mSelectSet.hasSelect(item)){
                    	//判断是否在已选择列表中,已在列表中,则移除
                    	boolean success = mSelectSet.remove(item);
                    	if(success){
                    		checkBox.setChecked(false);
                    		
                    		EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
                			//通知更新UI
                			EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
                    	}else{
                    		checkBox.setChecked(true);
                    	}
            		}
                    else{
						boolean succee = mSelectSet.add(item);
						if(succee){
							checkBox.setChecked(true);
							
							EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
							//通知更新UI
							EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
						}else {
							checkBox.setChecked(false);
						}
                    }
                }else{

                    // Without a selection set or outside check mode, the tap reports this user as
                    // a user-type contact.
                    if(mSingleClickListener!=null){
                        mSingleClickListener.onSingleClick(ContactType.USERTYPE,userInfoBean.userid,userInfoBean.getNickName());
                    }
                }
			}
        };
    }
}
