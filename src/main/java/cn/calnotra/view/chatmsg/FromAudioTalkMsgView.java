/*
 * Renders a received voice message in a chat list row and toggles playback when the bubble is
 * tapped. The bubble's width grows with the recording's length, and the row also shows a duration
 * label, an unread marker and a playback animation. The constructor derives the width bounds from
 * the screen, initView looks up the row's views, and initEvent wires the bubble's click and
 * long-click listeners, so initView must run before initEvent. initComponentValue binds a message
 * through displayTalkMsg. The click listener and the player callbacks read the inherited msg field
 * when they run, so they act on whichever message the row holds at that moment.
 */
package cn.calnotra.view.chatmsg;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.AudioPlayer;
import cn.calnotra.util.SdCardUtils;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIUtils;
import cn.calnotra.view.TalkView;

import java.io.IOException;

import pro.simba.data.source.im.mapper.MessageItemMapper;

public class FromAudioTalkMsgView extends FromMsgBaseView
{
    protected TalkView fromTalkImage;
    protected TextView fromDurationText;
    protected RelativeLayout fromTalkLayout;
    protected ImageView fromTalkStatusImg;
    /**
     * Set in the constructor to (maxWidth - minWidth) / 160, for example (648 - 160) / 160 = 3 on
     * a screen 1080 pixels wide; it keeps 10 when the screen size is not available.
     */
    public int interval = 10;
    private int minWidth = 160; //最小宽度
    private int maxWidth = 300; //最大宽度

    public FromAudioTalkMsgView(Context context, MessageOperationListener listener)
    {
        super(context, listener);
        // The context must be an Activity, because it is cast before the screen size is read; the
        // bounds change only when exactly two values come back, otherwise 160 and 300 stay.
        int[] arrays = UIUtils.getScreenWidthHight((Activity) context);
        if ((arrays != null) && (arrays.length == 2))
        {
            // Worked example for a screen 1080 pixels wide: minWidth = 1080 / 8 + 10 = 145, which
            // is raised to the 160 floor, and maxWidth = 1080 / 5 * 3 = 648, with the integer
            // division done before the multiply.
            minWidth = arrays[0] / 8 + 10;
            if (minWidth < 160)
            {
                minWidth = 160;
            }
            maxWidth = arrays[0] / 5 * 3;

            interval = (maxWidth - minWidth) / 160;
        }
    }

    @Override
    protected void initView(View convertView)
    {
        super.initView(convertView);
        fromTalkImage = (TalkView)convertView.findViewById(R.id.chatmessage_img_fromtalk);
        fromTalkLayout = (RelativeLayout)convertView.findViewById(R.id.chatmessage_layout_fromtalk);
        fromTalkStatusImg = (ImageView)convertView.findViewById(R.id.chatmessage_fromtalk_audiostatus);
        fromDurationText = (TextView)convertView.findViewById(R.id.chatmessage_text_fromtalktime);

        convertView.setTag(R.id.from_msg_audiotalk, this);
    }

    @Override
    protected View inflateView()
    {
        return mInflater.inflate(R.layout.list_say_item_from_talk, null);
    }

    @Override
    public void initComponentValue(int position, SimbaChatMessage msg)
    {
        super.initComponentValue(position, msg);
        displayTalkMsg(msg);
    }

    protected void displayTalkMsg(SimbaChatMessage msg)
    {
        // Layout params can be null, so each width change below is guarded and the width is simply
        // left alone in that case.
        ViewGroup.LayoutParams lp = fromTalkLayout.getLayoutParams();
        fromTalkLayout.setTag(msg);

        //没有SD卡、时长为-1或语音文件不存在时，清空时长文字并使用最小宽度
        if (!SdCardUtils.isSdCardExist() || (msg.getDuration() == -1)
                || !AudioPlayer.getInstance().isExists(msg.mContent))
        {
            fromDurationText.setText("");

            if (lp != null)
            {
                lp.width = minWidth;
                fromTalkLayout.setLayoutParams(lp);
            }

            fromTalkStatusImg.setVisibility(View.GONE);
        }
        else
        {
            // The unread marker shows only while mShow is not 2, the value the click handler
            // stores, and the message was not received by roaming.
            if (msg.mShow != 2 && !msg.isRoaming())
            {
                fromTalkStatusImg.setVisibility(View.VISIBLE);
            }
            else
            {
                fromTalkStatusImg.setVisibility(View.GONE);
            }
            fromDurationText.setText(msg.getDuration() + "\"");

            fromTalkLayout.setTag(msg);

            if (lp != null)
            {
                // Each second of audio adds 10 pixels above minWidth, and the result is capped at
                // maxWidth: with bounds 160 and 648, 20 seconds gives 360, while 60 seconds gives
                // 760, which is cut to 648.
                int width = msg.getDuration() * 10 + minWidth;
                width = (width > maxWidth) ? maxWidth : width;
                lp.width = width;
                fromTalkLayout.setLayoutParams(lp);
            }
        }
        // The animation state is reset from the player on every bind, so a recycled row that now
        // shows another message does not keep animating, and a row bound to the playing file
        // resumes its animation.
        if (AudioPlayer.getInstance().isPlaying(msg.mContent))
        {
            fromTalkImage.startPlayer();
        }
        else
        {
            fromTalkImage.stopPlayer();
        }
    }

    @Override
    protected void initEvent()
    {
        super.initEvent();
        fromTalkLayout.setOnLongClickListener(mLongClickListener);
        fromTalkLayout.setOnClickListener(mTalkClickListener);
    }

    /**
     * Player events are filtered by file name, so only a row currently bound to that file starts
     * or stops its animation.
     */
    AudioPlayer.PlayAudioListener mPlayAudioListener = new AudioPlayer.PlayAudioListener()
    {

        @Override
        public void stopPlay(String filename)
        {
            if ((filename != null) && filename.equals(msg.mContent))
            {
                fromTalkImage.stopPlayer();
            }
        }

        @Override
        public void startPlay(String filename)
        {
            if ((filename != null) && filename.equals(msg.mContent))
            {
                fromTalkImage.startPlayer();
            }
        }
    };

    View.OnClickListener mTalkClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            // Without external storage the click ends after a toast, before the message is marked
            // or any playback is tried.
            if (!SdCardUtils.isSdCardExist())
            {
                ToastUtils.display(mContext, R.string.SD_card_not_detected_the_function_of_voice_intercom_temporarily_cannot_use);
                return;
            }
            // The first tap stores mShow = 2, saves the message through the message DAO and hides
            // the marker, whether or not playback then succeeds.
            if (msg.mShow != 2)
            {
                msg.mShow = 2;
                DaoFactory.getInstance().getMessageItemDao().updateMsg(MessageItemMapper.transformSimbaChatMessage(msg));
                fromTalkStatusImg.setVisibility(View.GONE);
            }

            String filename = msg.mContent;
            try
            {
                // Tapping a file that is already playing stops it; otherwise play starts it, and a
                // false result is reported with the missing-file toast.
                if (AudioPlayer.getInstance().isPlaying(filename))
                {
                    AudioPlayer.getInstance().stopPlay();
                }
                else
                {
                    boolean playResult =AudioPlayer.getInstance().play(filename, mPlayAudioListener);
                    if (!playResult)
                    {
                        ToastUtils.display(mContext, R.string.the_recording_file_does_not_exist);
                    }
                }
            }
            catch (IllegalStateException e)
            {
                // Player-state and I/O failures get the same missing-file toast as a false result
                // from play.
                e.printStackTrace();
                ToastUtils.display(mContext, R.string.the_recording_file_does_not_exist);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                ToastUtils.display(mContext, R.string.the_recording_file_does_not_exist);
            }

        }

    };
}
