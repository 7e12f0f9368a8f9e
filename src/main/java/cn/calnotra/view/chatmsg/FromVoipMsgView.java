/*
 * Shows an incoming call-record message and lets the user call the sender back by tapping it.
 * initComponentValue fills the row from the message, and the click listener reads the same msg to
 * pick the kind of call and to clear the status marker. Message type 5 selects the phone-call icon
 * and a voice call through OptToMainServiceTool.voipCall; any other type uses the video-call icon
 * and callVideo.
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

public class FromVoipMsgView extends FromMsgBaseView
{
    protected ViewGroup fromVoipCallRecordLayout;
    protected TextView fromVoipCallRecordText;
    protected ImageView fromCallImg;
    /**
     * Status marker, visible until the message's mShow field is 1.
     */
    private ImageView mShowStatusImage;

    public FromVoipMsgView(Context context,MessageOperationListener messageOperationListener)
    {
        super(context,messageOperationListener);
    }

    @Override
    protected void initView(View convertView)
    {
        super.initView(convertView);

        fromVoipCallRecordText = (TextView) convertView.findViewById(R.id.chatmessage_text_from_voipcalltext);
        fromVoipCallRecordLayout = (ViewGroup) convertView.findViewById(R.id.chatmessage_layout_form_voipcallRecord);
        fromCallImg = (ImageView)convertView.findViewById(R.id.chatmessage_img_from_voipcall);
        
        mShowStatusImage = (ImageView)convertView.findViewById(R.id.chatmessage_image_from_showstatus);        
        convertView.setTag(R.id.from_msg_voip, this);
    }

    @Override
    protected View inflateView() {
        return mInflater.inflate(R.layout.list_say_item_from_voip, null);
    }

    /**
     * 初始化视图数据
     */
    @Override
    public void initComponentValue(int position, SimbaChatMessage msg)
    {
        super.initComponentValue(position, msg);

        // Only an mShow of exactly 1 hides the marker; any other value, including 0, shows it.
        mShowStatusImage.setVisibility(msg.mShow == 1 ? View.GONE:View.VISIBLE);
        fromVoipCallRecordText.setText(TextUtil.getFliteStr(msg.mContent));
        if(msg.mMsgType == 5)
        {
            fromCallImg.setImageResource(R.drawable.icon_fromcallphone_bg);
        }else{
            fromCallImg.setImageResource(R.drawable.ct_table_videocall);
        }
    }

    

    View.OnClickListener voipClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // The handler proceeds only if the user cache has an entry for the session id and that
            // entry's userid equals it.
            UserInfoBean callUser = UserCacheManager.getInstance().getUserInfoByUserId(msg.mSessionid);
            if(null != callUser)
            {
                if(callUser.userid == msg.mSessionid)
                {
                    // A tap flips mShow from 0 to 1 on the message object and hides the marker at
                    // once; other values are left untouched.
                    if(msg.mShow == 0)
                    {
                        msg.mShow = 1;
                        mShowStatusImage.setVisibility(View.GONE);
                    }
                    if(msg.mMsgType == 5)
                    {

                        // The callee id is passed both as a string built from userid and as the
                        // number itself.
                        OptToMainServiceTool.voipCall(msg.getContactName(), "" + callUser.userid, callUser.userid);
                    }else{
                        OptToMainServiceTool.callVideo(msg.getContactName(), "" + callUser.userid,mContext);
                    }
                }
            }
        }
    };

    @Override
    protected void initEvent()
    {
        super.initEvent();
        fromVoipCallRecordLayout.setOnLongClickListener(mLongClickListener);
        // Both tap and long press are attached to the whole record layout.
        fromVoipCallRecordLayout.setOnClickListener(voipClickListener);
    }


}
