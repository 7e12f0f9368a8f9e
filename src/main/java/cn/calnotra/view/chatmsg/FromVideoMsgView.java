/*
 * Renders an incoming video message in the chat list: it shows the clip's duration and thumbnail,
 * tracks download progress on a circular bar, and on a tap either opens the local clip for
 * playback or starts downloading it. initView looks up the widgets and stores the view on
 * convertView under R.id.from_msg_video. initComponentValue then fills them for one message and
 * keeps its video body in the body field, which displayDuration, displayVideoImage and the click
 * listener read. The progress bar's tag holds the URL being shown, and every download callback
 * updates the bar only while that tag still equals its own URL, so a view rebound to another
 * message ignores stale callbacks.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.video.CircularProgressBar;
import cn.calnotra.activitys.video.VideoPreviewActivity;
import cn.calnotra.application.FileLoaderConfig;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.ProgressBarCache;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.file.loader.FileLoader;
import cn.calnotra.file.loader.listener.FileLoadStatusListener;
import cn.calnotra.file.loader.listener.FileLoadingListener;
import cn.calnotra.im.bean.VideoMsgBodyBean;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.TextUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import pro.simba.data.source.im.mapper.MessageItemMapper;

public class FromVideoMsgView extends FromMsgBaseView
{

    protected View parentView;
    protected ImageView mIvThumb;
    protected ImageView mIvPlay;
    protected TextView mVideoDurationText;
    protected CircularProgressBar mPbMediaProgress;
    /**
     * Video body of the message currently bound; it stays null until initComponentValue runs, and
     * the click listener does nothing while it is null.
     */
    private VideoMsgBodyBean body = null;
    
    public FromVideoMsgView(Context context,MessageOperationListener messageOperationListener)
    {
        super(context,messageOperationListener);
    }

    @Override
    protected void initView(View convertView)
    {
        super.initView(convertView);
        mPbMediaProgress = (CircularProgressBar)convertView.findViewById(R.id.chat_send_state_progress);
        mIvThumb = (ImageView)convertView.findViewById(R.id.chatting_item_video_image);
        mIvPlay = (ImageView)convertView.findViewById(R.id.chatting_item_video_play);
        parentView = convertView.findViewById(R.id.parent_view);
        mVideoDurationText = (TextView)convertView.findViewById(R.id.chat_video_text_duration);
        convertView.setTag(R.id.from_msg_video, this);
    }

    @Override
    protected View inflateView() {
        return mInflater.inflate(R.layout.list_say_item_from_video, null);
    }
    
    /**
     * Formats body.duration, in seconds, as minutes:seconds with a two-digit seconds part: 75
     * gives "1:15", 65 gives "1:05", 42 gives "0:42" and 7 gives "0:07". A duration of zero or
     * less hides the text, and a null body leaves it as it was.
     */
    private void displayDuration()
    {
        if(body != null){
            if(body.duration > 0){
                mVideoDurationText.setVisibility(View.VISIBLE);
                if(body.duration >= 60){
                    mVideoDurationText.setText((body.duration / 60) + ":" + (body.duration % 60 < 10 ? "0" : "") + (body.duration % 60));
                }else{
                    if(body.duration < 10){
                        mVideoDurationText.setText("0:" + "0" + (body.duration % 60));
                    }else{
                        mVideoDurationText.setText("0:" + (body.duration % 60));
                    }
                }
            }else{
                mVideoDurationText.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Uses the thumbnail URL when the body has one; otherwise the thumbnail is produced from the
     * video URL. Callers must have a non-null body.
     */
    private void displayVideoImage(){
        if(!TextUtil.isEmpty(body.imageUrl))
            ImageLoader.getInstance().displayImage(body.imageUrl, mIvThumb,ImageConfig.videoOptions);
        else
            SimbaImageLoader.displayVideoImage(mIvThumb, body.videoUrl);
    }

    /**初始化视图数据*/
    @SuppressWarnings("deprecation")
    @Override
    public void initComponentValue(int position, SimbaChatMessage msg)
    {
        super.initComponentValue(position, msg);
        // Clears the URL tag first, so callbacks from a download started for the previous message
        // bound to this reused view no longer match.
        mPbMediaProgress.setTag(null);
        //视频消息处理
        body = msg.getVideoBody();
        if(body != null && !TextUtil.isEmpty(body.videoUrl))
        {
            // videoUrl is treated as a local path here; when that file already exists, no download
            // status is queried and the bar is left as it is.
            File file = new File(body.videoUrl);
            displayDuration();
            displayVideoImage();
            if(file == null || !file.exists()){
                if(body != null){
                    // Tags the bar with the URL so the download callbacks, which compare the tag
                    // with their URL, will update this bar.
                    mPbMediaProgress.setTag(body.videoUrl);
                    // Asks the loader for the current state of this file. Each callback sets the
                    // bar's visibility, and the two loading states restore the last percentage
                    // from ProgressBarCache only when it is zero or more.
                    FileLoader.getInstance().fileLoadStatusCallBack(FileLoaderConfig.videoOptions, body.videoUrl, body.fileName, new FileLoadStatusListener(){
                        @Override
                        public void onAlreadyExists(String url) {
                            mPbMediaProgress.setVisibility(View.INVISIBLE);
                            mPbMediaProgress.setProgress(0);
                        }

                        @Override
                        public void onFileWaitLoading() {
                            int perencet = ProgressBarCache.getInstance().getPerencet(body.videoUrl);
                            if(perencet >= 0)
                                mPbMediaProgress.setProgress(perencet);
                            mPbMediaProgress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFileLoading() {
                            mPbMediaProgress.setVisibility(View.VISIBLE);
                            int perencet = ProgressBarCache.getInstance().getPerencet(body.videoUrl);
                            if(perencet >= 0)
                                mPbMediaProgress.setProgress(perencet);
                        }

                        @Override
                        public void onSdCardIsNotExist() {
                            mPbMediaProgress.setVisibility(View.INVISIBLE);
                            mPbMediaProgress.setProgress(0);
                        }

                        @Override
                        public void onUnStart() {
                            mPbMediaProgress.setVisibility(View.INVISIBLE);
                            mPbMediaProgress.setProgress(0);
                            
                        }
                    });
                }else
                    mIvThumb.setImageResource(R.drawable.ct_table_video);
            }
        }
    }
    
    /**
     * Starts fetching the video into mFileName and reports progress on the circular bar; does
     * nothing if either argument is empty.
     */
    @SuppressWarnings("deprecation")
    public void download(final String mUrl,String mFileName){
        if(TextUtil.isEmpty(mUrl) || TextUtil.isEmpty(mFileName))
            return;
        // Registers the bar with this URL in ProgressBarCache, the same cache whose per-URL
        // percentage initComponentValue reads when the view is bound again.
        ProgressBarCache.getInstance().put(mPbMediaProgress, mUrl);
        FileLoader.getInstance().loadFile(mPbMediaProgress , mUrl, mFileName,-1L, new FileLoadingListener(){
            @Override
            public void onLoadingStarted(String url) {
                Object object = mPbMediaProgress.getTag();
                if(object != null)
                {
                    String urltag = (String)object;
                    if(urltag != null && urltag.equals(url)){
                        mPbMediaProgress.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onLoadingFailed(String url, String message) {
                Object object = mPbMediaProgress.getTag();
                if(object !=null){
                    String urltag = (String)object;
                    if(urltag != null && urltag.equals(url)){
                        mPbMediaProgress.setProgress(0);
                        mPbMediaProgress.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onLoadingComplete(String url, String filePath) {
                Object object = mPbMediaProgress.getTag();
                if(object != null)
                {
                    String urltag = (String)object;
                    if(urltag !=null && urltag.equals(url)){
                        // Points the message content at the downloaded file and stores the message
                        // again, so the next tap finds the file and opens playback instead of
                        // downloading.
                        msg.mContent = filePath;
                        //本地已经下载成功,修改数据库
                        DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
                        displayVideoImage();
                        mPbMediaProgress.setProgress(0);
                        mPbMediaProgress.setVisibility(View.INVISIBLE);
                    }
                }  
            }

            @Override
            public void onLoadingCancelled(String url) {
                // Cancel resets the bar only while its tag still matches, like the other callbacks.
                Object object = mPbMediaProgress.getTag();
                if(object != null){
                    String urltag = (String)object;
                    if(urltag != null && urltag.equals(url)){
                        mPbMediaProgress.setProgress(0);
                        mPbMediaProgress.setVisibility(View.INVISIBLE);
                    }
                }
            }
            
        },(fileUrl, view, current, total) -> {
            Object object = mPbMediaProgress.getTag();
            if(object !=null){
                String urltag = (String)object;
                if(urltag != null && urltag.equals(fileUrl)){
                    // Progress is applied only when both the bar's tag and the URL this download
                    // was started with equal the reported URL.
                    if(fileUrl != null && fileUrl.equals(mUrl)){
                        if(total != 0){
                            // The product is taken in long so large byte counts do not overflow
                            // int: 512 of 2048 gives 25. A total of zero is skipped so there is no
                            // division by zero.
                            int pencent = (int)((100L*current)/total);
                            mPbMediaProgress.setProgress(pencent);
                            mPbMediaProgress.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        },FileLoaderConfig.videoOptions);
    }
    
    /**
     * Plays the clip when msg.mContent names an existing file, which holds once onLoadingComplete
     * has stored the path; otherwise it starts a download of videoUrl into fileName.
     */
    View.OnClickListener videoOnClickListener = v -> {
        if(body!=null){
            File file = new File(msg.mContent);
            if(file != null && file.exists())
                VideoPreviewActivity.startVideoPreviewPlay(mContext, body.videoUrl,  msg.msgid,body.imageUrl);
            else
                download(body.videoUrl, body.fileName);
        }
    };
 
    @Override
    protected void initEvent() {
        super.initEvent();
        // The play icon and the thumbnail share the same tap and long-press handlers.
        mIvPlay.setOnClickListener(videoOnClickListener);
        mIvThumb.setOnClickListener(videoOnClickListener);
        mIvPlay.setOnLongClickListener(mLongClickListener);
        mIvThumb.setOnLongClickListener(mLongClickListener);
    }
}
