/*
 * Offers five preset text replies plus cancel. The constructor stores the target number; onCreate
 * inflates the layout, looks up the six buttons and binds them to onClick. Tapping a reply sends
 * that button's text to the number when the number passes a short-number check. It then dismisses
 * and notifies an optional OnSendImListener with an empty string.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.receiver.IPCdataReceiverHandle;

public class IncomingMoreDialog extends SupportDialog implements View.OnClickListener {
    private static final String TAG = "IncomingMoreDialog";
    private Context mContext;
    private Button btn_1;
    private Button btn_2;
    private Button btn_3;
    private Button btn_4;
    private Button btn_5;
    private Button cancelBtn;
    String name;
    String simbaNum;

    /**
     * op goes to the inherited mOp; phonenum becomes simbaNum, the destination for replies, and
     * must be non-null because onClick calls methods on it.
     */
    public IncomingMoreDialog(Context context, int op, String name, String phonenum) {
        super(context);
        mContext = context;
        mOp = op;
        this.name = name;
        simbaNum = phonenum;
    }

    public interface OnSendImListener {
        void onSendIm(String str);
    }

    OnSendImListener onSendImListener;

    public void setOnSendImListener(OnSendImListener onSendImListener) {
        this.onSendImListener = onSendImListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_incoming_moremenu);
        initComponent();
        initEvent();
    }

    private void initComponent() {
        cancelBtn = (Button) findViewById(R.id.dialog_incoming_btn_cancel);
        btn_1 = (Button) findViewById(R.id.dialog_incoming_btn_1);
        btn_2 = (Button) findViewById(R.id.dialog_incoming_btn_2);
        btn_3 = (Button) findViewById(R.id.dialog_incoming_btn_3);
        btn_4 = (Button) findViewById(R.id.dialog_incoming_btn_4);
        btn_5 = (Button) findViewById(R.id.dialog_incoming_btn_5);
    }

    private void initEvent() {
        cancelBtn.setOnClickListener(this);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_incoming_btn_1:
            case R.id.dialog_incoming_btn_2:
            case R.id.dialog_incoming_btn_3:
            case R.id.dialog_incoming_btn_4:
            case R.id.dialog_incoming_btn_5:
                // All five reply buttons share this branch, and the button's own label is the
                // message text. The String cast requires getText to return a String instance. Only
                // numbers that do not start with "0" and have at most 8 characters get the
                // message: "12345678" is sent, while "0123" and "123456789" are not.
                Button btn = (Button) v;
                String content = (String) btn.getText();
                //是否是simba短号
                if(!simbaNum.startsWith("0") && simbaNum.length() <= 8 )
                IPCdataReceiverHandle.siphone_sendMsg(simbaNum, content);
                // Dismissal and the listener callback happen whether or not the message was sent.
                dismiss();
                if (onSendImListener != null) {
                    onSendImListener.onSendIm("");
                }
                break;
            case R.id.dialog_incoming_btn_cancel:
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
