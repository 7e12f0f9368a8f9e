/*
 * Shows a prompt row whose only content is the message text after TextUtil.getFliteStr filtering.
 * It extends MsgBaseView rather than FromMsgBaseView. Its initEvent does not call the base
 * implementation, so the only listener it sets is the long press on the prompt layout.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.util.TextUtil;

public class GuidSysMsgView extends MsgBaseView
{
    protected RelativeLayout mPromptLayout;
    protected TextView mGuidText;

    public GuidSysMsgView(Context context,MessageOperationListener messageOperationListener)
    {
        super(context, messageOperationListener);
    }

    @Override
    protected void initEvent()
    {
        mPromptLayout.setOnLongClickListener(mLongClickListener);
        
    }
    
    @Override
    protected View inflateView()
    {
        return mInflater.inflate(R.layout.list_say_item_guid_sysmsg, null);
    }


    /**
     * 初始化组件
     */
    @Override
    protected void initView(View convertView)
    {   
        super.initView(convertView);
        
        mPromptLayout = (RelativeLayout) convertView.findViewById(R.id.chatmessage_layout_guid);
        mGuidText = (TextView)convertView.findViewById(R.id.chatmessage_text_guid);
    }

    /**
     * 初始化组件数据
     */
    @Override
    public void initComponentValue(int position, SimbaChatMessage msg)
    {
        super.initComponentValue(position, msg);
        displayPromptText(msg);
    }
    
    
    
    /**
     * 显示消息内容
     */
    public void displayPromptText(SimbaChatMessage msg)
    {
        // Reads msg.mContent directly, so this public method can also be called on its own to set
        // the text from another message.
        mGuidText.setText(TextUtil.getFliteStr(msg.mContent));
    }

}
