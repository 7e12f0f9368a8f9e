/*
 * Binds each conference member to a grid cell: a name label, an avatar, a state tag and corner
 * icon, and an optional delete badge with a shake. convert runs on every bind and reads one
 * MemberStateBean. For ordinary members with no stored ids it resolves an avatar id through
 * GetIdForHeadPhoto and writes it back into the bean, so later binds skip the lookup. The delete
 * flag and the isMe flag apply to every row: delete is changed by setDelete and only affects rows
 * bound afterwards, while isMe is fixed at construction. Rows whose mobile holds the markers
 * "add", "minus" or "minused" are drawn as action tiles rather than people.
 */
package cn.calnotra.activitys.newteleconference.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;
import cn.calnotra.activitys.newteleconference.manager.GetIdForHeadPhoto;
import cn.calnotra.image.SimbaImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TmMemberAdapter extends BaseQuickAdapter<MemberStateBean> {


    /**
     * When true, eligible member rows show the corner delete icon and shake; convert reads it on
     * every bind.
     */
    private boolean delete = false;
    /**
     * Duration in milliseconds for the next shake; shakeAnimation moves it by 30 each call so
     * neighbouring rows shake out of step.
     */
    private int count = 100;

    public boolean isDelete() {
        return delete;
    }
    /**
     * 是否是我本人
     */
    private boolean isMe;

    public TmMemberAdapter(List<MemberStateBean> data,boolean isMe) {
        super(R.layout.item_conferencepersons, data);
        this.isMe=isMe;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberStateBean item) {
        // Role 1 rows get a fixed label instead of the member's name: "我" when isMe is set,
        // otherwise "我(主持)".
        if(item.getMemberRole() == 1){
            if(isMe){
                helper.setText(R.id.itemConferencePersons_tv_bottom, "我");
            }else {
                helper.setText(R.id.itemConferencePersons_tv_bottom, "我(主持)");
            }
        }else{
            String name = item.getMemberName();
            StringBuilder tempName = new StringBuilder();
            int length = 0;
            if (name != null) {
                length = name.length();
            }
            // Names longer than 6 characters keep the first three and last three around "...", so
            // an 8-character "ABCDEFGH" shows as "ABC...FGH". A null name counts as length 0 and
            // leaves the label empty.
            if (length > 6) {
                tempName.append(name.charAt(0));
                tempName.append(name.charAt(1));
                tempName.append(name.charAt(2));
                tempName.append("...");
                tempName.append(name.charAt(length - 3));
                tempName.append(name.charAt(length - 2));
                tempName.append(name.charAt(length - 1));
            } else if (name != null) {
                tempName.append(name);
            }
            helper.setText(R.id.itemConferencePersons_tv_bottom, tempName);
        }


        ImageView head = helper.getView(R.id.itemConferencePersons_iv_head);
        // Marker values in mobile pick a fixed icon and skip the avatar lookup entirely.
        if (item.getMobile() != null && item.getMobile().equals("add")) {
            head.setImageResource(R.drawable.meeting_add);

        } else if (item.getMobile() != null && (item.getMobile().equals("minus") || item.getMobile().equals("minused"))) {
            head.setImageResource(R.drawable.meeting_delete);

        } else {

            // 初始化头像数据
            if (item.getSimbaID() == 0 && item.getContactId() == 0) {
                long userId = GetIdForHeadPhoto.getUserIdFrom(item.getMobile());
                if (userId != 0) {
                    item.setSimbaID(userId);
                    long contactId = GetIdForHeadPhoto.getContactId(item.getMobile());
                    if (contactId != 0) {
                        item.setContactId(contactId);
                    } else {
                        userId = GetIdForHeadPhoto.initMapUserid(item.getMobile());
                        item.setSimbaID(userId);
                    }
                }
            }

            // A user id wins over a contact id; with both 0 the image view keeps whatever it last
            // showed.
            if (item.getSimbaID() != 0) {
                SimbaImageLoader.displayUnGrayImage(head, item.getSimbaID());
            } else {
                if (item.getContactId() != 0) {
                    SimbaImageLoader.displayPhoneContactHeadImage(head, item.getContactId());
                }
            }
        }

        ImageView dele_icon = helper.getView(R.id.itemConferencePersons_iv_LeftTop);
        // Routes taps on the corner icon through the base adapter's item-child click handling.
        helper.setOnClickListener(R.id.itemConferencePersons_iv_LeftTop,new OnItemChildClickListener());

        RelativeLayout parent_layout=helper.getView(R.id.parent_layout);
        String state_text = "";

        // States 0 and 1 have no text here, and any value outside 2 to 8 leaves the tag empty.
        switch (item.getSubscriberState()) {
            case 2:
                state_text += "正在呼叫";
                break;
            case 3:
                state_text += "已经离开";
                break;
            case 4:
                state_text += "禁言";
                break;
            case 5:
                state_text += "静音";
                break;
            case 6:
                state_text += "禁言中" + "\n" + "静音中";
                break;
            case 7:
                state_text += "缺席";
                break;
            case 8:
                state_text += "无效号码";
                break;
        }

        // The tag is hidden for states 0 and 1 and whenever isMe is set, but its text is still
        // written below.
        if(item.getSubscriberState()==1
                ||item.getSubscriberState()==0
                ||isMe){
            helper.setVisible(R.id.itemConferencePersons_tv_headtag,false);
        }else{
            helper.setVisible(R.id.itemConferencePersons_tv_headtag,true);
        }
        helper.setText(R.id.itemConferencePersons_tv_headtag, state_text);
        if (delete) {
            // Only participant rows (role 2) that aren't the "add" or "minused" tiles get the
            // badge and shake; a "minus" row with role 2 would still qualify.
            if (!item.getMobile().equals("add") && !item.getMobile().equals("minused") && item.getMemberRole() == 2) {
                dele_icon.setVisibility(View.VISIBLE);
                shakeAnimation(parent_layout);
            } else {
                dele_icon.setVisibility(View.INVISIBLE);
            }
        } else {
            dele_icon.setVisibility(View.INVISIBLE);
        }

        ImageView state_icon = helper.getView(R.id.itemConferencePersons_iv_rightDown);

        // With isMe set the state icon is always hidden; otherwise state 0 hides it and any other
        // state shows it, keeping the previous image if that state has no case below.
        if (isMe) {
            state_icon.setVisibility(View.INVISIBLE);
        } else {
            if (item.getSubscriberState() == 0) {
                state_icon.setVisibility(View.INVISIBLE);
            } else {
                state_icon.setVisibility(View.VISIBLE);
            }
            if (item.getSubscriberState() == 1 || item.getSubscriberState() == 2 || item.getSubscriberState() == 6) {
                state_icon.setImageResource(R.drawable.meeting_mark_list);
            } else if (item.getSubscriberState() == 3) {
                state_icon.setImageResource(R.drawable.meeting_mark_leave);
            } else if (item.getSubscriberState() == 4) {
                state_icon.setImageResource(R.drawable.meeting_mark_mic_off);
            } else if (item.getSubscriberState() == 5) {
                state_icon.setImageResource(R.drawable.meeting_mark_silence);

            } else if (item.getSubscriberState() == 7) {
                state_icon.setImageResource(R.drawable.meeting_mark_absent);
            } else if (item.getSubscriberState() == 8) {
                state_icon.setImageResource(R.drawable.meeting_mark_question);
            }
        }
    }

    /**
     * 布局抖动
     */
    private void shakeAnimation(View v) {
        Animation operatingAnim;
        LinearInterpolator lin;
        // Starting from 100, the first call gives 130 and the next 160. After that it alternates
        // between 130 and 160, because 160 is not below 140.
        if (count < 140) {
            count += 30;
        } else {
            count -= 30;
        }
        // The animation is loaded fresh on each call, so each view gets its own duration.
        operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.btn_shake);
        operatingAnim.setDuration(count);
        lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        v.startAnimation(operatingAnim);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Marks every holder non-recyclable before binding, so RecyclerView keeps each row's
        // views, and any animation started on them, instead of reusing them for other positions.
        holder.setIsRecyclable(false);
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation on the row's root view when it leaves the window.
        holder.itemView.clearAnimation();

    }
}
