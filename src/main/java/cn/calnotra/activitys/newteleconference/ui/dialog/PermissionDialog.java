/*
 * Shows a dialog saying a permission is missing; tapping the open text closes the dialog and calls
 * SettingsCompat.manageDrawOverlays with the constructor's context to open the overlay permission
 * setting.
 */
package cn.calnotra.activitys.newteleconference.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.taltafen.oapro.R;

import com.tbruyelle.rxpermissions.SettingsCompat;

public class PermissionDialog extends Dialog{
    public PermissionDialog(Context context){
        super(context,R.style.mydialog);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_no_permission,null);
        setContentView(inflate);
        TextView openText = (TextView) inflate.findViewById(R.id.open);
        openText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the settings screen is opened, so it is gone when
                // the user returns.
                dismiss();
                SettingsCompat.manageDrawOverlays(context);
            }
        });
    }
}
