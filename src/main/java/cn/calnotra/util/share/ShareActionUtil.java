/*
 * Builds the share boards shown from the in-app browser and from a weibo post, and carries out the
 * share target the user picks. Each board lists buttons by keyword, and its click callback
 * switches on that keyword to reload the page, copy the link, send it through the system chooser,
 * a browser or SMS, forward it to a contact, post it to the in-app circle, or send it to WeChat.
 * Link targets first pass the URL through filterUrl. Contact and WeChat targets then look up a
 * page summary in the shared static cache, falling back to a NetWorm analysis whose non-null
 * results are stored there. Weibo posts go to the WeChat timeline on a background thread, because
 * their thumbnail is loaded synchronously.
 */
package cn.calnotra.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.ClipboardManager;
import android.util.LruCache;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.BrowserActivity;
import cn.calnotra.activitys.ForwardActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.im.protocol.LinkMessageBody;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.CustomVersionUtil;
import cn.calnotra.util.SimbaVoipUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import com.apkfuns.logutils.LogUtils;
import com.example.networm.patternContent.LinkMessage;
import com.example.networm.patternContent.NetWorm;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.quareto.sociax.t4.android.weibo.ActivityCreateBase;
import com.quareto.sociax.t4.model.ModelImageAttach;
import com.quareto.sociax.t4.model.ModelVideo;
import com.quareto.sociax.t4.model.ModelWeibo;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;
import com.quareto.sociax.thinksnsbase.utils.PrefUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.ShareBoardlistener;

import rx.Subscriber;

/**
 * Holds no per-instance state; the static cache is the only shared data. The browser helpers take
 * a BrowserActivity because they read its current web view and register their analysis
 * subscriptions on it.
 */
public class ShareActionUtil {

    /**
     * Builds the browser board for a URL fixed by the caller and opens it at once with a styled
     * ShareBoardConfig. The button set matches initShareAction, except that the WeChat pair also
     * needs the is_need_wechat_recommend flag. The circle branch also differs: it keeps the title
     * the analysis found unless that title is null or empty.
     */
    protected void showShareAction(final BrowserActivity activity, final String url) {
        ShareAction shareAction = new ShareAction(activity)
                .addButton("simba_sharebutton_contact", "simba_sharebutton_contact", "share_contact", "simba_sharebutton_contact")
                ;

        // The in-app circle button appears only when tsq_is_online is true. Its keyword must stay
        // equal to the circle case in the callback, or clicks on it fall through to default.
        if (SimbaApplication.mContext.getResources().getBoolean(R.bool.tsq_is_online))
        shareAction.addButton("simba_sharebutton_circle", "simba_sharebutton_circle", "share_simba_circle", "simba_sharebutton_contact");

         // The WeChat buttons need a non-empty WeChat key, which the WeChat API is later created
         // with, and the recommend flag. If either is missing, both buttons are hidden together.
         if (!TextUtil.isEmpty(CustomVersionUtil.getWxKey())&&SimbaApplication.mContext.getResources().getBoolean(R.bool.is_need_wechat_recommend)) {
            shareAction.addButton("simba_sharebutton_weixifriend", "simba_sharebutton_weixifriend", "share_weixin", "simba_sharebutton_weixifriend")
                    .addButton("simba_sharebutton_weixicicre", "simba_sharebutton_weixicicre", "share_circle", "simba_sharebutton_weixicicre");

        }
        shareAction.addButton("simba_sharebutton_browser", "simba_sharebutton_browser", "share_browser", "simba_sharebutton_browser");

        // SMS depends on a build resource flag. The buttons after it are always added, so the
        // board always ends with copy, refresh and more.
        if (SimbaApplication.mContext.getResources().getBoolean(R.bool.is_show_share_sms))
            shareAction.addButton("simba_sharebutton_sms", "simba_sharebutton_sms", "share_message", "simba_sharebutton_sms");

                    // The first addButton argument is the keyword that the callback reads back as
                    // mShowWord, so renaming a button means renaming its case as well.
                    shareAction.addButton("simba_sharebutton_copyurl", "simba_sharebutton_copyurl", "share_copylink", "simba_sharebutton_copyurl")
                    .addButton("simba_sharebutton_refresh", "simba_sharebutton_refresh", "share_refresh", "simba_sharebutton_refresh")
                    .addButton("simba_sharebutton_more", "simba_sharebutton_more", "share_more", "simba_sharebutton_more")
                    .withText("分享到")
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            try {
                                // The URL is filtered once per click, so every branch below shares
                                // the same cleaned URL; if filtering throws, the raw URL is used.
                                final String shareUrl = filterUrl(url);
                                // The title is read from the current web view at click time, so it
                                // reflects the page shown when the user taps, not when the board
                                // was built.
                                String title = activity.getCurrentView().getTitle();
                                Intent intent = new Intent();
                                StringBuilder stringBuilder = new StringBuilder();
                                // Dispatches on the button keyword; any keyword not listed reaches
                                // default and does nothing.
                                switch (snsPlatform.mShowWord) {
                                    case "simba_sharebutton_refresh":
                                        activity.getCurrentView().reload();
                                        break;
                                    case "simba_sharebutton_more":
                                        stringBuilder.append(title);
                                        stringBuilder.append("");
                                        stringBuilder.append(shareUrl);
                                        // Hands the title, followed directly by the URL, to the
                                        // system chooser as plain text, so any installed app that
                                        // accepts text can receive it.
                                        intent.setAction(Intent.ACTION_SEND);
                                        intent.putExtra(Intent.EXTRA_TEXT,
                                                stringBuilder.toString());
                                        intent.setType("text/plain");
                                        activity.startActivity(Intent.createChooser(intent, "分享到"));
                                        break;
                                    // Copies only the URL, not the title, then confirms with a
                                    // toast.
                                    case "simba_sharebutton_copyurl":
                                        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                        cmb.setText(shareUrl);
                                        ToastUtils.display(activity, "复制成功");
                                        break;
                                    // Contacts receive a link card whose description and picture
                                    // come from the cache or from a fresh analysis.
                                    case "simba_sharebutton_contact":
                                        transferLinkMessage(activity, title, "", shareUrl, "simba_sharebutton_contact");
                                        break;
                                    case "simba_sharebutton_circle":
                                        // Analyses the page and posts the result to the circle. If
                                        // the analysis emits null, a bare message holding the page
                                        // title and URL is built instead. If the result has a null
                                        // or empty title, the page title fills it in. Errors are
                                        // only printed, so the user sees nothing happen.
                                        new NetWorm().anliysis(shareUrl).subscribe(linkMessage -> {
                                            LogUtils.d(linkMessage);
                                            if (linkMessage == null) {
                                                linkMessage = new LinkMessage();
                                                linkMessage.title = title;
                                                linkMessage.url = shareUrl;
                                            } else if (linkMessage.title == null || linkMessage.title.equals("")) {
                                                linkMessage.title = title;
                                            }
                                            toSimbaCircle(activity,linkMessage);
                                        }, throwable -> throwable.printStackTrace());
                                        break;
                                    // Both WeChat targets pass an empty description; the
                                    // description actually sent comes from the cache or the
                                    // analysis inside the helper.
                                    case "simba_sharebutton_weixifriend":
                                        toWeiXiFriendAndAnlysis(activity, title, "",shareUrl);
                                        break;
                                    case "simba_sharebutton_weixicicre":
                                        toWeiXiCircleAndAnlysis(activity,title,"",shareUrl);
                                        break;
                                    // Opens the link in an external app. If no app handles the
                                    // URI, startActivity throws, and the catch below logs the
                                    // exception.
                                    case "simba_sharebutton_browser":
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri uri = Uri.parse(shareUrl);
                                        intent.setData(uri);
                                        activity.startActivity(intent);
                                        break;
                                    case "simba_sharebutton_sms":
                                        stringBuilder.append(title);
                                        stringBuilder.append("\n");
                                        stringBuilder.append(shareUrl);
                                        SimbaVoipUtils.sendSMS(activity,stringBuilder.toString(),"");
                                        break;
                                    default:break;
                                }
                            } catch (Exception e) {
                                // Any exception raised synchronously in a branch is printed and
                                // swallowed here rather than propagated out of the board callback.
                                e.printStackTrace();
                            }
                        }
                    })

            ;
        // The board title and background colour come from app resources. The open call below shows
        // the board immediately, unlike initShareAction, which leaves opening to its caller.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("分享到");
        config.setShareboardBackgroundColor(activity.getResources().getColor(R.color.activity_background));

        shareAction.open(config);
    }

    /**
     * Returns the result of CRequest.URLRequest for the URL, or the input unchanged when that call
     * throws, so callers never handle a filtering failure.
     */
    static String filterUrl(String url) {
        try {
            url = CRequest.URLRequest(url);
        } catch (Exception e){
            // keep the original url when it cannot be filtered
        }
        return url;
    }


    /**
     * Builds the browser board without opening it; the caller decides when to call open. Unlike
     * showShareAction, it captures no URL and resolves one at each click. It also shows the WeChat
     * buttons whenever a WeChat key exists, without checking the recommend flag.
     */
    public static ShareAction initShareAction(final BrowserActivity activity) {
        ShareAction shareAction = new ShareAction(activity)
                .addButton("simba_sharebutton_contact", "simba_sharebutton_contact", "share_contact", "simba_sharebutton_contact")
                ;

        // The circle button is added only when tsq_is_online is set.
        if (SimbaApplication.mContext.getResources().getBoolean(R.bool.tsq_is_online))
        shareAction.addButton("simba_sharebutton_circle", "simba_sharebutton_circle", "share_simba_circle", "simba_sharebutton_contact");

        if (!TextUtil.isEmpty(CustomVersionUtil.getWxKey())) {
            shareAction.addButton("simba_sharebutton_weixifriend", "simba_sharebutton_weixifriend", "share_weixin", "simba_sharebutton_weixifriend")
                    .addButton("simba_sharebutton_weixicicre", "simba_sharebutton_weixicicre", "share_circle", "simba_sharebutton_weixicicre");
        }
        shareAction.addButton("simba_sharebutton_browser", "simba_sharebutton_browser", "share_browser", "simba_sharebutton_browser");
        if (SimbaApplication.mContext.getResources().getBoolean(R.bool.is_show_share_sms))
        shareAction.addButton("simba_sharebutton_sms", "simba_sharebutton_sms", "share_message", "simba_sharebutton_sms");
        shareAction.addButton("simba_sharebutton_copyurl", "simba_sharebutton_copyurl", "share_copylink", "simba_sharebutton_copyurl")
                .addButton("simba_sharebutton_refresh", "simba_sharebutton_refresh", "share_refresh", "simba_sharebutton_refresh")
                .addButton("simba_sharebutton_more", "simba_sharebutton_more", "share_more", "simba_sharebutton_more")
                .withText("分享到").
                setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        try {
                            // The URL is read at click time. When the current view reports an
                            // empty URL, the activity's own URL is used instead.
                            String url = activity.getCurrentView().getUrl();
                            if (TextUtil.isEmpty(url)) {
                                url = activity.getUrl();
                            }
                            // The resolved URL is filtered and then kept in a final local so that
                            // the lambdas below can capture it.
                            url = filterUrl(url);
                            final String shareUrl = url;
                            String title = activity.getCurrentView().getTitle();
                            Intent intent = new Intent();
                            StringBuilder stringBuilder = new StringBuilder();
                            switch (snsPlatform.mShowWord) {
                                case "simba_sharebutton_refresh":
                                    activity.getCurrentView().reload();
                                    break;
                                case "simba_sharebutton_more":
                                    stringBuilder.append(title);
                                    stringBuilder.append("");
                                    stringBuilder.append(shareUrl);
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_TEXT,
                                            stringBuilder.toString());
                                    intent.setType("text/plain");
                                    activity.startActivity(Intent.createChooser(intent, "分享到"));
                                    break;
                                case "simba_sharebutton_copyurl":
                                    ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(shareUrl);
                                    ToastUtils.display(activity, "复制成功");
                                    break;
                                case "simba_sharebutton_contact":
                                    transferLinkMessage(activity,title,"",shareUrl,"simba_sharebutton_contact");
                                    break;
                                case "simba_sharebutton_circle":
                                    new NetWorm().anliysis(shareUrl).subscribe(linkMessage -> {
                                        // Here the circle post always uses the web view's title,
                                        // overriding any title the analysis found. A null result
                                        // becomes a bare message holding the title and the URL.
                                        if (linkMessage == null) {
                                            linkMessage = new LinkMessage();
                                            linkMessage.title = title;
                                            linkMessage.url = shareUrl;
                                        } else {
                                            linkMessage.title = title;
                                        }
                                        toSimbaCircle(activity, linkMessage);
                                    }, throwable -> throwable.printStackTrace());
                                    break;
                                case "simba_sharebutton_weixifriend":
                                    toWeiXiFriendAndAnlysis(activity,title,"",shareUrl);
                                    break;
                                case "simba_sharebutton_weixicicre":
                                    toWeiXiCircleAndAnlysis(activity,title,"",shareUrl);
                                    break;
                                case "simba_sharebutton_browser":
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri uri = Uri.parse(shareUrl);
                                    intent.setData(uri);
                                    activity.startActivity(intent);
                                    break;
                                case "simba_sharebutton_sms":
                                    stringBuilder.append(title);
                                    stringBuilder.append("\n");
                                    stringBuilder.append(shareUrl);
                                    SimbaVoipUtils.sendSMS(activity,stringBuilder.toString(),"");
                                    break;
                                default:break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


        // Returned unopened; nothing in this method shows the board.
        return shareAction;
    }

    /**
     * Builds an unopened board for a weibo post. Only the WeChat pair can be added, and only when
     * a WeChat key exists. The callback acts on the timeline button alone; every other keyword
     * falls to default and does nothing.
     */
    public static ShareAction initShareActionWeiBo(final Context context, final ModelWeibo weibo) {
        // The context is cast to Activity, so callers must pass an Activity, or the cast throws
        // ClassCastException.
        ShareAction shareAction = new ShareAction((Activity) context);
        if (!TextUtil.isEmpty(CustomVersionUtil.getWxKey())) {
            shareAction.addButton("simba_sharebutton_weixifriend", "simba_sharebutton_weixifriend", "share_weixin", "simba_sharebutton_weixifriend")
                    .addButton("simba_sharebutton_weixicicre", "simba_sharebutton_weixicicre", "share_circle", "simba_sharebutton_weixicicre");
        }
        shareAction.
                withText("分享到").
                setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        switch (snsPlatform.mShowWord) {
                            case "simba_sharebutton_weixicicre":
                                toWeiXiCicleWeiBo((Activity) context, weibo);
                                break;
                            default:
                                break;
                        }
                    }
                });
        return shareAction;
    }

    /**
     * Sends a weibo post to the WeChat timeline as a webpage card. The link is built from the
     * protocol format, the stored host address, a share path resource and the weibo id. The
     * install check runs on the calling thread; everything after it runs on a new thread.
     */
    private static void toWeiXiCicleWeiBo(Activity activity, ModelWeibo weibo) {
        String str_shareUrl = ApiHttpClient.PROTOCOL_FORMAT + PrefUtils.getHostAddress(DeviceConfig.context) + DeviceConfig.context.getResources().getString(R.string.w3g_address_of_shareSDK_weibo) + weibo.getWeiboId();
        if (!isWeiXiInstall(activity, weibo)) {
            return;
        }
        // The work moves off the calling thread because loadImageSync below blocks until the
        // avatar has been downloaded.
        new Thread(() -> {
        Bitmap bmp;
        if (weibo != null) {
            IWXAPI api = WXAPIFactory.createWXAPI(DeviceConfig.context, CustomVersionUtil.getWxKey());

            //title
            String title;
            // The title names the poster, or the app name when the username is empty.
            if (!TextUtil.isEmpty(weibo.getUsername())) {
                title = "来自" + weibo.getUsername() + "的分享";
            } else {
                title = String.format("来自 %s 的分享",DeviceConfig.context.getString(pro.simba.imsdk.R.string.app_name));
            }
            //image
            String imgUrl = null;
            // The thumbnail is the poster's avatar. It falls back to the launcher icon when there
            // is no avatar URL or when the synchronous load returns null.
            if(!TextUtil.isEmpty(weibo.getUserface())){
                bmp = ImageLoader.getInstance().loadImageSync(weibo.getUserface());
            }else{
                bmp = BitmapFactory.decodeResource(DeviceConfig.context.getResources(), com.yixia.camera.R.drawable.ic_launcher);
            }
            if (bmp == null) {
                bmp = BitmapFactory.decodeResource(DeviceConfig.context.getResources(), com.yixia.camera.R.drawable.ic_launcher);
            }

            if (weibo.hasVideo()) {
                ModelVideo myVideo = weibo.getAttachVideo();
                if (myVideo.getVideoDetail() != null){
                    imgUrl = myVideo.getVideoDetail();
                }
                imgUrl = myVideo.getVideoImgUrl();
            } else if (weibo.hasImage()) {
                imgUrl = ((ModelImageAttach) weibo.getAttachImage().get(0)).getMiddle();
            } else {
                imgUrl = weibo.getUserface();
            }


            // WeChat receives a webpage object pointing at the share link, titled as above. It is
            // described by the post text, or by a fixed fallback when the content is empty.
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = str_shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            if (!TextUtil.isEmpty(weibo.getContent())) {
                msg.description = weibo.getContent();
            } else {
                msg.description = "来自Simba Pro的分享";
            }
            msg.thumbData = CommonUtil.bmpToByteArray(bmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is the type prefix plus the current milliseconds, so two sends in
            // the same millisecond would share an id.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // WXSceneTimeline posts to the WeChat timeline rather than to a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
        }).start();
    }

    private static void toWeiXiWeiBo(Activity activity, ModelWeibo weibo) {

    }

    /**
     * Builds a WeChat request id by appending the current time in milliseconds to the type; for
     * example, type webpage at 1234 ms gives webpage1234. A null type yields just the number.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Creates a WeChat API with the configured key and checks, in order, that WeChat is installed
     * and that it supports the API. The first failing check shows its toast and returns false, so
     * callers only need to return.
     */
    private static boolean isWeiXiInstall(Activity activity, ModelWeibo weibo) {
        IWXAPI api = WXAPIFactory.createWXAPI(DeviceConfig.context, CustomVersionUtil.getWxKey());

        if (!api.isWXAppInstalled()) {
            ToastUtils.display(DeviceConfig.context, "您还未安装微信app");
            return false;
        } else if (!api.isWXAppSupportAPI()) {
            ToastUtils.display(DeviceConfig.context, "对不起，当前版本微信不支持");
            return false;
        }
        return true;
    }

    /**
     * Shares the link to the WeChat timeline through ActivityUtil.shareWebToWXgroup after the same
     * two checks as isWeiXiInstall; a failing check only shows a toast. The arguments are passed
     * on in the order url, title, description.
     */
    private static void toWeiXiCircle(BrowserActivity activity, String title, String description, String url) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, CustomVersionUtil.getWxKey());

        if (!api.isWXAppInstalled()) {
            ToastUtils.display(activity, "您还未安装微信app");
        } else if (!api.isWXAppSupportAPI()) {
            ToastUtils.display(activity, "对不起，当前版本微信不支持");
        } else {
            ActivityUtil.shareWebToWXgroup(activity,  url,title,description);
        }
    }

    /**
     * Finds a description for the WeChat timeline card. A cached LinkMessage is reused at once;
     * otherwise NetWorm analyses the page, with the subscription registered on the activity
     * through addSubscribe. Errors, null results and null descriptions all still share, using an
     * empty description.
     */
    static void toWeiXiCircleAndAnlysis(BrowserActivity activity, String title, String description, String url) {

        if (cache.get(url) != null) {
            toWeiXiCircle(activity, title, cache.get(url).description, url);
        } else {
            activity.addSubscribe(new NetWorm().anliysis(url).subscribe(new Subscriber<LinkMessage>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    toWeiXiCircle(activity, title, "", url);
                }

                @Override
                public void onNext(LinkMessage anlysisResult) {
                    // Only non-null results are cached, so a failed or empty analysis is retried
                    // on the next click.
                    if (anlysisResult != null) {
                        cache.put(url, anlysisResult);
                        if (anlysisResult.description != null) {
                            toWeiXiCircle(activity, title, anlysisResult.description, url);
                        } else {
                            toWeiXiCircle(activity, title, "", url);
                        }
                    } else {
                        toWeiXiCircle(activity, title, "", url);
                    }

                }
            }));
        }
    }


    //a cache for description
    public static LruCache<String, LinkMessage> cache = new LruCache<>(128 * 1024);


    //传递LinkMessage
    static void transferLinkMessage(final BrowserActivity activity, String title, String description, String url, String target) {
        // Sends a link card on for forwarding. A cached summary supplies the description and
        // picture URL at once; otherwise a NetWorm analysis runs, registered on the activity, and
        // its non-null result is cached before forwarding. The shared cache is an LruCache sized
        // 128 * 1024 with the default sizeOf. Each entry therefore counts as one, and up to 131072
        // pages are kept before the least recently used is dropped.
        if (cache.get(url) != null) {
            transferLinkMessageToForward(activity, title, cache.get(url).description, cache.get(url).imgsrc, url, target);
        } else {
            activity.addSubscribe(new NetWorm().anliysis(url).subscribe(new Subscriber<LinkMessage>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // On error, the card is still forwarded, with an empty description and no
                    // picture.
                    transferLinkMessageToForward(activity, title, "", "", url, target);
                }

                @Override
                public void onNext(LinkMessage linkMessage) {
                    if (linkMessage != null) {
                        cache.put(url, linkMessage);
                        transferLinkMessageToForward(activity, title, linkMessage.description, linkMessage.imgsrc, url, target);
                    } else {
                        transferLinkMessageToForward(activity, title, "", "", url, target);
                    }
                }
            }));
        }
    }

    /**
     * Wraps the title, description, URL and picture into a LinkMessageBody and starts the screen
     * chosen by target. The contact target opens ForwardActivity with type link under the extra
     * linkmessage. The circle target opens ActivityCreateBase with type share_link under the extra
     * share_data. These keys and types must match what those screens read.
     */
    private static void transferLinkMessageToForward(final BrowserActivity activity, String title, String description, String imageUrl, String url, String target) {
        Intent intent = new Intent();
        LinkMessageBody linkMessageBody = new LinkMessageBody();
        linkMessageBody.setTitle(title);
        linkMessageBody.setText(description);
        linkMessageBody.setMessageUrl(url);
        linkMessageBody.setPicUrl(imageUrl);
        if (target.equals("simba_sharebutton_contact")) {
            intent.setClass(activity, ForwardActivity.class);
            intent.setType("link");
            intent.putExtra("linkmessage", linkMessageBody);
        }
        if (target.equals("simba_sharebutton_circle")) {
            intent.setClass(activity, ActivityCreateBase.class);
            intent.setType("share_link");
            intent.putExtra("share_data", linkMessageBody);
        }
        activity.startActivity(intent);
    }

    /**
     * Shares to a WeChat chat through ActivityUtil.toWX, passing 0 as its second argument, after
     * the installed and API-support checks; a failing check only shows a toast.
     */
    private static void toWeiXiFriend(BrowserActivity activity, String title, String description, String shareUrl) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, CustomVersionUtil.getWxKey());

        if (!api.isWXAppInstalled()) {
            ToastUtils.display(activity, "您还未安装微信app");
        } else if (!api.isWXAppSupportAPI()) {
            ToastUtils.display(activity, "对不起，当前版本微信不支持");
        } else {
            ActivityUtil.toWX(activity, 0, title, description, shareUrl);
        }
    }

    /**
     * Works like toWeiXiCircleAndAnlysis, but for chats: a cached description is used first,
     * otherwise an analysis registered on the activity runs. Errors and missing results fall back
     * to an empty description. Results go into the same cache, so a page analysed for one target
     * is reused by the others.
     */
    static void toWeiXiFriendAndAnlysis(BrowserActivity activity, String title, String description, String url) {

        if (cache.get(url) != null) {
            toWeiXiFriend(activity, title, cache.get(url).description, url);
        } else {
            activity.addSubscribe(new NetWorm().anliysis(url).subscribe(new Subscriber<LinkMessage>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    toWeiXiFriend(activity, title, "", url);
                }

                @Override
                public void onNext(LinkMessage anlysisResult) {
                    if (anlysisResult != null) {
                        cache.put(url, anlysisResult);
                        if (anlysisResult.description != null) {
                            toWeiXiFriend(activity, title, anlysisResult.description, url);
                        } else {
                            toWeiXiFriend(activity, title, "", url);
                        }
                    } else {
                        toWeiXiFriend(activity, title, "", url);
                    }
                }
            }));

        }
    }


    /**
     * Opens the circle composer with the analysed LinkMessage under the extra key linkMessage. The
     * circle path of transferLinkMessageToForward uses share_data with a LinkMessageBody instead,
     * so the composer receives different payload keys depending on which helper opened it.
     */
    static void toSimbaCircle(BrowserActivity activity,LinkMessage linkMessage){
        Intent intent = new Intent(activity, ActivityCreateBase.class);
        intent.putExtra("linkMessage", linkMessage);
        intent.setType("share_link");
        activity.startActivity(intent);
    }
}
