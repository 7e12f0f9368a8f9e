/*
 * Shows an outgoing call-record message. The text is the message content filtered through
 * TextUtil.getFliteStr. The icon depends on the message type: type 5 gets the phone icon and any
 * other type the video-call icon. Tapping the record looks up the session id in the user cache
 * and, if the cached user's id matches, places a voice call for type 5 or a video call otherwise.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.util.TextUtil;

public class ToVoipMsgView extends ToMsgBaseView {

    protected ViewGroup toVoipCallRecordLayout;
    protected TextView toVoipCallRecordText;
    protected ImageView toCallImg;

    public ToVoipMsgView(Context context, MessageOperationListener mLongClickListener) {
        super(context, mLongClickListener);
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        toVoipCallRecordLayout = (ViewGroup) contentView.findViewById(R.id.chatmessage_layout_to_voipcallRecord);
        toVoipCallRecordText = (TextView) contentView.findViewById(R.id.chatmessage_text_to_voipcalltext);
        toCallImg = (ImageView) contentView.findViewById(R.id.chatmessage_img_to_voipcall);
        //设置备份
        contentView.setTag(R.id.to_msg_voip, this);
    }

    @Override
    public void initComponentValue(int position, SimbaChatMessage data) {
        super.initComponentValue(position, data);
        toVoipCallRecordText.setText(TextUtil.getFliteStr(data.mContent));
        if (data.mMsgType == 5) {
            toCallImg.setImageResource(R.drawable.icon_fromcallphone_bg);
        } else {
            toCallImg.setImageResource(R.drawable.ct_table_videocall);
        }
    }

    @Override
    protected View inflateView() {
        View view = mInflater.inflate(R.layout.list_say_item_to_voip, null);
        return view;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        toVoipCallRecordLayout.setOnClickListener(voipClickListener);
        toVoipCallRecordLayout.setOnLongClickListener(mLongClickListener);
    }

    View.OnClickListener voipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The session id is used as the other party's user id. If that user is not in the
            // cache, or the cached id differs, the tap does nothing.
            UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(msg.mSessionid);
            if (null != user && user.userid == msg.mSessionid) {
                if (msg.mMsgType == 5) {
                    // The voice call receives the user id twice, once as a string and once as a
                    // number.
                    OptToMainServiceTool.voipCall(msg.getContactName(), user.userid + "", user.userid);
                } else {
                    // The video call receives the id only as a string, plus the context.
                    OptToMainServiceTool.callVideo(msg.getContactName(), user.userid + "", mContext);
                }
            }

        }
    };
}
