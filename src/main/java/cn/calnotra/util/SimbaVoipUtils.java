/*
 * Starts outgoing voice and video calls through the shared Phone line state, and builds the
 * intents that reopen the call screens from notifications. startCall checks the number, the
 * network and registration, hands off to the existing call screen if a line is already busy, and
 * otherwise resets the line state, sets the callee number and name, and opens CallingActivity or
 * VideoActivity. It also opens the system dialer and SMS composer, picks the VoIP proxy and STUN
 * addresses from a chain of sources, and sets the signal-quality icon. Toasts go through toastMsg,
 * so they can be raised from any thread.
 */
package cn.calnotra.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.call.CallingActivity;
import cn.calnotra.activitys.call.IncomingActivity;
import cn.calnotra.activitys.sip.VideoActivity;
import cn.calnotra.application.LoginAdressTool;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.db.SystemContactDBHelper;
import cn.calnotra.im.constant.AotImUrlConstant;

import com.belnovik.Phone;
import com.easyandroidanimations.library.BlinkAnimation;
import com.mitatec.SiphoneOperater;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import pro.simba.utils.ConfigManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SimbaVoipUtils {
    /**
     * Only the voice path records the callee's simbaid on the Phone singleton before the shared
     * checks run; the video entry point leaves currentCallSimbaid as it was.
     */
    public static void startCall(String name, String phoneNum, long simbaid , Context ctx){
        Phone.getInstanceOpt().currentCallSimbaid = simbaid;
        startCall(name,phoneNum,ctx,false);
    }

    public static void startVideoCall(String name, String phoneNum, Context ctx){
        startCall(name,phoneNum,ctx,true);
    }

    /**
     * Used as the onNext callback in toastMsg, so it always runs on the main thread.
     */
    static void showToast(String msg){
        ToastUtils.display(SimbaApplication.mContext,msg);
    }

    /**
     * The onError callback for toastMsg: a failure while showing the toast is printed and not
     * rethrown.
     */
    static void logError(Throwable throwable){
        throwable.printStackTrace();
    }

    /**
     * Wraps the message in an Observable and observes it on the main thread, so callers on worker
     * threads can show toasts without a Handler.
     */
    private static void toastMsg(String msg){
        Observable.just(msg)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimbaVoipUtils::showToast,SimbaVoipUtils::logError);
    }

    /**
     * 获取对方名称和电话号码，开始呼叫
     */
    private static void startCall(String name, String phoneNum, Context ctx, boolean isVideo) {
        // Rejects a number that is empty or longer than 24 characters before any call state is
        // touched; both cases show the same "no number" toast.
        if ((TextUtil.isEmpty(phoneNum) || phoneNum.length() > 24)) {
            toastMsg(SimbaApplication.mContext.getString(R.string.note_for_noNumber));
            return;
        }
        // After RegexUtils.removeNonNumber the number must still give at least one character; a
        // null or empty result gets the same toast as above.
        if (RegexUtils.removeNonNumber(phoneNum) == null || RegexUtils.removeNonNumber(phoneNum).length() < 1) {
            toastMsg(SimbaApplication.mContext.getString(R.string.note_for_noNumber));
            return;
        }
        // With no network the call is dropped with a toast and no state is changed.
        if (!NetWorkUtils.isAvailable(ctx)) {
            toastMsg("请检查网络连接");
            return;
        }
        // A regLine of 0 starts a re-registration, but the call goes on at once without waiting
        // for it to finish.
        if (Phone.getInstanceOpt().regLine == 0) {
            Phone.getInstanceOpt().reRegister();
        }
        // Only a line that has state and a non-zero number counts as busy. If it is talking, a
        // toast is shown and its screen is brought up. If it is calling out, the screen is brought
        // up with no toast. Either way no new call starts, and the screen chosen follows the busy
        // line's video mode, not isVideo.
        if (Phone.getInstanceOpt().getCurrentLineState() != null && Phone.getInstanceOpt().getCurrentLine() != 0) {
            //如果有电话进行中，提示
            if (Phone.getInstanceOpt().getCurrentLineState().isTalking()) {
                toastMsg("正在通话中");
                if (Phone.getInstanceOpt().isVideoMode(Phone.getInstanceOpt().currentLine)) {
                    goToVideoActivity(ctx);
                } else {
                    goToCallingActivity(ctx);
                }
                return;
            } else if (Phone.getInstanceOpt().getCurrentLineState().isCallouting()) {
                if (Phone.getInstanceOpt().isVideoMode(Phone.getInstanceOpt().currentLine)) {
                    goToVideoActivity(ctx);
                } else {
                    goToCallingActivity(ctx);
                }
                return;
            }
        }
        //给全局变量赋值被叫号码
        Phone.getInstanceOpt().getCurrentLineState().clearAllState();
        Phone.getInstanceOpt().getCurrentLineState().setCurrentPhoneNum(phoneNum);
        Phone.getInstanceOpt().getCurrentLineState().setCurrentPhoneUserName(name);
        // Runs after the name is stored, so it only replaces an empty name and leaves a given one
        // as it is.
        checkName(name,phoneNum);
        // The voice path turns speaker mode off and tags the intent with whichActivity
        // "DialActivity". The video path turns speaker mode on inside goToVideoActivityFromCall.
        if (!isVideo) {
            Intent callingIntent = new Intent(ctx, CallingActivity.class);
            // NEW_TASK is needed because ctx may not be an Activity. CLEAR_TOP together with
            // SINGLE_TOP reuses an existing CallingActivity and drops any screens above it.
            callingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            callingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            callingIntent.putExtra("whichActivity", "DialActivity");
            SiphoneOperater.setIsSpeakMode(false);
            ctx.startActivity(callingIntent);
        } else {
            goToVideoActivityFromCall(ctx);
        }
    }


    /**
     * Opens VideoActivity for an outgoing call (call_from "call", isIncoming false) with speaker
     * mode on. It uses the same flag set as the voice path, so an existing instance is reused.
     */
    public static void goToVideoActivityFromCall(Context ctx){
        Intent videoInt = new Intent(ctx, VideoActivity.class);
        videoInt.putExtra("call_from", "call");
        videoInt.putExtra("isIncoming", false);
        videoInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        videoInt.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        videoInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SiphoneOperater.setIsSpeakMode(true);
        ctx.startActivity(videoInt);
    }

    /**
     * Fills in a display name only when none was given. An 8-character number that
     * UserCacheManager knows as a user takes the cached user name. Any other number is looked up
     * in the system contacts, and if that finds nothing the number itself becomes the name. So an
     * unknown 11-digit number is shown as those 11 digits.
     */
    private static void checkName(String name,String phoneNum){
        if(TextUtil.isEmpty(name)){
            if(phoneNum.length() == 8 && UserCacheManager.getInstance().isUserNumber(phoneNum)){
                String username = UserCacheManager.getInstance().getUserNameBySimbaId(phoneNum);
                Phone.getInstanceOpt().getCurrentLineState().setCurrentPhoneUserName(username);
            }else{
                String username = SystemContactDBHelper.searchContactNameByNumber(phoneNum);
                if(TextUtil.isEmpty(username)){
                    Phone.getInstanceOpt().getCurrentLineState().setCurrentPhoneUserName(phoneNum);
                }else{
                    Phone.getInstanceOpt().getCurrentLineState().setCurrentPhoneUserName(username);
                }
            }
        }

    }

    /**
     * Brings the voice call screen back without CLEAR_TOP or extras, so its current state is kept.
     * A null context is ignored.
     */
    public static void goToCallingActivity(Context ctx) {
        if (ctx != null) {
            Intent callingIntent = new Intent(ctx, CallingActivity.class);
            callingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ctx.startActivity(callingIntent);
        }
    }

    /**
     * Same as goToCallingActivity, but for VideoActivity, marked as not incoming.
     */
    public static void goToVideoActivity(Context ctx) {
        if (ctx != null) {
            Intent videoInt = new Intent(ctx, VideoActivity.class);
            videoInt.putExtra("isIncoming", false);
            videoInt.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            videoInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(videoInt);
        }
    }

    /**
     * 获取notification回跳到calling界面的intent
     */
    public static Intent getCallingActIntentForNoti() {
        // Built on the application context for a notification PendingIntent. ACTION_MAIN with
        // CATEGORY_LAUNCHER, plus SINGLE_TOP, makes a tap return to the existing screen rather
        // than stacking a new one.
        Intent notificationIntent = new Intent(SimbaApplication.mContext, CallingActivity.class);
        notificationIntent.putExtra("whichActivity", "notifivation");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//如果堆栈中有该实例，则会将该实例直接拿出来用
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return notificationIntent;
    }

    public static Intent getVideoActIntentForNoti() {
        // Video counterpart of the calling intent, marked call_from "noti" and not incoming.
        Intent notificationIntent = new Intent(SimbaApplication.mContext, VideoActivity.class);
        notificationIntent.putExtra("call_from", "noti");
        notificationIntent.putExtra("isIncoming", false);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//如果堆栈中有该实例，则会将该实例直接拿出来用
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return notificationIntent;
    }

    /**
     * 获取notification回跳到incoming界面的intent
     */
    public static Intent getIncomingActIntentForNoti() {
        // For an incoming call the tag is FROM "NOTI", and BROUGHT_TO_FRONT is used in place of
        // the launcher action and category the outgoing intents use.
        Intent notificationIntent = new Intent(SimbaApplication.mContext, IncomingActivity.class);
        notificationIntent.putExtra("FROM", "NOTI");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//如果堆栈中有该实例，则会将该实例直接拿出来用
        return notificationIntent;
    }

    public static Intent getIncomingActIntentForNoti_video() {
        // Incoming video has no separate screen: it reuses VideoActivity with isIncoming true.
        Intent notificationIntent = new Intent(SimbaApplication.mContext, VideoActivity.class);
        notificationIntent.putExtra("call_from", "noti");
        notificationIntent.putExtra("isIncoming", true);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//如果堆栈中有该实例，则会将该实例直接拿出来用
        return notificationIntent;
    }

    /**
     * 打开系统电话播号界面
     */
    public static void startSystemCall(String phoneNum, Context ctx) {
        // ACTION_DIAL only opens the dialer prefilled with the number; the user still has to press
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * True when at least one activity can handle the intent; a null result list counts as false.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return list != null ? list.size() > 0 : false;
    }

    /**
     * 发送Sms短信
     */
    public static void sendSMS(final Context context, final String msg, final String number) {
        // context must be an Activity, because the cast fails for any other Context. The result of
        // the permission request arrives in the first Action1.
        RxPermissions rxPermissions = new RxPermissions((Activity) context);
        rxPermissions.request(Manifest.permission.SEND_SMS)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // On grant, the system SMS composer opens prefilled with msg, and a
                        // failure to start it is logged and shown as a toast. On denial a
                        // permission dialog is shown instead.
                        if (aBoolean) {
                            try {
                                Uri smsToUri = Uri.parse("smsto:" + number);
                                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                                //设置一个默认的消息内容
                                intent.putExtra("sms_body", msg);
                                context.startActivity(intent);
                            } catch (Exception | Error e) {
                                logError(e);
                                toastMsg("无法打开短信应用");
                            }
                        } else {
                            PermissionUtil.showCommonPermissionDialog(context);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors from the permission request itself are only printed, with no dialog
                    // or toast.
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });


    }

    private static boolean isTabletDevice(Context ctx) {
        TelephonyManager telephony = (TelephonyManager)
                ctx.getSystemService(Context.TELEPHONY_SERVICE);
        int type = telephony.getPhoneType();
        if (type == TelephonyManager.PHONE_TYPE_NONE) {
            // 平板
            return true;
        } else {
            // 手机
            return false;
        }
    }

    /**
     * Tries the address from the login tool first, then the logged-in config, then the
     * not-logged-in config, each keyed by VOIP_ADDR. If all three are empty, the last (empty)
     * result is returned.
     */
    public static String getVoipProxy(){
        String proxy = LoginAdressTool.getVoipLoginAddr();
        if(TextUtil.isEmpty(proxy)){
            proxy = ConfigManager.getInstance().searchLoginConfigByUrlType(AotImUrlConstant.VOIP_ADDR, SimbaApplication.mContext);
            if (TextUtil.isEmpty(proxy)) {
                proxy = ConfigManager.getInstance().searchNoLoginConfigByUrlType(AotImUrlConstant.VOIP_ADDR, SimbaApplication.mContext);
            }
        }
        return proxy;
    }

    /**
     * Same three-step fallback as getVoipProxy, keyed by STUN_ADDR.
     */
    public static String getStun(){
        String stun = LoginAdressTool.getStunAddr();
        if(TextUtil.isEmpty(stun)){
            stun = ConfigManager.getInstance().searchLoginConfigByUrlType(AotImUrlConstant.STUN_ADDR, SimbaApplication.mContext);
            if (TextUtil.isEmpty(stun)) {
                stun = ConfigManager.getInstance().searchNoLoginConfigByUrlType(AotImUrlConstant.STUN_ADDR, SimbaApplication.mContext);
            }
        }
        return stun;
    }

    /**
     * Levels 0 to 2 set the icon and make it blink, and levels 3 to 5 only set the icon. Any other
     * value leaves the image unchanged.
     */
    public static void setSiphoneQuality(ImageView viewTarget,int lever){
        switch(lever){
            case 0:
                viewTarget.setImageResource(R.drawable.nav_signal_0);
                flashImage(viewTarget);
                break;
            case 1:
                viewTarget.setImageResource(R.drawable.nav_signal_1);
                flashImage(viewTarget);
                break;
            case 2:
                viewTarget.setImageResource(R.drawable.nav_signal_2);
                flashImage(viewTarget);
                break;
            case 3:
                viewTarget.setImageResource(R.drawable.nav_signal_3);
                break;
            case 4:
                viewTarget.setImageResource(R.drawable.nav_signal_4);
                break;
            case 5:
                viewTarget.setImageResource(R.drawable.nav_signal_5);
                break;
        }
    }

    /**
     * Each call makes a new BlinkAnimation, so a quick run of weak-signal updates starts
     * overlapping blinks.
     */
    private static void flashImage(ImageView viewTarget){
        BlinkAnimation animation = new BlinkAnimation(viewTarget);
        animation.animate();
    }


}
