/*
 * Checks runtime permissions and shows dialogs that ask the user to grant a permission in system
 * settings. The check methods use the given Context, or SimbaApplication.mContext when it is null,
 * and show a dialog only when the caller passed a real context. The dialog methods build a
 * TextDialogBuilder. Those with a settings button call gotoPermission, which picks a ROM-specific
 * permission screen and otherwise opens the standard app details page from
 * getAppDetailSettingIntent. Many messages and intents read SimbaApplication.mContext, so the
 * application must have set it before these methods run.
 */
package cn.calnotra.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.view.View;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.dialog.custom.TextDialogBuilder;

import com.simba.push.AndroidRomUtil;
import com.simba.push.BuildProperties;

import java.io.IOException;

import pro.simba.imsdk.R;

/**
 * 权限申请
 */
public class PermissionUtil {

    /**
     * 电话权限
     */
    public static final String PERMISSION_CALL_PHONE="android.permission.CALL_PHONE";

    public static final String PERMISSION_WRITE_CALL_LOG="android.permission.WRITE_CALL_LOG";

    public static final String PERMISSION_READ_CALL_LOG = "android.permission.READ_CALL_LOG";

    public static final String PERMISSION_SEND_SMS="android.permission.SEND_SMS";

    /**
     * 相机权限
     */
    public static final String PERMISSION_CAMERA="android.permission.CAMERA";

    /**
     * WRITE_CONTACTS
     */
    public static final String PERMISSION_WRITE_CONTACTS="android.permission.WRITE_CONTACTS";

    /**
     * 传感器权限
     */
    public static final String PERMISSION_BODY_SENSORS="android.permission.BODY_SENSORS";

    public static final String PERMISSION_ACCESS_FINE_LOCATION="android.permission.ACCESS_FINE_LOCATION";

    public static final String PERMISSION_ACCESS_COARSE_LOCATION="android.permission.ACCESS_COARSE_LOCATION";


    /**
     * 联系人权限
     */
    public static final String PERMISSION_READ_CONTACTS="android.permission.READ_CONTACTS";

    /**
     * 麦克风权限
     */
    public static final String PERMISSION_RECORD_AUDIO="android.permission.RECORD_AUDIO";

    /**
     * 存储空间
     */
    public static final String WRITE_AND_READ_EXTERNAL_STORAGE="存储空间";
    public static final String PERMISSION_READ_EXTERNAL_STORAGE="android.permission.READ_EXTERNAL_STORAGE";

    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE="android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * 判断是否通话记录已开启
     */
    public static boolean checkCallLogPermission(Context context,boolean showDailog){
        // Starts false, so a denied permission or any exception in the try block both give false.
        boolean isGranted=false;

        try {
            // When context is null, only the check uses the application context. The dialog below
            // still needs the caller's own context.
            Context ctx=null;
            if(context!=null){
                ctx=context;
            }else{
                ctx= SimbaApplication.mContext;
            }
            // checkCallingOrSelfPermission reports the app's own grant when it is not handling an
            // IPC call.
            int r_code = ctx.checkCallingOrSelfPermission(PERMISSION_READ_CALL_LOG);
            if (r_code == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;

            }else{
                // Prompts only when asked to and when the caller supplied a context. With the
                // application-context fallback, no dialog is shown.
                if(showDailog&&context!=null){
                    showDialog(ctx,getContentCalllogPermission());
                }
            }

        } catch (Exception e) {
            // If both context and SimbaApplication.mContext are null, the NullPointerException
            // ends up here and the method returns false.
            e.printStackTrace();
        }

        return isGranted;
    }

    /**
     * 判断是否通讯录可读
     */
    public static boolean checkContactPermission(Context context,boolean showDailog){
        // Defaults to false for the denied case and for the case with no usable context.
        boolean isGranted=false;

        Context ctx=null;
        if(context!=null){
            ctx=context;
        }else{
            ctx= SimbaApplication.mContext;
        }
        // Here a null ctx is guarded rather than caught. With no context at all, the result is
        // false and no dialog appears.
        if(ctx!=null) {
            int r_code = ctx.checkCallingOrSelfPermission(PERMISSION_READ_CONTACTS);
            if (r_code == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;

            } else {
                if (showDailog && context != null) {
                    showDialog(ctx, getContentContactPermission());
                }
            }
        }
        return isGranted;
    }

    public static void showDialogCameraFalse(Context context){
        // The app name comes from the application context's resources, while the dialog is shown
        // on the context passed in.
        showDialog(context,"无法获取摄像头数据,请在手机应用权限管理中打开"+SimbaApplication.mContext.getString(R.string.app_name)+"的摄像头权限。");
    }

    private static String getContentCalllogPermission() {
        // Builds the call log denial message with the app name from the application context.
        return "无法获取手机中的通话记录,请在应用权限管理中允许"+SimbaApplication.mContext.getString(R.string.app_name)+"读取通话记录。";
    }

    public static String getContentContactPermission(){
        return "无法获取手机中联系人,请在应用权限管理中允许"
                +SimbaApplication.mContext.getString(R.string.app_name)+"读取联系人信息。";
    }


    /**
     * One-button info dialog whose button only dismisses it. builder is final so the click
     * listener can dismiss the same dialog.
     */
    public static void showDialog(Context context,String content){
        final TextDialogBuilder builder=new TextDialogBuilder(context);
        builder.withTitle("提示");
        builder.withMessageText(content);
        builder.withButton1Text("我知道了");
        builder.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                builder.dismiss();
            }
        });
        builder.show();
    }


    /**
     * 显示麦克风没声音提示框
     */
    public static void showAudioPermissionDialog(final Context context) {
        final TextDialogBuilder builder=new TextDialogBuilder(context);
        builder.withTitle("麦克风没有声音");
        builder.withMessageText(String.format("请打开手机设置中%s的录音权限",context.getString(R.string.app_name)));
        builder.withButton1Text(cn.taltafen.oapro.R.string.cancel);
        builder.withButton2Text(cn.taltafen.oapro.R.string.immediately_set);
        // Back and outside touches cannot dismiss it, so the user must press cancel or go to
        // settings.
        builder.isCancelableOnTouchOutside(false).isCancelable(false);
        builder.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                builder.dismiss();

            }
        });
        builder.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the settings screen first, using this dialog's context, and then dismisses
                // the dialog.
                gotoPermission(context);
                builder.dismiss();

            }
        });
        builder.show();
    }

    /**
     * 跳转到对应手机的权限页面
     *
     * @param context
     */
    public static void gotoPermission(Context context) {
        // Exactly one branch runs. Each ROM-specific helper falls back to the standard app details
        // page if its own screen cannot be started.
        if (AndroidRomUtil.isMIUI()) {
            gotoMiuiPermission(context);//小米
        } else if (isEMUI()) {
            gotoHuaweiPermission(context);//华为
        } else if (AndroidRomUtil.isFlyme()) {
            gotoMeizuPermission(context);//魅族
        } else {
            // getAppDetailSettingIntent sets FLAG_ACTIVITY_NEW_TASK, so this branch also works
            // with a non-Activity context.
            context.startActivity(getAppDetailSettingIntent());//原生
        }
    }

    /**
     * Detects the ROM from a system build property and returns true only if that property exists.
     * An IOException while reading it counts as false, and any other throwable is rethrown
     * unchanged.
     */
    public static boolean isEMUI() {
        boolean emui = false;
        try {
            if (BuildProperties.newInstance().getProperty("ro.build.hw_emui_api_level", null) != null) {
                emui = true;
            }
        } catch (IOException e) {

        } catch (Throwable r) {
            throw r;
        }
        return emui;
    }

    private static void gotoMiuiPermission(Context context) {
        // Targets a ROM permission editor by explicit component and passes this app's package
        // name, read from the application context, as an extra.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        ComponentName componentName = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.setComponent(componentName);
        intent.putExtra("extra_pkgname", SimbaApplication.mContext.getPackageName());

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(getAppDetailSettingIntent());
        }
    }

    private static void gotoMeizuPermission(Context context) {
        // Sends a ROM security-app action. The package name extra here is a fixed string, not one
        // read from the context.
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", "cn.taltafen.oapro");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(getAppDetailSettingIntent());
        }
    }

    /**
     * 跳转到华为权限管理页面，打不开时退回应用详情页
     *
     * @param context
     */
    private static void gotoHuaweiPermission(Context context) {
        // Launches a ROM permission manager by explicit component with FLAG_ACTIVITY_NEW_TASK. Any
        // exception, including a missing component, falls back to the app details page.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(getAppDetailSettingIntent());

        }
    }

    /**
     * 系统应用详情设置页
     *
     * @return
     */
    private static Intent getAppDetailSettingIntent() {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets callers start this intent from any Context, not only an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two branches cover every API level. From API 9 it uses the public settings action
        // with a package: URI. Before that it uses the settings InstalledAppDetails activity with
        // the package name as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", SimbaApplication.mContext.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", SimbaApplication.mContext.getPackageName());
        }
        return intent;
    }

    public static void showCameraPermissionDialog(final Context context) {
        // Same non-cancelable two-button layout as showAudioPermissionDialog, but with no title
        // and a fixed message.
        final TextDialogBuilder builder=new TextDialogBuilder(context);
        builder.withMessageText("摄像头或录音权限未打开，请尝试在手机应用权限管理中打开权限");
        builder.withButton1Text(cn.taltafen.oapro.R.string.cancel);
        builder.withButton2Text(cn.taltafen.oapro.R.string.immediately_set);
        builder.isCancelableOnTouchOutside(false).isCancelable(false);
        builder.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                builder.dismiss();

            }
        });
        builder.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PermissionUtil.gotoPermission(context);
                builder.dismiss();

            }
        });
        builder.show();
    }

    public static void showCommonPermissionDialog(final Context context) {
        final TextDialogBuilder builder=new TextDialogBuilder(context);
        builder.withTitle("提示");
        // The %s is filled with the app name from the given context's resources.
        builder.withMessageText(String.format("请打开手机设置中%s的相应权限",context.getString(R.string.app_name)));
        builder.withButton1Text(cn.taltafen.oapro.R.string.cancel);
        builder.withButton2Text(cn.taltafen.oapro.R.string.immediately_set);
        builder.isCancelableOnTouchOutside(false).isCancelable(false);
        builder.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                builder.dismiss();

            }
        });
        builder.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PermissionUtil.gotoPermission(context);
                builder.dismiss();

            }
        });
        builder.show();
    }

    /**
     * Overload where content names the permission and fills the second %s after the app name. Only
     * a dismiss button is offered, and default cancel behaviour is left as it is.
     */
    public static void showCommonPermissionDialog(final Context context,String content) {
        final TextDialogBuilder builder=new TextDialogBuilder(context);
        builder.withTitle("权限申请");
        builder.withMessageText(String.format("请打开手机设置中%s的%s权限",context.getString(R.string.app_name),content));
        builder.withButton1Text("我知道了");
        builder.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                builder.dismiss();

            }
        });
        builder.show();
    }


    /**
     * Prompt that ends the Activity whichever button is pressed. The first button dismisses and
     * finishes it. The second opens permission settings, finishes it, dismisses the dialog and
     * calls UIHelper.exit. Returns the builder itself as the Dialog, so the caller holds the same
     * object that is showing.
     */
    public static Dialog showWritePermissionDialog(final Activity context,String content) {
        final TextDialogBuilder builder=new TextDialogBuilder(context);
        builder.withTitle("权限申请");
        // The app name fills the first and third %s, and content fills the second.
        builder.withMessageText(String.format("在设置-应用-%s-权限中开启%s权限,以正常使用%s功能",context.getString(R.string.app_name),content,context.getString(R.string.app_name)));
        builder.withButton1Text("我知道了");
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.withButton2Text(cn.taltafen.oapro.R.string.immediately_set);
        builder.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The try stops an exception from dismiss or finish from escaping the click
                // handler.
                try {
                    builder.dismiss();
                    context.finish();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        builder.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PermissionUtil.gotoPermission(context);
                context.finish();
                builder.dismiss();
                UIHelper.exit();

            }
        });
        builder.show();

        return builder;
    }



    /**
     * 判断是否已经获取授权
     */
    public static boolean selfPermissionGranted(Context context, String... permissions) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;

        // Below API 23, permissions are granted at install time, so result stays true. With no
        // permissions passed it also stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int targetSdkVersion = getTargetSdkVersion(context);
            // For apps targeting below API 23, PermissionChecker also checks app ops, so a
            // permission the user revoked in settings reads as denied.
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                for (String permission:permissions){
                    // Returns at the first denied permission. For example, CAMERA granted and
                    // RECORD_AUDIO denied gives false, and later entries are not checked.
                    result = context.checkSelfPermission(permission)== PackageManager.PERMISSION_GRANTED;
                    if(!result)
                    {
                        return false;
                    }
                }
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                for (String permission:permissions){
                    result = PermissionChecker.checkSelfPermission(context, permission)
                            == PackageManager.PERMISSION_GRANTED;
                    if(!result)
                    {
                        return false;
                    }
                }

            }
        }

        return result;
    }

    public static int getTargetSdkVersion(Context context) {
        // 1 is the fallback when the package lookup fails, which sends selfPermissionGranted down
        // its PermissionChecker path.
        int targetSdkVersion = 1;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }


}
