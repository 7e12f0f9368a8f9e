/*
 * Shows a waiting dialog with a looping animation and a message that embeds the given phone
 * number. The number and the full message are passed to UIHelper.setFilterStr together with
 * contenttv; setContent can later replace the text.
 */
package cn.calnotra.activitys.newteleconference.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.util.UIHelper;

public class AnimationDialog extends Dialog {

  private TextView contenttv;

   public AnimationDialog(Context context,String phoneNum){
	  super(context, R.style.mydialog);	  
	  View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_phone_coming,null);
	  // This title id comes from a different R class than the layout's own ids, so the layout must
	  // contain a view with that id or contenttv is null.
	  contenttv = (TextView) inflate.findViewById(pro.simba.imsdk.R.id.title);
	  setContentView(inflate);
	  ImageView iv = (ImageView) inflate.findViewById(R.id.tmDialogNoticePhone_iv);
	  iv.setImageResource(R.drawable.listanim_waitphone);
	  // The cast relies on listanim_waitphone being an animation drawable; any other drawable type
	  // throws ClassCastException here.
	  AnimationDrawable ad=(AnimationDrawable)iv.getDrawable();
	  // The animation starts in the constructor, before the dialog is shown.
	  ad.start();
	  String content = "你将收到来自"+phoneNum+"的免费电话，接听后等待其他人进入会议...";
	  UIHelper.setFilterStr(contenttv,phoneNum,content);
  } 
  /**
   * Overwrites whatever text setFilterStr applied to the title view.
   */
  public void setContent(String content) {
	  contenttv.setText(content);
  }
}
