/*
 * Confirms turning off new-message notifications with close and cancel buttons. onCreate inflates
 * the layout and binds both buttons to onClick. Close reports false to the OnSetMsgNotifyListener
 * given to the constructor, if any, and then dismisses; cancel only dismisses.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.view.switchbutton.SwitchDialogButton;

public class NewMsgNotifyDialog extends SupportDialog implements View.OnClickListener {
    protected Button closeBtn;
    protected Button cancelBtn;
    private SwitchDialogButton.OnSetMsgNotifyListener onSetMsgNotityListener;

    /**
     * op goes to the inherited mOp; setMsgListener may be null, in which case close only
     * dismisses.
     */
    public NewMsgNotifyDialog(Context context, int op, SwitchDialogButton.OnSetMsgNotifyListener setMsgListener) {
        super(context);
        mOp = op;
        onSetMsgNotityListener = setMsgListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_msgnotify);
        initComponent();
        initEvent();
    }

    private void initComponent() {
        closeBtn = (Button) findViewById(R.id.dialog_btn_close);
        cancelBtn = (Button) findViewById(R.id.dialog_btn_cancel);
    }

    private void initEvent() {
        closeBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_btn_cancel:
                this.dismiss();
                break;
            case R.id.dialog_btn_close:
                // The listener is called before the dialog closes.
                if (onSetMsgNotityListener != null)
                    onSetMsgNotityListener.onSetMsgNotify(false);
                this.dismiss();
                break;
        }
    }
}
