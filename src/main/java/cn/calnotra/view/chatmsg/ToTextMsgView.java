/*
 * Renders an outgoing text chat message. The base view inflates the text item layout, and initView
 * binds the rich layout. Each bind through initComponentValue hands the whole message to that
 * layout for display.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.SimbaChatMessage;

public class ToTextMsgView extends ToMsgBaseView {

    protected RichLayout richLayout;

    public ToTextMsgView(Context context, MessageOperationListener mLongClickListener) {
        super(context, mLongClickListener);
    }

    @Override
    public void initComponentValue(int position, SimbaChatMessage data) {
        super.initComponentValue(position, data);

        displayMySendText(data);
    }

    @Override
    protected View inflateView() {
        View view = mInflater.inflate(R.layout.list_say_item_to_text, null);
        return view;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        richLayout = (RichLayout) contentView.findViewById(R.id.chatmessage_layout_to_richLayout);
        //设置备份
        contentView.setTag(R.id.to_msg_text, this);
        // The same listener goes to both the platform long-click hook and the rich layout's own
        // long-click setter.
        richLayout.setOnLongClickListener(mLongClickListener);
        richLayout.setLongClickListener(mLongClickListener);
    }

    /**
     * 依据data的内容来设置 发送消息的内容
     *
     * @param data
     */
    public void displayMySendText(SimbaChatMessage data) {
        // richLayout is only assigned in initView, so a call made before the views are bound does
        // nothing.
        if (richLayout != null) {
            richLayout.showImageContent(data);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

}
