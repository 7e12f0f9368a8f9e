/*
 * Shows the control actions available for one conference member and carries out the one tapped.
 * initData picks the action labels from the member's role and subscriber state, fills a
 * MemberControlAdapter and sets the header text. initEvent maps a tapped label to its action and
 * then closes the dialog. Most actions post a MemberStateEvent notice and send a command over
 * LongWebSocket. initData must run before initEvent, because the adapter that initEvent uses is
 * created in initData.
 */
package cn.calnotra.activitys.newteleconference.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.adapter.MemberControlAdapter;
import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.MemberStateEvent;
import cn.calnotra.activitys.newteleconference.manager.TmCurrnetStateNew;
import cn.calnotra.activitys.newteleconference.net.httpRequest.ConfHttpRequest;
import cn.calnotra.activitys.newteleconference.net.webSocket.LongWebSocket;
import cn.calnotra.dialog.SupportDialog;
import cn.calnotra.dialog.SyLinearLayoutManager;
import cn.calnotra.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewTmControlMenuDialog
  extends SupportDialog
{
  private Context mContext;

  private Button cancelBtn;
  private Button showNum;
  private RecyclerView lv;
  /**
   * The labels are both the shown text and the keys of the switch in initEvent, so any label
   * change must be made in both places.
   */
  private List<String> states;
  private MemberControlAdapter adapter;
  private MemberStateBean bean;

  public NewTmControlMenuDialog(Context context, MemberStateBean  memberStateBean)
  {
    super(context);
    this.mContext = context;
    this.bean = memberStateBean;
    states = new ArrayList<String>();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tm_dialog_choose_control);
    initComponent();
    initData();
    initEvent();
  }
  
  private void initComponent()
  {
	showNum = (Button) findViewById(R.id.tm_just_show_num);
    this.cancelBtn = ((Button)findViewById(R.id.tm_dialogChooseNum_btn_cancel));
    this.lv = ((RecyclerView)findViewById(R.id.tm_dialogChooseControl_lv_controls));
    // The RecyclerView needs a layout manager before the adapter set in initData can lay out any
    // rows.
    lv.setLayoutManager(new SyLinearLayoutManager(mContext));
  }
    
  private void initEvent()
  {
    adapter.setOnRecyclerViewItemClickListener((view,position)->{

          // A switch on a String matches with equals, so a label missing from these cases falls
          // through to the dismiss call.
          switch (adapter.getItem(position)){
              case "修改会议主题":
                  // The edit dialog starts with the current subject and passes back what the user
                  // typed.
                  DialogUtil.showEditDialog(mContext,  TmCurrnetStateNew.getInstance().getSubject(),content -> {
                      // Text over 20 characters is cut to its first 20; for example, a
                      // 25-character subject loses its last 5 characters before it is sent and
                      // cached.
                      if (content.length() > 20) {
                          content = content.substring(0, 20);
                      }
                      ConfHttpRequest.getInstance().changeTheme(TmCurrnetStateNew.getInstance().getCurrentTmId(), content);
                      TmCurrnetStateNew.getInstance().setSubject(content);
                  });
                  break;
              case "禁止发言":
                  // A local notice is posted before the socket command; forbiddenSpeak gets 1 to
                  // forbid and 0 to lift it, as the next case shows.
                  EventBus.getDefault().post(new MemberStateEvent(new MemberStateBean(bean.getMemberName()+"["+bean.getConfPhoneNum()+"]已禁言","",3,0)));
                  LongWebSocket.getInstance().forbiddenSpeak(1,bean.getConfPhoneNum());
                  break;
              case "取消禁止发言":
                  EventBus.getDefault().post(new MemberStateEvent(new MemberStateBean(bean.getMemberName()+"["+bean.getConfPhoneNum()+"]已取消禁言","",3,0)));
                  LongWebSocket.getInstance().forbiddenSpeak(0,bean.getConfPhoneNum());
                  break;
              case "静音":
                  EventBus.getDefault().post(new MemberStateEvent(new MemberStateBean(bean.getMemberName()+"["+bean.getConfPhoneNum()+"]已静音","",3,0)));
                  // mutePhones uses the same 1/0 flag as forbiddenSpeak: 1 mutes, 0 unmutes.
                  LongWebSocket.getInstance().mutePhones(1,bean.getConfPhoneNum());
                  break;
              case "取消静音":
                  EventBus.getDefault().post(new MemberStateEvent(new MemberStateBean(bean.getMemberName()+"["+bean.getConfPhoneNum()+"]已取消静音","",3,0)));
                  LongWebSocket.getInstance().mutePhones(0,bean.getConfPhoneNum());
                  break;
              case "请出会议":
                  // Removing a member and hanging up both send closePhones with the member's
                  // conference number.
                  LongWebSocket.getInstance().closePhones(bean.getConfPhoneNum());
                  break;
              case "邀请加入会议":
                  LongWebSocket.getInstance().callPhones(bean.getConfPhoneNum());
                  break;
              case "挂断":
                  LongWebSocket.getInstance().closePhones(bean.getConfPhoneNum());
                  break;
          }
          // Closes the menu after any tap, whether or not a case matched.
          dismiss();
     
        });
  }
  
  private void initData()
  {
	// Role 1 gets only the subject change. Otherwise state 2 offers hang up, state 6 offers both
	// undo actions, and states 3 and 7 offer an invite. Any other state offers toggles for
	// speaking and muting, and role 2 also gets removal in the last two branches; for example,
	// state 4 with role 2 gives undo-forbid, mute and remove.
	if(bean.getMemberRole()==1){
		states.add("修改会议主题");
	}else if(bean.getSubscriberState() == 2){
		states.add("挂断");
	}else if( bean.getSubscriberState() ==6) {
      states.add("取消禁止发言");
      states.add("取消静音");
      if(bean.getMemberRole()==2)
		states.add("请出会议");
    }else if(bean.getSubscriberState() ==3 || bean.getSubscriberState() ==7){
      states.add("邀请加入会议");
    }else{
      if(bean.getSubscriberState() ==4){
        states.add("取消禁止发言");
      }else{
        states.add("禁止发言");
      }
      if(bean.getSubscriberState() ==5){
        states.add("取消静音");
      }else{
        states.add("静音");
      }
      if(bean.getMemberRole()==2)
    	  states.add("请出会议");
    }

    // The adapter is built after the label list is complete; initEvent then reads labels back from
    // it by position.
    adapter = new MemberControlAdapter(states);
    lv.setAdapter(adapter);
    // Role 1 is shown as the current user as host; any other role shows the member name, both
    // followed by the conference number in brackets.
    if(bean.getMemberRole() == 1){
      showNum.setText("我(主持)["+bean.getConfPhoneNum()+"]");
    }else{
      showNum.setText(bean.getMemberName()+"["+bean.getConfPhoneNum()+"]");
    }
    showNum.setTextSize(13);
    cancelBtn.setOnClickListener((v)->{
      dismiss();
    });
  }


}
