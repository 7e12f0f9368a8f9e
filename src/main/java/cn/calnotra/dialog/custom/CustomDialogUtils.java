/*
 * Shows two ready-made error dialogs built with TextDialogBuilder, each appending the numeric
 * error code in parentheses to a message taken from resources. One offers cancel and a button that
 * calls NetWorkUtils.settingNetWork; the other has a single OK button. Each call builds and shows
 * a new dialog, and each of its buttons dismisses it.
 */
package cn.calnotra.dialog.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import cn.calnotra.util.NetWorkUtils;

import com.simba.dialog.R;

/**
 * 类描述：自定义Dialog窗
 */
public class CustomDialogUtils {
    
    public static void showNetWorkUselessDialog(final Context context, int errcode) {
        final TextDialogBuilder netWorkUselessDialog = new TextDialogBuilder(context);
        // With errcode -1 the text ends in "(-1)". The message strings come from
        // com.simba.dialog.R, while the button labels and the bar color come from the app's own R.
        netWorkUselessDialog.withMessageText(context.getResources().getString(R.string.dialog_network_useless)+"("+errcode+")");
        netWorkUselessDialog.withMessageTextSize(16);
        netWorkUselessDialog.withMessageTextGravity(Gravity.CENTER);
        netWorkUselessDialog.setSystemBar(cn.taltafen.oapro.R.color.status_bar_gray);
        netWorkUselessDialog.withButton1Text(context.getResources().getString(cn.taltafen.oapro.R.string.dialog_cancel));
        netWorkUselessDialog.withButton2Text("设置网络");
        netWorkUselessDialog.withButton2TextColor(Color.parseColor("#008ce9"));
        netWorkUselessDialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netWorkUselessDialog.dismiss();
            }
        });
        netWorkUselessDialog.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only after handing the same context to NetWorkUtils.settingNetWork.
                NetWorkUtils.settingNetWork(context);
                netWorkUselessDialog.dismiss();
            }
        });
        netWorkUselessDialog.show();
    }
    
    
    
    public static void showNetworkAbnormalDialog(final Context context, int errcode) {
    	final TextDialogBuilder netWorkAbnormalDialog = new TextDialogBuilder(context);
    	netWorkAbnormalDialog.withMessageText(context.getResources().getString(R.string.dialog_network_abnormal)+"("+errcode+")");
    	netWorkAbnormalDialog.withMessageTextSize(16);	
    	netWorkAbnormalDialog.withMessageTextGravity(Gravity.CENTER);
    	netWorkAbnormalDialog.setSystemBar(cn.taltafen.oapro.R.color.status_bar_gray);
    	netWorkAbnormalDialog.withButton1Text(context.getResources().getString(cn.taltafen.oapro.R.string.dialog_ok));
    	// Only button 1 is configured here, so this dialog offers just the one confirming action.
    	netWorkAbnormalDialog.withButton1TextColor(Color.parseColor("#008CE9"));
    	netWorkAbnormalDialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	netWorkAbnormalDialog.dismiss();
            }
        });
    	netWorkAbnormalDialog.show();
    }
}
