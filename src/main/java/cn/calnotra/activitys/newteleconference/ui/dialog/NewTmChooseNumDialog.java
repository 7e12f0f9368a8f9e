/*
 * Shows a conference member's possible call numbers as a list and reports which one the user
 * picks. initData builds a header row and up to two number rows, the bound mobile and the Simba
 * ID, each added only when non-zero. A number row is marked selected when it equals the member's
 * current conference phone number. NumAdapter renders the rows and handles taps: a number row,
 * when isMe, is saved in SharePrefs. It is then posted on EventBus as ChangeCallNum with the list
 * position given to the constructor, and every tap closes the dialog.
 */
package cn.calnotra.activitys.newteleconference.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;
import cn.calnotra.activitys.newteleconference.event.SelectMemberEvent.ChangeCallNum;
import cn.calnotra.activitys.newteleconference.manager.TmCache;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.dialog.SupportDialog;
import cn.calnotra.dialog.TmChooseNumDialog;
import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.SimbaVoipUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewTmChooseNumDialog
  extends SupportDialog
  implements View.OnClickListener
{
  private static final String TAG = TmChooseNumDialog.class.getSimpleName();
  private boolean showSimba = true;
  
  private boolean normalCall = true;
  private Button cancelBtn;
  private Context mContext;
  /**
   * The member's current conference number; initData compares each candidate against it to mark
   * the selected row.
   */
  private String phoneNum = "";
  private ListView lv;
  private boolean isMe = false;
  private MemberStateBean memberStateBean;
  /**
   * Passed back unchanged in ChangeCallNum so the receiver knows which of its list entries the
   * chosen number belongs to.
   */
  private int DataPosition;
  


  public NewTmChooseNumDialog(Context context,  MemberStateBean memberStateBean,boolean isMe,int position)
  {
    super(context);
    this.mContext = context;

    
    // memberStateBean must not be null; the call throws here before any field is set.
    phoneNum = memberStateBean.getConfPhoneNum();
    
    this.isMe=isMe;
    DataPosition = position;
    this.memberStateBean = memberStateBean;
  }
  
  /**
   * initComponent must run first, because initEvent and initData use cancelBtn and lv, which are
   * null until it finds them.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tm_dialog_choose_number);
    initComponent();
    initEvent();
    initData();
  }
  
  private void initComponent()
  {
    cancelBtn = ((Button)findViewById(R.id.tm_dialogChooseNum_btn_cancel));
    lv = ((ListView)findViewById(R.id.tm_dialogChooseNum_lv_numbers));
  }
  
  /**
   * Returns false when phoneNum is null; number is built by string concatenation in initData, so
   * it is never null.
   */
  private boolean isSelect(String phoneNum, String number)
  {
    if ((phoneNum != null) && (phoneNum.equals(number)))
    {
      return true;
    }
    return false;
  }
  
  private void initData()
  {
    // Row 0 is a header, followed by up to two number rows; for example, a member with both values
    // non-zero gives three rows.
    List<NumBean> lst_data = new ArrayList();
    
    if (this.showSimba)
    {
        String s = "当前会议呼叫方式：";
        // The header row has isDes set and isSelect clear; the adapter shows it in gray without an
        // icon, and tapping it only closes the dialog.
        lst_data.add(new NumBean(s, true, true, false));
    }
    else
    {
      String s = "请选择呼叫方式";
      lst_data.add(new NumBean(s, true, true, false));
    }
    // A value of 0 means no number, so no row is added; with both values 0 the list holds only the
    // header.
    if (memberStateBean.getBindMobile() != 0L)
    {
      // The long is turned into text with "" + so it can be shown and compared with the phone
      // number string.
      lst_data.add(new NumBean("" + memberStateBean.getBindMobile(), false, false, isSelect(this.phoneNum,"" + memberStateBean.getBindMobile())));
    }
    if (memberStateBean.getSimbaID() != 0L)
    {
      lst_data.add(new NumBean("" + memberStateBean.getSimbaID(), true, false, isSelect(this.phoneNum, "" + memberStateBean.getSimbaID())));
    }
    this.lv.setAdapter(new NumAdapter(lst_data, this.mContext));
  }
  
  private void initEvent()
  {
    this.cancelBtn.setOnClickListener(this);
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.tm_dialogChooseNum_btn_cancel: 
      dismiss();
      break;
    }
  }
  
  /**
   * One list row: num is the shown text, isSimbaNum picks the icon label, isDes marks the header,
   * and isSelect draws the row in red.
   */
  class NumBean
  {
    String  num = "";
    boolean isSimbaNum = false;
    boolean isDes = false;
    boolean isSelect;
    
    NumBean(String num, boolean isSimbaNum, boolean isDes, boolean isSelect)
    {
      this.num = num;
      this.isSimbaNum = isSimbaNum;
      this.isDes = isDes;
      this.isSelect = isSelect;
    }
  }
  
  class NumAdapter
    extends BaseAdapter
  {
    List<NewTmChooseNumDialog.NumBean> lst_data = new ArrayList();
    LayoutInflater inflater = null;
    Context context;
    int color_gray;
    int color_blue;
    
    public NumAdapter(List<NewTmChooseNumDialog.NumBean> lst_data, Context context)
    {
      // The rows are copied into the adapter's own list; a null argument leaves it empty.
      if (lst_data != null) {
        this.lst_data.addAll(lst_data);
      }
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      // Both colors are read once here instead of in every getView call.
      this.color_gray = context.getResources().getColor(R.color.tm_wordcolor_gray_mainadapter_unstart);
      this.color_blue = context.getResources().getColor(R.color.common_tv_blue);
    }
    
    public int getCount()
    {
      return this.lst_data.size();
    }
    
    public Object getItem(int position)
    {
      return this.lst_data.get(position);
    }
    
    public long getItemId(int position)
    {
      return position;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      final NewTmChooseNumDialog.NumBean bean = this.lst_data.get(position);
      // Rows are reused, so the code below sets visibility, color and text on each call instead of
      // relying on a fresh view.
      if (convertView == null) {
        convertView = this.inflater.inflate(R.layout.tm_item_choosenum, parent, false);
      }
      View bg = convertView.findViewById(R.id.tm_itemchoosenum_ll_bg);
      
      
      TextView num = (TextView)convertView.findViewById(R.id.tm_itemchoosenum_tv_num);
      TextView icon = (TextView)convertView.findViewById(R.id.tm_itemchoosenum_tv_icon);
      if (bean.isDes)
      {
        num.setTextColor(this.color_gray);
        icon.setVisibility(View.GONE);
        num.setText(bean.num);
        num.setTextSize(13);
      }
      else
      {
        icon.setVisibility(View.VISIBLE);
        num.setTextColor(this.color_blue);
        icon.setTextColor(this.color_blue);
        num.setText(bean.num);
        if (bean.isSimbaNum) {
          icon.setText("网络终端");
        } else {
          icon.setText("手机号码");
        }
      }
      // Runs after the color choice above, so the red overrides gray or blue; moving it earlier
      // would hide the selection.
      if (bean.isSelect)
      {
        num.setTextColor(this.context.getResources().getColor(R.color.red));
        icon.setTextColor(this.context.getResources().getColor(R.color.red));
      }
      // The background follows the row's place in the list; with three rows, row 0 gets the top
      // shape, row 2 the bottom shape and row 1 the middle shape.
      if (this.lst_data.size() == 1)
      {
        bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itemone_bg);
      }
      else if (this.lst_data.size() == 2)
      {
        if (position == 0) {
          bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itemtop_bg);
        } else {
          bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itembottom_bg);
        }
      }
      else if (this.lst_data.size() > 2) {
        if (position == 0) {
          bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itemtop_bg);
        } else if (position == this.lst_data.size() - 1) {
          bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itembottom_bg);
        } else {
          bg.setBackgroundResource(com.simba.dialog.R.drawable.x_itemmiddle_bg);
        }
      }
      // A new listener is set on each getView call so it captures this row's bean rather than the
      // one a reused view last showed.
      convertView.setOnClickListener(v->{


          // Header rows skip saving and posting, so only real numbers reach SharePrefs and the
          // event.
          if (!bean.isDes)
          {
            if (isMe) {
              // The preference is keyed by the current user's Simba ID as text, so it is only
              // written when the dialog concerns that user.
              SharePrefs.setTmAttendNumber(GlobalVarData.getInstance().getCurrentSimbaId() + "", bean.num);
            }
            EventBus.getDefault().post(new ChangeCallNum(DataPosition,bean.num));
          }
          if(!showSimba){
          	if(normalCall){
	            SimbaVoipUtils.startSystemCall(bean.num,mContext);
          	}else{
          		OptToMainServiceTool.voipCall(TmCache.getLst_beanForStartTm().get(1).getMemberName(), bean.num);
			      }

          }
          // Every tap closes the dialog, header rows included.
          NewTmChooseNumDialog.this.dismiss();
        
      });
      return convertView;
    }
  }
}
