/*
 * Shows a centred prompt with a single OK button that closes the dialog and then passes the click
 * to the listener given at construction. onCreate inflates the layout, finds and wires the button,
 * and only then sizes the window to wrap its content.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.taltafen.oapro.R;

public class AddMemberDialog extends SupportDialog
{

    private static final String TAG = "AddMemberDialog";

    private Context mContext;
    private Button mBtnOk;

    View.OnClickListener onClickListener;

    public AddMemberDialog(Context context, View.OnClickListener onClickListener)
    {
        super(context);
        this.mContext = context;
        this.mOp = Gravity.CENTER;
        this.onClickListener = onClickListener;
        // Touching outside closes the dialog without calling the listener, which is attached only
        // to OK.
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_addmember);

        initComponent();

        initEvent();

        // The window attributes are changed after setContentView so the wrap-content size fits the
        // inflated layout. Passing 0 to setWindowAnimations sets no animation style.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(0);
    }

    private void initComponent()
    {
        mBtnOk =(Button) findViewById(R.id.dialog_btn_ok);
    }

    private void initEvent()
    {
        mBtnOk.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is dismissed first, so the listener runs with it already closed and
                // can open another dialog. A null listener makes OK a plain close.
                dismiss();

                if (onClickListener != null)
                {
                    onClickListener.onClick(v);
                }
            }
        });
    }

}
