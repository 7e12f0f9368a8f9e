/*
 * Shows a centred dialog whose seek bar sets the playback volume of an RtmpView. The title comes
 * from the constructor or from setVolumeTitle. Each time the dialog starts, the seek bar is loaded
 * with the view's stored volume. Every progress change goes back to the player through SetVolume
 * and to its volume field. Touches on the content layout are consumed there, and a finger lifted
 * anywhere else closes the dialog and re-enables a TrafficEmergencyActivity host's UI.
 */
package cn.calnotra.trafficemergency.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.trafficemergency.TrafficEmergencyActivity;

import com.belnovik.av.RtmpView;

public class TrafficVolumeDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

    private LinearLayout trafficVolumeLayout;
    private TextView trafficVolumeTitle;
    private SeekBar trafficVolumeSeekBar;

    private String title = "";
    private Context context;

    private RtmpView rtmpView;

    public TrafficVolumeDialog(@NonNull Context context, String title,RtmpView rtmpView) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setBackgroundDrawableResource(R.color.trans);

            WindowManager.LayoutParams wl = window.getAttributes();
            wl.alpha = 1.0f;
            wl.dimAmount = 1.0f;
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        this.title = title;
        this.rtmpView = rtmpView;
        this.context = context;
    }

    /**
     * Before onCreate the TextView is still null, so only the field is set and onCreate applies it
     * later.
     */
    public void setVolumeTitle(String title) {
        this.title = title;
        if (trafficVolumeTitle != null) {
            trafficVolumeTitle.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_volume_dialog);

        trafficVolumeLayout = (LinearLayout) findViewById(R.id.traffic_volume_layout);
        trafficVolumeTitle = (TextView) findViewById(R.id.traffic_volume_title);
        trafficVolumeSeekBar = (SeekBar) findViewById(R.id.traffic_volume_seekbar);

        trafficVolumeTitle.setText(title);
        trafficVolumeSeekBar.setOnSeekBarChangeListener(this);

        // 拦截内容区域的触摸，避免触发对话框的关闭
        trafficVolumeLayout.setOnTouchListener((v, e) -> {
            return true;
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (rtmpView != null) {
            // The listener is already attached, so a changed value here fires onProgressChanged
            // with fromUser false, which writes the same volume back to the view.
            trafficVolumeSeekBar.setProgress(rtmpView.volume);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (rtmpView != null) {
            rtmpView.SetVolume(progress);
            rtmpView.volume = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only touches that no view consumed reach here; touches on the content layout are swallowed
     * by its listener. Returning true consumes every event, and only ACTION_UP closes the dialog.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                dismiss();
                if (context instanceof TrafficEmergencyActivity) {
                    ((TrafficEmergencyActivity) context).controllUI(true);
                }
                break;
        }

        return true;
    }
}
