/*
 * Shows an invitation to join an emergency consultation, with a title and a snapshot image, and
 * sends the user's answer to the server. The constructor only stores the title, snapshot URL,
 * roomId, enterId, deptId and sessionid. onCreate finds the views, wires the two buttons, then
 * fills in the text and image. Either button sends a meeting message through MessageManager and
 * then closes the dialog. Before sending the accept message, the accept button hands the
 * identifiers to the hosting TrafficEmergencyActivity, or to TrafficUtil otherwise.
 */
package cn.calnotra.trafficemergency.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.trafficemergency.TrafficEmergencyActivity;
import cn.calnotra.trafficemergency.support.ChatRoomOperation;
import cn.calnotra.trafficemergency.support.TrafficUtil;
import cn.calnotra.util.TextUtil;

import com.apkfuns.logutils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import pro.simba.AotImClient;
import pro.simba.domain.interactor.im.subscriber.SendMettingMessageSubscriber;
import pro.simba.domain.manager.message.MessageManager;

public class TrafficInviteUserDialog extends AlertDialog implements View.OnClickListener {

    private TextView trafficInviteUserTitle;
    private ImageView trafficInviteUserSnap;
    private ImageView trafficInviteUserRefuse;
    private ImageView trafficInviteUserAccept;
    private Context mContext;

    private String mTitile = "";
    private String snapUrl = "";
    private int roomId;
    private int enterId;
    private int deptId;
    private int sessionid;

    public TrafficInviteUserDialog(@NonNull Context context, String title, String snapUrl, int enterId, int deptId, int roomId, int sessionid) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            // A fullscreen flag and a transparent window background leave only the inflated
            // layout's own drawing visible.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setBackgroundDrawableResource(R.color.trans);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
        }
        this.mTitile = title;
        this.snapUrl = snapUrl;
        this.enterId = enterId;
        this.deptId = deptId;
        this.roomId = roomId;
        this.sessionid = sessionid;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_inviteuser_dialog);

        trafficInviteUserTitle = (TextView) findViewById(R.id.traffic_invite_user_title);
        trafficInviteUserSnap = (ImageView) findViewById(R.id.traffic_invite_user_snap);
        trafficInviteUserRefuse = (ImageView) findViewById(R.id.traffic_invite_user_refuse);
        trafficInviteUserAccept = (ImageView) findViewById(R.id.traffic_invite_user_accept);

        // Both calls use the views found just above, so they must stay after the findViewById
        // lines.
        initEvent();
        initComponentValue();
    }

    protected void initComponentValue()
    {
        trafficInviteUserTitle.setText(mTitile);

        // One placeholder covers loading, an empty URI and a failed load. Downsampling by powers
        // of two keeps large snapshots small, and memory and disk caching let a repeated URL load
        // from cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.traffic_dialog_default_bg)
                .showImageForEmptyUri(R.drawable.traffic_dialog_default_bg)
                .showImageOnFail(R.drawable.traffic_dialog_default_bg)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // With a null or empty URL the loader is never called, so the image view keeps whatever
        // the layout defines.
        if(!TextUtil.isEmpty(snapUrl)){
            SimbaImageLoader.displayImage(trafficInviteUserSnap,snapUrl,options);
        }
    }

    protected void initEvent()
    {
        trafficInviteUserRefuse.setOnClickListener(this);
        trafficInviteUserAccept.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Both button handlers close through here, so the invite marker on the ChatRoomOperation
        // singleton is reset to 0L whichever answer is given.
        super.dismiss();

        //清空邀请标识位
        ChatRoomOperation.getInstance().currentInviteUser = 0L;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.traffic_invite_user_refuse:
                //向服务器发送拒绝加入会议消息

                LogUtils.v(String.format("拒絕邀请,roomId=%s,enterId=%s, deptId=%s",roomId,enterId,deptId));

                // A fresh id is made for each reply and given both to the message and to its
                // subscriber, together with the session id and a confirmation text. The refuse
                // branch passes 2 as the status argument.
                String messageId = AotImClient.getInstance().makeUniqueMsgId();
                MessageManager.sendMeetingMsg(messageId, roomId, snapUrl, sessionid, AotImClient.getInstance().getNowTimeSeconds(),
                        2, enterId,deptId)
                        .subscribe(new SendMettingMessageSubscriber(messageId, sessionid, "你已拒绝加入应急会商"));

                dismiss();

                break;
            case R.id.traffic_invite_user_accept:

                //向服务器发送接受加入会议消息
                LogUtils.v(String.format("接受邀请,roomId=%s,enterId=%s, deptId=%s",roomId,enterId,deptId));

                String acceptMessageId = AotImClient.getInstance().makeUniqueMsgId();


                // Inside TrafficEmergencyActivity, the open activity is switched to the new room
                // through resetParam. From any other context, TrafficUtil.acceptInvitation takes
                // over with the dialog's own context.
                if (mContext instanceof TrafficEmergencyActivity){
                    ((TrafficEmergencyActivity)mContext).resetParam(enterId, deptId, roomId);
                }else {
                    TrafficUtil.acceptInvitation(getContext(), enterId, deptId, roomId);
                }

                // This is the same send as the refusal, but with status 1. It runs after the room
                // switch has been started.
                MessageManager.sendMeetingMsg(acceptMessageId, roomId, snapUrl, sessionid, AotImClient.getInstance().getNowTimeSeconds(),
                        1, enterId,deptId)
                        .subscribe(new SendMettingMessageSubscriber(acceptMessageId, sessionid, "你已同意加入应急会商"));

                dismiss();

                break;
        }
    }
}
