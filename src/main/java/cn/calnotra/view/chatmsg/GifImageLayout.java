package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.MsgItem;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.ProgressBarCache;
import cn.calnotra.image.SimbaImageLoader;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.progress.animation.style.AVLoadingIndicatorView;

import pl.droidsonroids.gif.GifImageView;

class GifImageLayout extends FrameLayout{
    MsgItem msgItem;
    private SimbaChatMessage simbaChatMessage;

    public GifImageLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public GifImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @BindView(R.id.chatmessage_img)
    GifImageView chatmessageImg;
    @BindView(R.id.chatmessage_progressbar_he)
    AVLoadingIndicatorView chatmessageProgressbarHe;

    /**
     * Binding must come after inflation and before initEvent, since the fields are null until
     * ButterKnife fills them and initEvent sets a listener on chatmessageImg.
     */
    private void initView(){
        inflate(getContext(), R.layout.rich_gifimage,this);
        ButterKnife.bind(this);
        initEvent();
    }

    public void displayMseeageImage(SimbaChatMessage simbaChatMessage, MsgItem msgItem){
        this.msgItem = msgItem;
        this.simbaChatMessage = simbaChatMessage;
        // The image view's tag carries the item currently shown.
        chatmessageImg.setTag(msgItem);
        // Without the indicator, both kinds of source are loaded with no loading or progress
        // listener.
        if (chatmessageProgressbarHe != null) {
            if (msgItem.itemData.startsWith("storage") || msgItem.itemData.startsWith("/storage")) {
                // 本地路径显示
                chatmessageProgressbarHe.setVisibility(View.GONE);
                SimbaImageLoader.displayMultipleChatImage(
                        chatmessageImg, "file://" + msgItem.itemData,
                        new FromImageMsgView.ChatImageLoadingListener(
                                msgItem.itemData, GifImageLayout.this,
                                chatmessageImg, chatmessageProgressbarHe) {
                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                        },
                        null);
            } else {
                // Registers the indicator under the item's URL in ProgressBarCache before loading
                // starts.
                ProgressBarCache.getInstance().put(chatmessageProgressbarHe, msgItem.itemData);
                SimbaImageLoader.displayMultipleChatImage(chatmessageImg, msgItem.itemData,
                        createImageLoadingListener(msgItem.itemData), (imageUri,view, current,total)->{
                            if(total != 0){
                                // The percentage is computed in double and truncated: 300 of 1200
                                // gives 25. A total of zero is skipped so there is no division by
                                // zero.
                                int value = (int)(((100.0 * current) / total));
                                ProgressBarCache.getInstance().put(imageUri, value);
                                if(null != chatmessageProgressbarHe)
                                    chatmessageProgressbarHe.setProgress(value);
                            }
                        });
            }
        } else {
            if (msgItem.itemData.startsWith("storage")
                    || msgItem.itemData.startsWith("/storage")) {
                SimbaImageLoader.displayMultipleChatImage(
                        chatmessageImg, "file://" + msgItem.itemData,
                        null, null);
            } else {
                SimbaImageLoader.displayMultipleChatImage(chatmessageImg, msgItem.itemData, null, null);
            }
        }
    }

    /**
     * Reuses FromImageMsgView's chat listener, passing it the URL, this layout, the image view and
     * the indicator.
     */
    private ImageLoadingListener createImageLoadingListener(String url){
        ImageLoadingListener imageLoadingListener = new FromImageMsgView.ChatImageLoadingListener(
                url, this, chatmessageImg,
                chatmessageProgressbarHe);
        return imageLoadingListener;
    }

    /**
     * Does nothing until displayMseeageImage has stored an item.
     */
    View.OnClickListener imageClickListener = v -> {
        if(msgItem!=null){
            MsgBaseView.openImageActivity(simbaChatMessage, getContext(),msgItem.itemData);
        }
    };

    protected void initEvent() {
        chatmessageImg.setOnClickListener(imageClickListener);
    }
}
