package cn.calnotra.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import cn.taltafen.oapro.R;
import cn.calnotra.AotImUserStatusInfo;
import cn.calnotra.activitys.newteleconference.manager.TmCommonCache;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.UserImageBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.cache.UserImageCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.status.ImStatusCacheManager;
import cn.calnotra.util.Contact;
import cn.calnotra.util.FileHelper;
import cn.calnotra.util.TextUtil;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.BitmapWidthAndHeightCache;
import com.nostra13.universalimageloader.core.imageaware.ChatImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.TextDrawableUtil;
import com.nostra13.universalimageloader.core.download.SimbaImageDownloader;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import pro.simba.db.person.BizGroupTableDao;
import pro.simba.db.person.bean.BizGroupTable;
import pro.simba.db.person.manager.PersonDaoManager;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds only static members, so all state lives in the shared option sets and the executor, which
 * has a single worker thread. Every displayUnGrayImage lookup submitted to that executor therefore
 * runs off the main thread, one at a time, in the order the calls were made.
 */
public class SimbaImageLoader {
    /**
     * 串行执行用户信息的异步查询
     * */
    static Executor executor =  Executors.newSingleThreadExecutor();
    /**
     * file type image
     */
    public static DisplayImageOptions fileIconOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.i_common_filetype_img_big)
            .showImageOnFail(R.drawable.i_common_filetype_img_big)
            .showImageForEmptyUri(R.drawable.i_common_filetype_img_big)
            .cacheInMemory(true)
            .cacheOnDisk(false).build();

    /**
     * Same placeholders and memory-only caching as fileIconOptions, but the decoded image is
     * cropped to a circle by CircleBitmapDisplayer.
     */
    public static DisplayImageOptions fileIconHalfRoundOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.i_common_filetype_img_big)
            .showImageOnFail(R.drawable.i_common_filetype_img_big)
            .showImageForEmptyUri(R.drawable.i_common_filetype_img_big)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .displayer(new CircleBitmapDisplayer())
            .build();
    /**
     * Uses the generic file-type drawable as placeholder. RoundedVignetteBitmapDisplayer takes a
     * corner radius of 20 pixels and a margin of 0. displaySDFileRoundImage uses these options for
     * image and APK files.
     */
    public static DisplayImageOptions fileIconRoundOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.i_common_filetype_default_big)
            .showImageOnFail(R.drawable.i_common_filetype_default_big)
            .showImageForEmptyUri(R.drawable.i_common_filetype_default_big)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .displayer(new RoundedVignetteBitmapDisplayer(20, 0))
            .build();

    /**
     * RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory for these
     * icons. Unlike the file-icon sets, results are cached on disk as well as in memory, and they
     * are cropped to a circle.
     */
    public static DisplayImageOptions pushMsgOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_notice)
            .showImageOnFail(R.drawable.img_notice)
            .showImageForEmptyUri(R.drawable.img_notice)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new CircleBitmapDisplayer())
            .build();
    /**
     * Decodes with power-of-two subsampling and caches in memory only. The overloads below that
     * take no options use ImageConfig.options, not this field.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .cacheInMemory(true)
            .build();

    /**
     * Wraps the name in a text-drawable URI, so the loader draws letters instead of fetching a
     * picture.
     */
    public static void displayTextDrawable(ImageView view, String name, DisplayImageOptions options){
           ImageLoader.getInstance().displayImage(generateDefaultTextDrawable(name),view,options);
    }

    /**
     * Passes a null name, so when no photo URL is cached the asynchronous nickname lookup in
     * displayUnGrayImage is used.
     */
    public static void displayImage(ImageView headView, long dialogId) {
        displayUnGrayImage(headView,dialogId,null);
    }

    /**
     * display a user's head image, falling back to a text drawable
     *
     * @param headView
     * @param dialogId
     * @param defaultName
     */
    public static void displayImage(ImageView headView, long dialogId,
                                    String defaultName) {
        // The face_male tag records which user the view shows. The face_famale tag is cleared to
        // "" first, so a recycled view does not keep the URL of its previous user when this call
        // ends with a text drawable.
        headView.setTag(R.drawable.face_male, Long.valueOf(dialogId));
        headView.setTag(R.drawable.face_famale, "");

        // 先从缓存中获取url
        UserImageBean userImgBean = UserImageCacheManager.getInstance()
                .getUserImage(dialogId);
        if (userImgBean != null && !TextUtil.isEmpty(userImgBean.picUrl)) {
            // The face_famale tag records the URL actually displayed, so other code can compare it
            // with the view's current content.
            headView.setTag(R.drawable.face_famale, userImgBean.picUrl);
            ImageLoader.getInstance().displayImage(userImgBean.picUrl,
                    headView, ImageConfig.headerOptions);
        } else {
            // An explicit non-empty name wins. Only when it is null or "" is the cached nickname
            // used, and if the user is not cached either the text drawable gets the name as
            // passed.
            String name = defaultName;
            UserInfoBean userinfo = UserCacheManager.getInstance().getUserInfoByUserId(dialogId);
            if((name == null || "".equals(name)) && userinfo != null){
                name = userinfo.getNickName();
            }
            // 如果没有显示文字头像
            ImageLoader.getInstance().displayImage(generateDefaultTextDrawable(
                    name), headView, ImageConfig.headerOptions);
        }
    }
    /**
     * The URI is the prefix followed by a JSON object, so the name "Li" gives the prefix plus
     * {"name":"Li"}. Gson escapes quotes and other special characters in the name, and the same
     * name always produces the same string.
     */
    public static String generateDefaultTextDrawable(String name){
        JsonObject object = new JsonObject();
        object.addProperty("name",name);
        return SimbaImageDownloader.TEXT_DRAWABLE_PREFIX + object.toString();
    }

    /**
     * Gson keeps insertion order, so (name "Li", 120, 0) yields the prefix plus
     * {"name":"Li","width":120,"border":0}. displayBigUnGrayImage uses this form with width 120
     * and border 0.
     */
    public static String generateDefaultTextDrawable(String name,int width,int border){
        JsonObject object = new JsonObject();
        object.addProperty("name",name);
        object.addProperty("width",width);
        object.addProperty("border",border);
        return SimbaImageDownloader.TEXT_DRAWABLE_PREFIX + object.toString();
    }

    /**
     * Adds the name before the title. displayUnGrayImageToTm passes "" as the title, giving
     * {"name":...,"title":""}.
     */
    public static String generateTextDrawable(String title,String name){
        JsonObject object = new JsonObject();
        object.addProperty("name",name);
        object.addProperty("title",title);
        return SimbaImageDownloader.TEXT_DRAWABLE_PREFIX + object.toString();

    }


    public static void displayTextDrawable(ImageView view,String title,String name,DisplayImageOptions options){
        ImageLoader.getInstance().displayImage(generateTextDrawable(title,name),view,options);
    }

    /**
     * Looks up a width and height recorded for this URL and hands them to ChatImageAware, passing
     * 0 for both when none is recorded. It differs from displayChatImage only in using
     * ImageConfig.multipleGifOption.
     */
    public static void displayMultipleChatImage(ImageView headView,String mListImgUrl,ImageLoadingListener listenter,
                                           ImageLoadingProgressListener progressListenter){
        ImageSize size = BitmapWidthAndHeightCache.getInstance().getImageSize(mListImgUrl);
        ChatImageAware aware = null;
        if(size != null){
            aware = new ChatImageAware(headView,size.getWidth(),size.getHeight(),mListImgUrl);
        }else {
            aware = new ChatImageAware(headView,0,0,mListImgUrl);
        }

        ImageLoader.getInstance().displayImage(mListImgUrl,aware,
                ImageConfig.multipleGifOption,listenter,progressListenter);
    }

    /**
     * Same size lookup as displayMultipleChatImage, but loads with ImageConfig.gifOptions. The
     * listeners are passed straight through to the loader.
     */
    public static void displayChatImage(ImageView headView,String mListImgUrl,ImageLoadingListener listenter,
                                        ImageLoadingProgressListener progressListenter){
        ImageSize size = BitmapWidthAndHeightCache.getInstance().getImageSize(mListImgUrl);
        ChatImageAware aware = null;
        if(size != null){
            aware = new ChatImageAware(headView,size.getWidth(),size.getHeight(),mListImgUrl);
        }else {
            aware = new ChatImageAware(headView,0,0,mListImgUrl);
        }
        ImageLoader.getInstance().displayImage(mListImgUrl, aware,
                ImageConfig.gifOptions,listenter,progressListenter);
    }
    /**
     * Uses the shared header options, so this text avatar is cached and drawn like a photo avatar.
     */
    public static void displayTextDrawable(ImageView view,String title,String name){
        ImageLoader.getInstance().displayImage(generateTextDrawable(title,name),view,ImageConfig.headerOptions);
    }

    /**
     * Uses ImageConfig.headerOptions as the default option set.
     */
    public static void displayUnGrayImage(ImageView headView, long dialogId,String defaultName) {
        displayUnGrayImage(headView,dialogId,defaultName,ImageConfig.headerOptions);
    }
    /**
     * variant of displayUnGrayImage
     * @param headView
     * @param dialogId
     * @param defaultName
     */
    public static void displayUnGrayImage(final ImageView headView,final long dialogId,final String defaultName, final DisplayImageOptions options){
        // Chooses one of three paths: a cached photo URL, a caller-supplied name, or an
        // asynchronous nickname lookup. Only the last one binds the view to the id through
        // tag_uid.
        final UserImageBean userImgBean = UserImageCacheManager.getInstance().getUserImage(dialogId);
        if(userImgBean != null&& !TextUtil.isEmpty(userImgBean.picUrl)){
            // Clearing tag_uid unbinds the view from any lookup still pending for it. That
            // lookup's callbacks require tag_uid to be a Long equal to its own id, so with null
            // they draw nothing and cannot overwrite this photo.
            headView.setTag(R.id.tag_uid, null);
            headView.setTag(R.drawable.face_famale, userImgBean.picUrl.trim());
            ImageLoader.getInstance().displayImage(userImgBean.picUrl.trim(), headView, options);
        }else if(!TextUtil.isEmpty(defaultName)){
            // Unbinds the view for the same reason as the photo branch, because the caller's name
            // is final.
            headView.setTag(R.id.tag_uid, null);
            ImageLoader.getInstance().displayImage(generateDefaultTextDrawable(defaultName), headView, options);
        }else{
            //异步获取用户信息后显示文字头像
            // 取消这个控件上未完成的加载, 以免旧的图片盖住文字头像
            ImageLoader.getInstance().cancelDisplayTask(headView);
            // Binding rule. If the tag is null or holds another id, the view is rebound to
            // dialogId. For example, a row bound to id 5 and reused for id 7 gets tag 7, so the
            // pending result for 5 is later dropped. If the tag already equals dialogId, the
            // binding and the current image are left alone.
            Object tag = headView.getTag(R.id.tag_uid);
            if(tag==null || (tag instanceof Long && (Long)tag != dialogId)) {
                headView.setTag(R.id.tag_uid, dialogId);
                // The empty-URI placeholder is shown only when the view has no drawable at all.
                // Otherwise the old image stays on screen until the nickname arrives.
                if(headView.getDrawable() == null) {
                    headView.setImageDrawable(options.getImageForEmptyUri(headView.getResources()));
                }
            }
            // Lookups run on the class's single-thread executor, so they execute one at a time off
            // the main thread. Results are delivered on the main thread, where touching the view
            // is allowed. On error the default head is shown if the view is still bound to this uid.
            UserCacheManager.getInstance().getUserInfo(dialogId).subscribeOn(Schedulers.from(executor)).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UserInfoBean>(){

                        // Nothing to do here, because drawing happens in onNext and onError.
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Object tag = headView.getTag(R.id.tag_uid);
                            // The cast unboxes the tag, so the ids are compared as long values and
                            // not as Long references.
                            if(tag instanceof Long && (Long)tag == dialogId) {
                                displayImage(headView, R.drawable.face_male);
                            }
                        }

                        @Override
                        public void onNext(final UserInfoBean userInfoBean) {
                            // headView is a captured final parameter.
                            if(headView != null) {
                                // userImgBean is non-null here only when the cache held an entry
                                // with an empty picUrl, because a non-empty one takes the first
                                // branch. The nickname is saved into that entry and put back into
                                // the cache.
                                if (userImgBean != null && userInfoBean != null) {
                                    userImgBean.defaultName = userInfoBean.getNickName();
                                    UserImageCacheManager.getInstance().put(userImgBean);
                                }
                                String imgId = String.valueOf(headView.getTag(R.id.tag_uid));
                                Object tag = headView.getTag(R.id.tag_uid);
                                // The result is drawn only if the view is still bound to this uid
                                // (tag_uid). Otherwise the view was recycled while the lookup
                                // ran, and the nickname would land on the wrong row.
                                if(imgId != null && imgId.equals(""+tag)) {
                                    // This is the check that decides whether to draw: tag_uid must
                                    // still be a Long equal to dialogId. A null result shows
                                    // face_male through the int overload with header options, and
                                    // a nickname becomes a text drawable with the caller's
                                    // options.
                                    if(tag != null && tag instanceof Long && (Long)tag == dialogId) {
                                        if (userInfoBean != null) {
                                            ImageLoader.getInstance().displayImage(generateDefaultTextDrawable(userInfoBean.getNickName()), headView, options);
                                        } else {
                                            displayImage(headView, R.drawable.face_male);
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The user's id and nickname are passed on, so a non-empty nickname goes straight to the text
     * avatar without the asynchronous lookup.
     */
    public static void displayUserImage(ImageView headView,UserInfoBean user,DisplayImageOptions options){
        displayUnGrayImage(headView,user.userid,user.getNickName(),options);
    }

    /**
     * @param headView
     * @param medialUrl
     *            : 图片路径
     * @param defaultName
     *            ：默认显示文字
     * @param male
     *            : 是否是男
     */
    public static void displayUserImage(ImageView headView, String medialUrl,
                                        String defaultName, boolean male,DisplayImageOptions options) {
        // Fallback order: the photo URL, then a text avatar of the name, then the male or female
        // face drawable chosen by the flag. tag_uid is not changed here.
        if (!TextUtil.isEmpty(medialUrl)) {
            // Records the displayed URL in the face_famale tag, as the id-based methods do.
            headView.setTag(R.drawable.face_famale, medialUrl);
            ImageLoader.getInstance().displayImage(medialUrl, headView, options);
        } else if (!TextUtil.isEmpty(defaultName)) {
            // 如果没有显示文字头像
            ImageLoader.getInstance().displayImage(generateDefaultTextDrawable(defaultName), headView, options);
        } else if (male) {
            displayImage(headView, R.drawable.face_male);
        } else {
            displayImage(headView, R.drawable.face_famale);
        }
    }

    /**
     * Returns true only when a cached photo URL was displayed.
     */
    public static boolean displayUnGrayImageToTm(ImageView headView, long dialogId){
        return displayUnGrayImageToTm(headView,dialogId,null,ImageConfig.headerOptions);
    }
    /**
     * Same as the three-argument form with a null name, so the asynchronous lookup is used
     * whenever no photo URL is cached.
     */
    public static void displayUnGrayImage(ImageView headView, long dialogId){
        displayUnGrayImage(headView,dialogId,null,ImageConfig.headerOptions);
    }

    /**
     * 显示大尺寸头像
     *
     * @param headView
     * @param dialogId
     * @return 1：显示了图片，2：显示了文字头像，0：未显示
     */
    public static int displayBigUnGrayImage(ImageView headView, long dialogId) {
        // Both tags are reset first, as in displayImage(ImageView, long, String).
        int retcode = 0;
        headView.setTag(R.drawable.face_male, Long.valueOf(dialogId));
        headView.setTag(R.drawable.face_famale, "");

        // 先从缓存中获取url
        UserImageBean userImgBean = UserImageCacheManager.getInstance().getUserImage(dialogId);
        // Example: with a cached URL the result is 1. With no URL but a cached user, a 120-wide,
        // border-0 text avatar is shown with the no-disk-cache options and the result is 2. With
        // neither, nothing is loaded, the result is 0 and the view keeps its previous picture.
        if (userImgBean != null && !TextUtil.isEmpty(userImgBean.picUrl)) {
            headView.setTag(R.drawable.face_famale, userImgBean.picUrl);
            ImageLoader.getInstance().displayImage(userImgBean.picUrl, headView, ImageConfig.headerOptions);
            retcode = 1;
        } else {
            UserInfoBean userinfo = UserCacheManager.getInstance().getUserInfoByUserId(dialogId);
            if(userinfo != null){
                String name = userinfo.getNickName();
                ImageLoader.getInstance().displayImage(SimbaImageLoader.generateDefaultTextDrawable(name,120,0), headView, ImageConfig.headerNoDisckCacheOptions);
                retcode = 2;
            }
        }
        return retcode;
    }

    /**
     * display a user's head image, falling back to a text drawable
     *
     * @param headView
     * @param dialogId
     * @param defaultName
     * @return: 返回值如果为"TRUE"，说明显示了图片url， 如果为"FALSE"，说明没显示
     */
    public static boolean displayUnGrayImageToTm(ImageView headView, long dialogId,
                                               String defaultName,DisplayImageOptions option) {
        // Unlike displayUnGrayImage, this version never looks anything up asynchronously. It reads
        // only the in-memory caches on the calling thread.
        boolean show = false;
        // 先从缓存中获取url
        UserImageBean userImgBean = UserImageCacheManager.getInstance()
                .getUserImage(dialogId);
        if (userImgBean != null && !TextUtil.isEmpty(userImgBean.picUrl)) {
            headView.setTag(R.drawable.face_famale, userImgBean.picUrl);
            ImageLoader.getInstance()
                    .displayImage(userImgBean.picUrl, headView, option);
            show = true;
        } else if (!TextUtil.isEmpty(defaultName)) {
            // 如果没有显示文字头像
            displayTextDrawable(headView,"",defaultName,ImageConfig.headerNoDisckCacheOptions);
        } else {
            UserInfoBean userinfo = UserCacheManager.getInstance().getUserInfoByUserId(dialogId);
            // When the user is not cached either, nothing is loaded and the view keeps what it
            // showed before.
            if(userinfo != null) {
                displayTextDrawable(headView,"",userinfo.getNickName(),ImageConfig.headerNoDisckCacheOptions);
            }
            show = false;
        }

        return show;
    }

    /**
     * display image of chat
     *
     * @param headView
     * @param bean
     */
    public static void displayImage(ImageView headView, ChatContactBean bean) {
        // A null bean leaves the view untouched, tags included.
        if(bean != null) {
            // Resets the keyed tags before any branch runs, so a type that matches no case below
            // leaves cleared tags and an unchanged image.
            clearImageTag(headView);

            switch (bean.type) {
                // 个人
                case ContactType.USERTYPE:
                    // A private conversation whose session id is the current user's own id is
                    // shown with the device icon instead of a person's avatar.
                    if (bean.getSessionId() == GlobalVarData.getInstance().getCurrentSimbaId()) {
                        // if is myDevice
                        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.name() + "://" + R.drawable.mydevice, headView, ImageConfig.deviceOptions);
                    } else {
                        // The long overload passes a null name, so a user without a cached photo
                        // gets the asynchronous nickname lookup.
                        displayImage(headView, bean.getSessionId());
                    }
                    break;
                // 群
                case ContactType.GROUPTYPE:
                    // A missing group or one with gid 0 is treated as not found, and the default
                    // group icon is shown.
                    GroupBean group = GroupCacheManager.getInstance().getGroup(bean.sessionId, true);
                    if (group != null && group.gid!= 0) {
                        // Organisation and department groups always get their fixed icons with
                        // header options, even if they have a picUrl. Every other type goes
                        // through displayGroupIcon, which honours picUrl.
                        switch (group.type) {
                            case GroupBean.ORGGROUPTYPE:
                                displayEnterIcon(headView);
                                break;
                            case GroupBean.DEPARTGROUPTYPE:
                                displayDepartIcon(headView);
                                break;
                            default:
                                displayGroupIcon(headView, group);
                                break;
                        }
                    } else {
                        displayGroupIcon(headView, null);
                    }
                    break;
                case ContactType.SYSTEMMSGTYPE:
                    //系统消息
                    displaySystemMsgIcon(headView);
                    break;
                case ContactType.PUSHMSGTYPE:
                    displayBusiMsgIcon(headView, bean.bizGroupCode);
                    break;
            }
        }
    }

    /**
     * 群组头像没设置的时候用下面方法，生成讨论组图片
     */
    public static void displayGroupIcon(ImageView headView,GroupBean group) {
        // Fallback order: a missing group gets the default picture, then the group's own trimmed
        // URL, then a composed picture for the two discussion-style types, then type-specific
        // drawables, and finally the default picture again.
        if(group == null){
            //群没查到，显示默认组图
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.name() + "://" + R.drawable.sweet, headView, ImageConfig.groupOptions);
        }else if (!TextUtil.isEmpty(group.picUrl)) {
            //群有头像，直接显示
            ImageLoader.getInstance().displayImage(group.picUrl.trim(), headView, ImageConfig.groupOptions);
        } else if(group.type == GroupBean.GROUPTYPE || group.type == GroupBean.GROUPTYPEINNER) {
            //群没头像，显示合成的群头像
            compositionImage(headView, group.gid);
        } else if(group.type == GroupBean.DEPARTGROUPTYPE) {
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.name() + "://" + R.drawable.depart_bg_headview, headView, ImageConfig.groupOptions);
        } else if(group.type == GroupBean.ORGGROUPTYPE) {
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.name() + "://" + R.drawable.enter_bg_headview, headView, ImageConfig.groupOptions);
        } else {
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.name() + "://" + R.drawable.sweet, headView, ImageConfig.groupOptions);
        }
    }

    /**
     * 显示本地资源图片
     *
     * @param headView
     * @param rid
     *            : 图片资源id
     */
    public static void displayLocalIcon(ImageView headView, int rid) {
        // No options are passed, so the loader's configured default options apply.
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.name() + "://" + rid, headView);
    }

    /**
     * 在线表头上显示登录标志
     *
     * @param headView
     */
    public static void displayLoginModeImageSingle(ImageView headView, long gid) {
        // Reads the cached status for the given id. The image and background are cleared first so
        // a badge from an earlier call never stays visible.
        AotImUserStatusInfo info = ImStatusCacheManager.getInstance().getStatus(gid);
        headView.setImageBitmap(null);
        headView.setBackgroundDrawable(null);
        if (info != null && info.isOnLine()) {
            // LoginType 2 and 4 pick the status_iphone_single and status_android_single badges.
            // Any other login type falls through to Status, where 1, 2 and 3 all show the same PC
            // badge and any other value hides the view with GONE.
            switch (info.LoginType) {
                case 2:
                    headView.setVisibility(View.VISIBLE);
                    headView.setImageResource(R.drawable.status_iphone_single);
                    break;
                case 4:
                    headView.setVisibility(View.VISIBLE);
                    headView.setImageResource(R.drawable.status_android_single);
                    break;
                default:
                    // 在线
                    switch (info.Status) {
                        case 1:
                            headView.setVisibility(View.VISIBLE);
                            headView.setImageResource(R.drawable.status_pc_online_single);
                            break;
                        case 2:
                            headView.setVisibility(View.VISIBLE);
                            headView.setImageResource(R.drawable.status_pc_online_single);
                            break;
                        case 3:
                            headView.setVisibility(View.VISIBLE);
                            headView.setImageResource(R.drawable.status_pc_online_single);
                            break;
                        default:
                            headView.setVisibility(View.GONE);
                            break;
                    }
                    break;
            }
        } else {
            // Offline or unknown users get INVISIBLE, which keeps the badge's layout space. The
            // GONE case above removes it from layout.
            headView.setImageBitmap(null);
            headView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 分析一个文件，并设置文件的图标
     *
     * @param headView
     * @param filepath
     */
    public static void displayFileTypeIcon(ImageView headView, String filepath) {
        // The icon is chosen from the path alone, and the result is loaded as a DRAWABLE URI with
        // drawobleoptions.
        int rid = FileHelper.analyzeFileTypeImgResource(filepath);
        ImageLoader.getInstance().displayImage(
                ImageDownloader.Scheme.DRAWABLE.name() + "://" + rid, headView,
                ImageConfig.drawobleoptions);
    }

    /**
     * 设置系统消息组的头像
     *
     * @param headView
     */
    public static void displaySystemMsgIcon(ImageView headView) {
        // Runs a database query for the row whose group code is "validation" on the calling
        // thread, and reads at most one row.
        List<BizGroupTable> bizGroupTableList = PersonDaoManager.getInstance()
                .getSession().getBizGroupTableDao().queryBuilder()
                .where(BizGroupTableDao.Properties.GroupCode.eq("validation"))
                .limit(1).build().list();

        // Without a matching row, the local validation drawable is shown with header options.
        if (bizGroupTableList != null && bizGroupTableList.size() > 0) {
            BizGroupTable bizGroupTable = bizGroupTableList.get(0);
            if (bizGroupTable != null) {
                // The row's image URL is trimmed before loading.
                ImageLoader.getInstance().displayImage(
                        bizGroupTable.getGroupImgUrl().trim(), headView,
                        ImageConfig.headerOptions);
            } else {
                ImageLoader.getInstance().displayImage(
                        ImageDownloader.Scheme.DRAWABLE.name() + "://"
                                + R.drawable.validation_bg_headview_1, headView,
                        ImageConfig.headerOptions);
            }
        } else {
            ImageLoader.getInstance().displayImage(
                    ImageDownloader.Scheme.DRAWABLE.name() + "://"
                            + R.drawable.validation_bg_headview_1, headView,
                    ImageConfig.headerOptions);
        }
    }

    /**
     * 设置业务消息显示图片
     *
     * @param headView
     */
    public static void displayBusiMsgIcon(ImageView headView, String groupCode) {
        // A null code is replaced with "" so the equality condition gets a value. The query then
        // looks for a row whose code is empty.
        if (groupCode == null) {
            groupCode = "";
        }
        List<BizGroupTable> bizGroupTableList = PersonDaoManager.getInstance()
                .getSession().getBizGroupTableDao().queryBuilder()
                .where(BizGroupTableDao.Properties.GroupCode.eq(groupCode))
                .limit(1).build().list();

        if (bizGroupTableList != null && bizGroupTableList.size() > 0) {
            BizGroupTable bizGroupTable = bizGroupTableList.get(0);
            if (bizGroupTable != null) {
                ImageLoader.getInstance().displayImage(
                        bizGroupTable.getGroupImgUrl().trim(), headView,
                        ImageConfig.headerOptions);
            } else {
                // Without a row this falls back to a fixed numeric drawable id, not an R.drawable
                // reference.
                ImageLoader.getInstance().displayImage(
                        ImageDownloader.Scheme.DRAWABLE.name() + "://2130838905", headView,
                        ImageConfig.headerOptions);
            }
        } else {
            ImageLoader
                    .getInstance()
                    .displayImage(
                            ImageDownloader.Scheme.DRAWABLE.name() + "://2130838905", headView,
                            ImageConfig.headerOptions);
        }
    }

    /**
     * 加载本地图片，并按指定参数展示
     */
    public static void displayImage(ImageView headView, int rid) {
        // Header options are used, so local face resources are shaped like avatars.
        ImageLoader.getInstance().displayImage(
                ImageDownloader.Scheme.DRAWABLE.name() + "://" + rid, headView,
                ImageConfig.headerOptions);
    }

    /**
     * 加载本地图片，并按指定参数展示
     */
    public static void displayImage(ImageView headView, int rid,
                                    DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(
                ImageDownloader.Scheme.DRAWABLE.name() + "://" + rid, headView,
                options);
    }

    /**
     * 加载远程图片，并按指定参数展示
     */
    public static void displayImage(ImageView headView,String url) {
        // Loads with the shared ImageConfig.options, not the options field of this class.
        ImageLoader.getInstance().displayImage(url, headView, ImageConfig.options);
    }

    /**
     * 加载远程图片，并按指定参数展示
     */
    public static void displayImage(ImageView headView, String url,
                                    DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, headView, options);
    }

    /**
     * 加载远程图片，并按指定参数展示
     */
    public static void displayImage(ImageView headView, String url,String name,
                                    DisplayImageOptions options) {
        // An empty URL falls back to a text avatar of the name with the same options.
        if(TextUtil.isEmpty(url)){
            displayTextDrawable(headView,name,options);
        }else {
            ImageLoader.getInstance().displayImage(url, headView, options);
        }
    }

    public static void displayPhoneContactHeadImage(ImageView headView,
                                                    Contact cb) {
        // A null contact shows the default calling head. Otherwise the contact's id is used, and
        // any exception falls back to a text avatar of the contact's name.
        try {
            if (cb == null) {
                displayImage(headView, R.drawable.calling_default_head,
                        ImageConfig.phoneHeaderOptions);
            } else {
                displayPhoneContactHeadImage(headView, cb.getContactId());
            }
        } catch (Exception e) {
            displayTextDrawable(headView,cb.getName(), ImageConfig.phoneHeaderOptions);
        }
    }

    public static void displayPhoneContactHeadImage(ImageView headView,
                                                    long contactid) {
        try {
            // Id 0 means no contact, so the default head is shown without consulting
            // TmCommonCache.
            if (contactid == 0) {
                displayImage(headView, R.drawable.calling_default_head,
                        ImageConfig.phoneHeaderOptions);
            } else {
                // The photo URI comes from TmCommonCache. An empty result or any exception shows
                // the default calling head with the same phone options.
                String uri=TmCommonCache.getPhotoUriByContactId(contactid);
                if(TextUtil.isEmpty(uri)){
                    displayImage(headView, R.drawable.calling_default_head,
                            ImageConfig.phoneHeaderOptions);
                }else{
                    ImageLoader.getInstance().displayImage(uri, headView, ImageConfig.phoneHeaderOptions);
                }
            }
        } catch (Exception e) {
            displayImage(headView, R.drawable.calling_default_head,
                    ImageConfig.phoneHeaderOptions);
        }
    }
    // 按gid显示合成的讨论组头像
    public static void compositionImage(ImageView headView, long gid) {
        // The URI is the discussion prefix followed by the decimal group id, so gid 42 becomes the
        // prefix plus "42".
        ImageLoader.getInstance().displayImage(
                SimbaImageDownloader.DISCUSSION_PREFIX
                        + gid, headView, ImageConfig.discussionOptions);
    }

    /**
     * 显示我的设备图片
     *
     * @param headView
     */
    public static void displayMyDeviceImage(ImageView headView) {
        // Uses a fixed numeric drawable id with the device options, while displayMyDeviceIcon uses
        // R.drawable.mydevice with the same options.
        ImageLoader
                .getInstance()
                .displayImage(
                        ImageDownloader.Scheme.DRAWABLE.name() + "://2130838196", headView,
                        ImageConfig.deviceOptions);
    }

    /**
     * 显示部门图片
     *
     */
    public static void displayDepartIcon(ImageView headView) {
        // Used by displayImage(ImageView, ChatContactBean) for department groups, with header
        // options instead of group options.
        ImageLoader.getInstance().displayImage(
                ImageDownloader.Scheme.DRAWABLE.name() + "://"
                        + R.drawable.depart_bg_headview, headView,
                ImageConfig.headerOptions);
    }

    /**
     * 显示企业图片
     *
     */
    public static void displayEnterIcon(ImageView headView) {
        // Used for organisation groups, with header options.
        ImageLoader.getInstance().displayImage(
                ImageDownloader.Scheme.DRAWABLE.name() + "://"
                        + R.drawable.enter_bg_headview, headView,
                ImageConfig.headerOptions);
    }

    /**
     * 显示广播消息组图片
     *
     */
    public static void displayNoticeMsgIcon(ImageView headView) {
        // Uses noticeOptions, unlike the department and organisation icons.
        ImageLoader.getInstance().displayImage(
                ImageDownloader.Scheme.DRAWABLE.name() + "://"
                        + R.drawable.notice_bg_headview, headView,
                ImageConfig.noticeOptions);
    }

    public static void displayVideoImage(ImageView headView, String uri) {
        // The prefix marks the URI as a video, so the loaded picture is produced for a video
        // source and not decoded directly as an image.
        ImageLoader.getInstance().displayImage(
                SimbaImageDownloader.VIDEO_PREFIX + uri, headView,
                ImageConfig.videoOptions);
    }

    /**
     * @param headView
     * @param filepath
     */
    public static void displaySDImage(ImageView headView, String filepath) {
        if (!TextUtil.isEmpty(filepath)) {
            ImageLoader.getInstance().displayImage(
                    ImageDownloader.Scheme.FILE.name() + "://" + filepath,
                    headView, ImageConfig.options);
        }
    }

    /**
     * @param headView
     * @param filepath
     */
    public static void displaySDImage(ImageView headView, String filepath,
                                      DisplayImageOptions options) {
        // Same as the two-argument form, but with the caller's options.
        if (!TextUtil.isEmpty(filepath)) {
            ImageLoader.getInstance().displayImage(
                    ImageDownloader.Scheme.FILE.name() + "://" + filepath,
                    headView, options);
        }
    }

    public static void displayMyDeviceIcon(ImageView headView) {
        // Used for the device conversation with the device options.
        ImageLoader.getInstance().displayImage(
                ImageDownloader.Scheme.DRAWABLE.name() + "://"
                        + R.drawable.mydevice, headView,
                ImageConfig.deviceOptions);
    }

    /**
     * Resets face_male to an Integer 0 and face_famale to "". tag_uid is left as it is.
     */
    public static void clearImageTag(ImageView imageView) {
        imageView.setTag(R.drawable.face_male, 0);
        imageView.setTag(R.drawable.face_famale, "");
    }

    /**
     * 显示文件信息
     *
     */
    public static void displaySDFileImage(ImageView headView, String fileUrl,
                                          String mFileName) {
        // 依据文件后缀，分析文件类型
        int fileType = FileHelper.analyzeFileType(mFileName);
        // The type is judged from the file name, but images and APKs are loaded from fileUrl.
        // Images use the FILE scheme and APKs the APK prefix, both with memory-only
        // fileIconOptions.
        if (fileType == FileHelper.TYPE_IMAGE) {
            ImageLoader.getInstance().displayImage(
                    ImageDownloader.Scheme.FILE.name() + "://" + fileUrl,
                    headView, fileIconOptions);
        } else if (fileType == FileHelper.TYPE_APK) {
            ImageLoader.getInstance().displayImage(
                    SimbaImageDownloader.APK_PREFIX + fileUrl,
                    headView, fileIconOptions);
        } else {
            // Clears only the view's unkeyed tag. The keyed tags used elsewhere are untouched, and
            // the type icon is chosen from the file name.
            headView.setTag(null);
            // 分析文件类型，并显示文件图标
            displayFileTypeIcon(headView, mFileName);
        }
    }

    /**
     * Same routing as displaySDFileImage, but images and APKs use fileIconRoundOptions. Other
     * types still get the plain type icon with drawobleoptions.
     */
    public static void displaySDFileRoundImage(ImageView headView, String fileUrl,
                                               String mFileName) {
        // 依据文件后缀，分析文件类型
        int fileType = FileHelper.analyzeFileType(mFileName);
        if (fileType == FileHelper.TYPE_IMAGE) {
            ImageLoader.getInstance().displayImage(
                    ImageDownloader.Scheme.FILE.name() + "://" + fileUrl,
                    headView, fileIconRoundOptions);
        } else if (fileType == FileHelper.TYPE_APK) {
            ImageLoader.getInstance().displayImage(
                    SimbaImageDownloader.APK_PREFIX + fileUrl,
                    headView, fileIconRoundOptions);
        } else {
            headView.setTag(null);
            // 分析文件类型，并显示文件图标
            displayFileTypeIcon(headView, mFileName);
        }
    }

    /**
     * Handles images and APKs only. Any other file type leaves the view unchanged.
     */
    public static void displaySDImgAndApkFile(ImageView headView, String fileUrl,
                                              String mFileName) {
        // 依据文件后缀，分析文件类型
        int fileType = FileHelper.analyzeFileType(mFileName);
        if (fileType == FileHelper.TYPE_IMAGE) {
            ImageLoader.getInstance().displayImage(
                    ImageDownloader.Scheme.FILE.name() + "://" + fileUrl,
                    headView, fileIconOptions);
        } else if (fileType == FileHelper.TYPE_APK) {
            ImageLoader.getInstance().displayImage(
                    SimbaImageDownloader.APK_PREFIX + fileUrl,
                    headView, fileIconOptions);
        }
    }

    /**
     * With no name, the fallback reads the nickname from UserCacheManager.
     */
    public static Bitmap getBitmapByUserId(long userId) {

        return getBitmapByUserId(userId, null);
    }

    /**
     * Same delegation as getBitmapByUserId, with the extra arguments passed through.
     */
    public static Bitmap getGroupNeedBitmapByUserId(long userId, int key, int isRedScreen) {

        return getGroupNeedBitmapByUserId(userId, null, key, isRedScreen);
    }


    /**
     * Synchronous form of the avatar fallback. loadImageSync blocks the calling thread until the
     * photo is loaded, and a null or recycled result moves on to the text bitmap. Any Exception or
     * Error, such as running out of memory, is only printed, and the method returns whatever
     * bitmap had been assigned, possibly null.
     */
    public static Bitmap getBitmapByUserId(long userId, String defaultName) {
        Bitmap bitmap = null;
        try {
            UserImageBean userImgBean = UserImageCacheManager.getInstance()
                    .getUserImage(userId);
            if (userImgBean != null && !TextUtil.isEmpty(userImgBean.picUrl)) {
                bitmap = ImageLoader.getInstance().loadImageSync(
                        userImgBean.picUrl);
                if (bitmap != null && !bitmap.isRecycled()) {
                    return bitmap;
                }
            }

            // A non-empty caller name takes priority over the cached nickname. If the text bitmap
            // cannot be made, face_male is decoded from resources.
            if (!TextUtil.isEmpty(defaultName)) {
                bitmap = TextDrawableUtil.createBitmap(
                        TextDrawableUtil.crop(defaultName), defaultName);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(
                            SimbaApplication.mContext.getResources(),
                            R.drawable.face_male);
                }
            } else {
                UserInfoBean user = UserCacheManager
                        .getInstance().getUserInfoByUserId(userId);
                if (user != null && !TextUtil.isEmpty(user.getNickName())) {
                    bitmap = TextDrawableUtil.createBitmap(
                            TextDrawableUtil.crop(user.getNickName()),
                            user.getNickName());
                } else {
                    // With no cached nickname, the face_male resource is decoded.
                    bitmap = BitmapFactory.decodeResource(
                            SimbaApplication.mContext.getResources(),
                            R.drawable.face_male);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Same order as getBitmapByUserId, but the text bitmap is built from the name's last
     * character. For example, "Zhang" passes "g" to crop, along with the full name, key and
     * isRedScreen unchanged.
     */
    public static Bitmap getGroupNeedBitmapByUserId(long userId, String defaultName, int key, int isRedScreen) {
        Bitmap bitmap = null;
        try {
            UserImageBean userImgBean = UserImageCacheManager.getInstance().getUserImage(userId);
            if (userImgBean != null && !TextUtil.isEmpty(userImgBean.picUrl)) {
                bitmap = ImageLoader.getInstance().loadImageSync(
                        userImgBean.picUrl);
                if (bitmap != null && !bitmap.isRecycled()) {
                    return bitmap;
                }
            }

            // An empty name skips this branch, so charAt is called only on names with at least one
            // character.
            if (!TextUtil.isEmpty(defaultName)) {
                bitmap = TextDrawableUtil.createGroupNeedBitmap(
                        TextDrawableUtil.crop("" + defaultName.charAt(defaultName.length() - 1)), defaultName, key, isRedScreen);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(
                            SimbaApplication.mContext.getResources(),
                            R.drawable.face_male);
                }
            } else {
                UserInfoBean user = UserCacheManager
                        .getInstance().getUserInfoByUserId(userId);
                if (user != null && !TextUtil.isEmpty(user.getNickName())) {
                    bitmap = TextDrawableUtil.createGroupNeedBitmap(
                            TextDrawableUtil.crop("" + user.getNickName().charAt(user.getNickName().length() - 1)),
                            user.getNickName(), key, isRedScreen);
                } else {
                    // This branch falls back to default_male1, while the caller-name branch falls
                    // back to face_male.
                    bitmap = BitmapFactory.decodeResource(
                            SimbaApplication.mContext.getResources(),
                            R.drawable.default_male1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }


}
