/*
 * Offers two ways to let the user pick a remote video resolution: an inline panel whose radio
 * buttons report the choice and then hide the panel, and a dialog whose radio buttons report the
 * choice and whose checkbox reports whether parameters should be shown. Both paths look up the
 * same five radio-button ids. Both report results only through OnVideoSetListener, passing one of
 * the Resolution_ constants unchanged. The class holds no state of its own; callers own the panel
 * view and the listener.
 */
package cn.calnotra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;

import cn.taltafen.oapro.R;
import cn.calnotra.dialog.custom.IDialogListener;
import cn.calnotra.dialog.custom.TextDialogBuilder;

public class VideoCallDialog {
	
	/**
	 * Resolution_auto is zero; the other four values are passed to onSelectResolution as they are,
	 * so the receiver decides what they mean.
	 */
	public final static int Resolution_auto = 0;//0x00000000
	public final static int Resolution_240 = 0x14000F0;
	public final static int Resolution_480 = 0x28001E0;
	public final static int Resolution_720 = 0x50002D0;
	public final static int Resolution_1080 = 0x7800438;
	
    /**
     * Receives results from both the panel and the dialog; onShowParam is fired only by the
     * dialog's checkbox.
     */
    public interface OnVideoSetListener {
        public void onShowParam(boolean showParam);
        public void onSelectResolution(final int resolution);
    }
    
    /**
     * Wires the five radio buttons in panel, then makes it visible, so no choice can be made
     * before its listener is in place. Calling again replaces the earlier listeners, because each
     * button holds only one. panel must contain all five ids; otherwise the first
     * setOnCheckedChangeListener throws a NullPointerException.
     */
    public static void showSetPanel(final View panel,final OnVideoSetListener onVideoSetListener){
    	RadioButton rbtn_auto = (RadioButton)panel.findViewById(R.id.dialog_videoset_rbtn_auto);
    	RadioButton rbtn_1080 = (RadioButton)panel.findViewById(R.id.dialog_videoset_rbtn_1080);
    	RadioButton rbtn_240 = (RadioButton)panel.findViewById(R.id.dialog_videoset_rbtn_240);
    	RadioButton rbtn_480 = (RadioButton)panel.findViewById(R.id.dialog_videoset_rbtn_480);
    	RadioButton rbtn_720 = (RadioButton)panel.findViewById(R.id.dialog_videoset_rbtn_720);
    	rbtn_auto.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a change to checked reports. Unchecking never sends a resolution, and
				// tapping a radio button that is already checked changes nothing, so it sends
				// nothing.
				if(isChecked){
					onVideoSetListener.onSelectResolution(Resolution_auto);
					// Hiding right after the callback closes the panel on each selection, so the
					// user makes one choice each time the panel is shown.
					panel.setVisibility(View.GONE);
				}
			}
		});
    	rbtn_1080.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					onVideoSetListener.onSelectResolution(Resolution_1080);
					panel.setVisibility(View.GONE);
				}
			}
		});
    	rbtn_240.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					onVideoSetListener.onSelectResolution(Resolution_240);
					panel.setVisibility(View.GONE);
				}
			}
		});
    	rbtn_480.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					onVideoSetListener.onSelectResolution(Resolution_480);
					panel.setVisibility(View.GONE);
				}
			}
		});
    	rbtn_720.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					onVideoSetListener.onSelectResolution(Resolution_720);
					panel.setVisibility(View.GONE);
				}
			}
		});
    	panel.setVisibility(View.VISIBLE);
    }
    
    /**
     * Null-safe hide, usable even if the panel was never shown.
     */
    public static void closeSetPanel(final View panel){
    	if(panel != null){
    		panel.setVisibility(View.GONE);
    	}
    }

	/**
	 * 设置高清模式dialog
	 */
	private static Dialog createDialogSet(final Context context,
			final OnVideoSetListener onVideoSetListener){
		// The builder is itself the Dialog returned below, and its custom layout supplies the same
		// radio-button ids as the panel.
		final TextDialogBuilder builder = new TextDialogBuilder(context);
		builder.withTitle("远端画面模式");
		builder.setCustomView(R.layout.dialog_videoset);
		RadioButton rbtn_auto = (RadioButton)builder.mDialogView.findViewById(R.id.dialog_videoset_rbtn_auto);
		RadioButton rbtn_1080 = (RadioButton)builder.mDialogView.findViewById(R.id.dialog_videoset_rbtn_1080);
		RadioButton rbtn_240 = (RadioButton)builder.mDialogView.findViewById(R.id.dialog_videoset_rbtn_240);
		RadioButton rbtn_480 = (RadioButton)builder.mDialogView.findViewById(R.id.dialog_videoset_rbtn_480);
		RadioButton rbtn_720 = (RadioButton)builder.mDialogView.findViewById(R.id.dialog_videoset_rbtn_720);
		CheckBox cbox = (CheckBox)builder.mDialogView.findViewById(R.id.dialog_videoset_cbox);
		// Forwards both checked and unchecked states, unlike the radio buttons, so the listener
		// sees every toggle.
		cbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onVideoSetListener.onShowParam(isChecked);
			}
		});
		rbtn_auto.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unlike the panel version, a selection here leaves the dialog open, so several
				// choices in a row each reach the listener.
				if(isChecked){
					onVideoSetListener.onSelectResolution(Resolution_auto);
				}
			}
		});
		rbtn_1080.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					onVideoSetListener.onSelectResolution(Resolution_1080);
				}
			}
		});
		rbtn_240.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					onVideoSetListener.onSelectResolution(Resolution_240);
				}
			}
		});
		rbtn_480.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					onVideoSetListener.onSelectResolution(Resolution_480);
				}
			}
		});
		rbtn_720.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					onVideoSetListener.onSelectResolution(Resolution_720);
				}
			}
		});
		builder.setOnClickDialogListener(new IDialogListener() {
			
			@Override
			public void onConfirm() {
				
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		builder.show();
		return builder;
	}
}
