/*
 * Full-screen viewer for one image, passed as a URL or local path in the intent. onCreate first
 * looks in the Universal Image Loader disk cache and tries to play that file as a GIF. When GIF
 * decoding fails, or the file is not cached yet, the PhotoView shows the image through
 * ImageLoader; once loading completes, the cached file is tried again as a GIF. A tap closes the
 * screen, and a long press offers to save the cached file into the current user's image folder.
 */
package cn.calnotra.multimediaimage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.dialog.custom.StringArrayDailogBuilder;
import cn.calnotra.image.Bitmaphelper;
import cn.calnotra.util.FileHelper;
import cn.calnotra.util.FileUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import com.bm.library.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageActivity extends SimbaBaseActivity {

    @BindView(R.id.photoview)
    PhotoView photoView;
    /**
     * Set from the IMAGEURL extra in onCreate. It also serves as the disk-cache key when the image
     * is saved.
     */
    String imgUrl;
    public static final String IMAGEURL = "imgUrl";
    @BindView(R.id.layout)
    FrameLayout layout;
    @BindView(R.id.gifview)
    GifImageView gifImageView;

    /**
     * Tapping anywhere on the black background closes the viewer.
     */
    @OnClick(R.id.layout)
    public void click() {
        finish();
    }

    @OnLongClick(R.id.layout)
    public boolean longClick() {
        StringArrayDailogBuilder mDialog = new StringArrayDailogBuilder(getActivity());
        mDialog.isCancelable(true);
        mDialog.isCancelableOnTouchOutside(true);
        mDialog.setSystemBar(R.color.black);
        mDialog.withItems(new StringArrayDailogBuilder.StringItem("保存", () -> {
            if (imgUrl != null) {
                // Saving copies the file from the disk cache, so nothing happens when the image
                // was never cached, for example one shown straight from local storage.
                File file1 = ImageLoader.getInstance().getDiskCache().get(imgUrl);
                if (file1 != null && file1.exists()) {
                    try {
                        String name = System.currentTimeMillis() + ".jpg";
                        String type = Bitmaphelper.getBitmapMimeType(file1.getPath());
                        // With a MIME-derived type the name becomes the current millis plus that
                        // type. Otherwise the URL's last path segment is used, and the timestamp
                        // ".jpg" name remains only when the URL has no slash.
                        if (!TextUtil.isEmpty(type)) {
                            name = System.currentTimeMillis() + "." + type;
                        } else {
                            // substring(index) keeps the leading slash, so "a/b/c.png" gives
                            // "/c.png".
                            int index = imgUrl.lastIndexOf("/");
                            if (index != -1) {
                                name = imgUrl.substring(index);
                            }
                        }
                        // A .nomedia file makes Android's media scanner skip the folder. It is
                        // removed so that the scan below can add the saved image to the gallery.
                        File nomediaFile = new File(FileHelper.getCurrentUserFilePath("image"), ".nomedia");
                        if (nomediaFile != null && nomediaFile.exists()) {
                            nomediaFile.delete();
                        }
                        File newFile = new File(FileHelper.getCurrentUserFilePath("image"), name);
                        FileUtils.copyFile(file1, newFile);
                        ToastUtils.display(getActivity(), "图片保存成功:" + newFile.getPath());

                        // The scan runs after the copy has finished, so the scanner sees the
                        // complete file.
                        FileUtils.scanMediaFile(newFile);

                    } catch (IOException e) {
                        e.printStackTrace();
                        // Any copy error ends here with a failure toast; the success toast above
                        // was not shown.
                        ToastUtils.display(getActivity(), "图片保存失败");


                    }
                }
            }


        }));
        mDialog.show();


        // Returning true consumes the long press, so it is not also handled as a tap that would
        // close the screen.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image);
        // Views must be bound before initComponent and initEvent touch photoView and layout.
        ButterKnife.bind(this);

        initComponent();
        initEvent();

        // The same options are reused for every ImageLoader call below. Disk caching is on, so a
        // loaded image lands in the disk cache, where the GIF retry and saving look for it.
        final DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_download)
                .showImageForEmptyUri(R.drawable.pic_failed)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.pic_failed)// 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true).cacheOnDisk(true).build();

        imgUrl = getIntent().getStringExtra(IMAGEURL);

        File file = ImageLoader.getInstance().getDiskCache().get(imgUrl);

        if (file != null && file.exists()) {
            try {
                // GifDrawable throws IOException for a file that is not a decodable GIF, which is
                // how a still image is told apart here.
                GifDrawable gifDrawable = new GifDrawable(file);
                gifImageView.setImageDrawable(gifDrawable);
                gifImageView.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);

            } catch (IOException e) {

                gifImageView.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
                // Only one of the two views is visible at a time: the GIF view for animated files
                // and the PhotoView for everything else.
                ImageLoader.getInstance().displayImage(imgUrl, photoView, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The cached file is checked again after loading and retried as a GIF. If
                        // that fails, the image is displayed once more in the PhotoView without a
                        // listener, so this retry does not repeat.
                        File file = ImageLoader.getInstance().getDiskCache().get(imgUrl);
                        if (file != null && file.exists()) {
                            try {
                                GifDrawable gifDrawable = new GifDrawable(file);
                                gifImageView.setImageDrawable(gifDrawable);
                                gifImageView.setVisibility(View.VISIBLE);
                                photoView.setVisibility(View.GONE);

                            } catch (IOException e) {

                                gifImageView.setVisibility(View.GONE);
                                photoView.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(imgUrl, photoView, options);
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }

        } else {
            if (imgUrl.startsWith("storage") || imgUrl.startsWith("/storage")) {
                ImageLoader.getInstance().displayImage("file://" + imgUrl, photoView, options);
            } else {
                // For an uncached remote image, the downloaded file is tried as a GIF. A decode
                // failure is ignored, and the still image already in the PhotoView stays.
                ImageLoader.getInstance().displayImage(imgUrl, photoView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        File cached = ImageLoader.getInstance().getDiskCache().get(imgUrl);
                        if (cached != null && cached.exists()) {
                            try {
                                gifImageView.setImageDrawable(new GifDrawable(cached));
                                gifImageView.setVisibility(View.VISIBLE);
                                photoView.setVisibility(View.GONE);
                            } catch (IOException ignored) {
                            }
                        }
                    }
                });
            }
        }


    }

    @Override
    protected void initComponent() {
        super.initComponent();
        photoView.enable();
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Pinch zoom is limited to twice the fitted size.
        photoView.setMaxScale(2.0f);

        layout.setBackgroundColor(getResources().getColor(R.color.black));

    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Tapping the photo itself behaves like the Back key.
        photoView.setOnClickListener((v) -> onBackPressed());
    }


}
