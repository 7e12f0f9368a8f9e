/*
 * Shows an outgoing video message as a thumbnail with a play icon, a duration label and a circular
 * download progress bar. initComponentValue stores the message's video body and redraws the
 * thumbnail and duration. Clicks on the thumbnail or the play icon go to one listener. That
 * listener plays the video if the message content names an existing local file, and otherwise
 * starts a download. Download callbacks touch the bar only while its tag still equals the URL
 * being loaded. On completion the local path is written into the message, saved through the
 * message DAO, and the thumbnail is redrawn.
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
import cn.calnotra.file.loader.listener.FileLoadingListener;
import cn.calnotra.im.bean.VideoMsgBodyBean;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.TextUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import pro.simba.data.source.im.mapper.MessageItemMapper;

public class ToVideoMsgView extends ToMsgBaseView {
    protected View parentView;
    protected ImageView mIvPlay;
    protected ImageView mIvThumb;
    protected TextView mVideoDurationText;
    protected CircularProgressBar mPbMediaProgress;

    /**
     * Video body of the message bound last. When it is null, clicks do nothing and the thumbnail
     * is loaded from an empty URI.
     */
    protected VideoMsgBodyBean body;

    public ToVideoMsgView(Context context, MessageOperationListener mLongClickListener) {
        super(context, mLongClickListener);
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        mPbMediaProgress = (CircularProgressBar) contentView.findViewById(R.id.chat_send_state_progress);
        mIvThumb = (ImageView) contentView.findViewById(R.id.chatting_item_video_image);
        mIvPlay = (ImageView) contentView.findViewById(R.id.chatting_item_video_play);
        parentView = contentView.findViewById(R.id.parent_view);
        mVideoDurationText = (TextView) contentView.findViewById(R.id.chat_video_text_duration);
        //设置备份
        contentView.setTag(R.id.to_msg_video, this);
    }

    @Override
    public void initComponentValue(int position, SimbaChatMessage data) {
        super.initComponentValue(position, data);
        body = data.getVideoBody();

        displayVideoImage();
        displayDuration();
    }

    /**
     * msg.mContent is read as the local path of a video that has already been downloaded. If it is
     * empty, there is no file to check and the click always downloads.
     */
    View.OnClickListener videoOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (body != null && !TextUtil.isEmpty(body.videoUrl)) {
                File filePath = null;
                if (!TextUtil.isEmpty(msg.mContent)) {
                    filePath = new File(msg.mContent);
                    //判断视频是否已经下载到本地了，如果没有则先下载，下载进度显示在视频的中间
                }
                if (null != filePath && filePath.exists()) {
                    // The preview gets the remote URL, the message id and the image URL, not the
                    // local path.
                    VideoPreviewActivity.startVideoPreviewPlay(mContext, body.videoUrl, msg.msgid, body.imageUrl);
                } else {
                    download(body.videoUrl, body.fileName);
                }
            }
        }
    };

    /**
     * 下载
     *
     * @param mUrl
     */
    public void download(final String mUrl, final String mFileName) {
        // Both the URL and the file name must be non-empty; otherwise no load starts and the tap
        // has no visible effect.
        if ((!TextUtil.isEmpty(mUrl)) && (!TextUtil.isEmpty(mFileName))) {

            // Registers the bar against this URL in the shared progress cache before the load
            // begins.
            ProgressBarCache.getInstance().put(mPbMediaProgress, mUrl);

            // The progress lambda also carries the URL requested here, so onDownloadProgress can
            // check that the reported URL is the one this view asked for.
            FileLoader.getInstance().loadFile(mPbMediaProgress, mUrl, mFileName, -1, new FileLoadingListener() {

                @Override
                public void onLoadingStarted(String fileUrl) {
                    // Each tag-checked callback acts only when the bar's tag is equal to the
                    // reported URL. Reports for any other URL leave the bar alone.
                    Object tag = mPbMediaProgress.getTag();
                    if (tag != null) {
                        String bindUrl = (String) tag;
                        if (null != bindUrl && bindUrl.equals(fileUrl)) {
                            mPbMediaProgress.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String fileUrl, String exception) {
                    Object tag = mPbMediaProgress.getTag();
                    if (tag != null) {
                        String bindUrl = (String) tag;
                        if (null != bindUrl && bindUrl.equals(fileUrl)) {
                            mPbMediaProgress.setProgress(0);
                            mPbMediaProgress.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void onLoadingComplete(String fileUrl, String filePath) {
                    Object tag = mPbMediaProgress.getTag();
                    if (tag != null) {
                        String bindUrl = (String) tag;
                        if (null != bindUrl && bindUrl.equals(fileUrl)) {
                            // The path is set before the insert so that the stored row keeps the
                            // local file. A later click then finds the file and plays it instead
                            // of downloading again.
                            msg.mContent = filePath;
                            DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
                            displayVideoImage();
                            mPbMediaProgress.setProgress(0);
                            mPbMediaProgress.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String fileUrl) {
                    // Unlike the other callbacks, a cancel resets the bar without checking its
                    // tag.
                    mPbMediaProgress.setProgress(0);
                    mPbMediaProgress.setVisibility(View.INVISIBLE);
                }
            }, (fileUrl, view, current, total) -> onDownloadProgress(mUrl, fileUrl, view, current, total), FileLoaderConfig.videoOptions);
        }
    }

    /**
     * 下载音视频等多媒体文件的进度
     *
     * @param progressFileUrl
     * @param currentfileUrl
     * @param view
     * @param current
     * @param total
     */
    private void onDownloadProgress(String progressFileUrl, String currentfileUrl, View view, long current, long total) {
        Object tag = mPbMediaProgress.getTag();
        if (tag != null) {
            String bindUrl = (String) tag;
            if (null != bindUrl && bindUrl.equals(currentfileUrl)) {
                // Three conditions must hold: the bound URL, the requested URL and the reported
                // URL must all match, and total must be non-zero so the division cannot fail.
                if ((null != currentfileUrl) && (currentfileUrl.equals(progressFileUrl)) && (total != 0)) {
                    // The product is computed in long before the cast, so large files do not
                    // overflow. Example: current 2,500,000 and total 10,000,000 gives 250,000,000
                    // / 10,000,000 = 25.
                    int progress = (int) (100 * current / total);
                    mPbMediaProgress.setProgress(progress);
                    mPbMediaProgress.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 设置视频时长
     */
    private void displayDuration() {
        // With a null body the label keeps whatever text and visibility it had from an earlier
        // bind.
        if (body != null) {
            if (body.duration > 0) {
                mVideoDurationText.setVisibility(View.VISIBLE);
                // Duration is in whole seconds and formatted as m:ss. Example: 125 gives 125 / 60
                // = 2 and 125 % 60 = 5, so "2:05". A value of 45 gives "0:45", and 9 gives "0:09".
                // A value of 0 or below hides the label.
                if (body.duration >= 60) {
                    long seconds = body.duration % 60;
                    mVideoDurationText.setText((body.duration / 60) + ":" + (seconds < 10 ? "0" : "") + seconds);
                } else {
                    if (body.duration < 10) {
                        mVideoDurationText.setText("0:0" + (body.duration % 60));
                    } else {
                        mVideoDurationText.setText("0:" + (body.duration % 60));
                    }
                }
            } else {
                mVideoDurationText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected View inflateView() {
        View view = mInflater.inflate(R.layout.list_say_item_to_video, null);
        return view;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mIvPlay.setOnClickListener(videoOnClickListener);
        mIvThumb.setOnClickListener(videoOnClickListener);
        // Both the thumbnail and the play icon share the message long-click listener, so the
        // message menu opens from either one.
        mIvThumb.setOnLongClickListener(mLongClickListener);
        mIvPlay.setOnLongClickListener(mLongClickListener);
    }

    /**
     * 设置缩略图图片
     */
    private void displayVideoImage() {
        if (body == null) {
            // The empty URI makes the image loader apply the empty-URI handling of
            // ImageConfig.videoOptions, instead of leaving the previous message's picture in the
            // view.
            ImageLoader.getInstance().displayImage("", mIvThumb, ImageConfig.videoOptions);
        } else {
            if (!TextUtil.isEmpty(body.imageUrl)) {
                ImageLoader.getInstance().displayImage(body.imageUrl, mIvThumb, ImageConfig.videoOptions);
            } else {
                // Without an image URL, SimbaImageLoader builds the thumbnail from the video URL.
                SimbaImageLoader.displayVideoImage(mIvThumb, body.videoUrl);
            }
        }
    }
}
