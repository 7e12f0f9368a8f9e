/*
 * Shows Android toasts, short or long, from text or a string resource, optionally centred or built
 * from a custom layout. Each call stands alone and shares no state. Every variant does nothing
 * when the context is null, and the text variants also skip null or empty text.
 */
package cn.calnotra.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.taltafen.oapro.R;

public class ToastUtils {
    
    public static void display(Context context, String text) {
        if (!TextUtils.isEmpty(text) && context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
    
    public static void displayTimeLong(Context context, String text) {
        if (!TextUtils.isEmpty(text) && context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }
    
    public static void displayMind(Context context, String text) {
        if (!TextUtils.isEmpty(text) && context != null) {
            Toast mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }
    
    public static void displayTimeLong(Context context, int strId) {
        if (context != null) {
            try {
                // The lookup runs inside the try, so an unknown strId only prints a stack trace
                // and no toast appears.
                Toast.makeText(context, context.getResources().getString(strId),
                        Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void display(Context context, int strId) {
        if (context != null) {
            try {
                Toast.makeText(context, context.getResources().getString(strId),
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void displayInMid(Context context, String text) {
        if (!TextUtils.isEmpty(text) && context != null) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            // Gravity.CENTER with zero offsets replaces the platform's default toast position.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    
    public static void displayInMidLong(Context context, String text) {
        if (!TextUtils.isEmpty(text) && context != null) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    
    public static void displayCustomToast(Context context, String text, int gravity) {
        
        if (!TextUtils.isEmpty(text) && context != null) {
            // The layout is inflated without a parent and must contain custom_toast_text_tv,
            // otherwise setText fails on a missing view. The gravity comes from the caller, with
            // zero offsets and the short duration.
            View view = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null);
            TextView textTv = (TextView) view.findViewById(R.id.custom_toast_text_tv);
            textTv.setText(text);
            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setGravity(gravity, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
