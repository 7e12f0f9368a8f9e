/*
 * Static factories for organisation prompts. Four of them build a TextDialogBuilder with a message
 * and button texts, wire its buttons, call show() and return it. The member-deletion prompt comes
 * from DialogUtil.showCancelOrOkDialog and is set not cancelable before it is returned. Each
 * TextDialogBuilder button handler dismisses its dialog before acting. The follow-up then goes to
 * the activity or the caller's listener: finishing, going back, reporting the choice or opening
 * the authentication screen.
 */
package cn.calnotra.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.MobileAuthenticationActivity;
import cn.calnotra.activitys.org.AddMemberByContactActivity;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.util.DialogUtil;

public class DialogToolOrg
{
    /**
     * The message embeds the count and node name; for example, 3 and "Sales" give
     * "您已经成功添加了3名成员到[Sales]，…". The builder is set with isCancelable(false) and
     * isCancelableOnTouchOutside(false). Button 1 finishes the activity and button 2 calls its
     * onBackPressed.
     */
    public static Dialog createDialogAddlistmemberSuccess(final AddMemberByContactActivity addContactAct,
            int numSuccess, String nodeName)
    {
        final TextDialogBuilder builder = new TextDialogBuilder(addContactAct);
        builder.withMessageText("您已经成功添加了" + numSuccess + "名成员到[" + nodeName
                + "]，系统已经为您发送了邀请短信给对方。");
        builder.withTitle("添加成员");
        builder.withButton1Text("返回");
        builder.withButton2Text("继续添加");
        builder.isCancelable(false);
        builder.isCancelableOnTouchOutside(false);

        builder.setButton1Click(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (builder != null)
                {
                    builder.dismiss();
                }
                addContactAct.finish();
            }
        });
        builder.setButton2Click(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (builder != null)
                {
                    builder.dismiss();
                }
                // Uses onBackPressed instead of finish, so the activity's own back handling
                // decides where "继续添加" leads.
                addContactAct.onBackPressed();
            }
        });

        builder.show();
        return builder;
    }

    /**
     * listener must not be null if button 1 is pressed, because onToMainActivity is called without
     * a check. Button 2 checks for null before calling reAddDepart. departName is inserted between
     * brackets in the message.
     */
    public static Dialog createDialogAddDepartSuccess(Activity activity, String departName,
            final CreateDepartSucceeListener listener)
    {
        final TextDialogBuilder builder = new TextDialogBuilder(activity);
        builder.withMessageText("您已经成功创建了部门[" + departName + "]。");
        builder.withTitle("创建部门");
        builder.withButton1Text("返回");
        builder.withButton2Text("继续添加");
        builder.isCancelable(false);
        builder.isCancelableOnTouchOutside(false);

        builder.setButton1Click(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (builder != null)
                {
                    builder.dismiss();
                }
                listener.onToMainActivity();
            }
        });
        builder.setButton2Click(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (builder != null)
                {
                    builder.dismiss();
                }
                if (listener != null)
                    listener.reAddDepart();
            }
        });

        builder.show();
        return builder;
    }

    /**
     * onClickOk must be non-null, because deleteMember is called from the OK click without a
     * check. setCancelable(false) is applied to the dialog DialogUtil returns.
     */
    public static Dialog createDialogDeleteMember(Context context,
            final OnClickDeleteMemberOkListener onClickOk, String name)
    {
        Dialog dlg = DialogUtil.showCancelOrOkDialog(context, "删除成员", "您将要删除[" + name + "]，该操作不可撤销，是否继续？",
                new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        onClickOk.deleteMember();
                    }
                });
        dlg.setCancelable(false);

        return dlg;
    }

    
    /**
     * Both buttons use the theme text colour. Button 2 closes the dialog and starts
     * MobileAuthenticationActivity from the given activity; button 1 only closes the dialog.
     */
    public static Dialog createDialogAuth(final Activity activity)
    {
    	final TextDialogBuilder builder = new TextDialogBuilder(activity);
    	builder.withMessageText("您还未进行用户认证，请点击\"用户认证\"进行认证");
    	builder.withButton1Text("取消");
    	int blue=activity.getResources().getColor(R.color.theme_text_color);
    	builder.withButton1TextColor(blue);
    	builder.withButton2TextColor(blue);
    	builder.withButton2Text("用户认证");
    	builder.isCancelable(false);
    	builder.isCancelableOnTouchOutside(false);
    	
    	builder.setButton1Click(new android.view.View.OnClickListener()
    	{
    		
    		@Override
    		public void onClick(View v)
    		{
    			if (builder != null)
    			{
    				builder.dismiss();
    			}
    			
    		}
    	});
    	builder.setButton2Click(new android.view.View.OnClickListener()
    	{
    		
    		@Override
    		public void onClick(View v)
    		{
    			if (builder != null)
    			{
    				builder.dismiss();
    			}
    			Intent i = new Intent(activity, MobileAuthenticationActivity.class);
    			activity.startActivity(i);
    		}
    	});
    	
    	builder.show();
    	return builder;
    }
    
    /**
     * A single-button notice. It is the only one here built with isCancelable(true), though still
     * with isCancelableOnTouchOutside(false). Its one button only closes it.
     */
    public static Dialog createDialogEOS(final Activity activity)
    {
    	final TextDialogBuilder builder = new TextDialogBuilder(activity);
    	builder.withMessageText("请进入web版的EOS管理后台，将创建者权限交给其他人后方可离开组织");
    	builder.withButton1Text("确定");
    	int blue=activity.getResources().getColor(R.color.theme_text_color);
    	builder.withButton1TextColor(blue);
    	builder.isCancelable(true);
    	builder.isCancelableOnTouchOutside(false);
    	
    	builder.setButton1Click(new android.view.View.OnClickListener()
    	{
    		
    		@Override
    		public void onClick(View v)
    		{
    			if (builder != null)
    			{
    				builder.dismiss();
    			}
    			
    		}
    	});
    	
    	builder.show();
    	return builder;
    }
    
    
    /**
     * Receives the confirmation from createDialogDeleteMember's OK button.
     */
    public interface OnClickDeleteMemberOkListener
    {
        public void deleteMember();
    }

    
    /**
     * reAddDepart backs the continue button and onToMainActivity backs the return button of
     * createDialogAddDepartSuccess.
     */
    public interface CreateDepartSucceeListener
    {
        public void reAddDepart();

        public void onToMainActivity();
    }

}
