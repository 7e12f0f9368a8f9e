/*
 * A two-button confirmation prompt. The action button closes the dialog and then calls the
 * ClearBtnOnClickListener; cancel only closes it. The action button's label and optional colour
 * come from the constructor, and the listener can be replaced at any time before the click.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.util.TextUtil;

/**
 * 清空聊天记录提示框
 */
public class CommonAlertDialog extends SupportDialog
{

    private static final String TAG = "ClearChatRecordDialog";

    private Context mContext;
    private Button cancelBtn;
    private Button clearBtn;
    private String mButtonName;

    private ClearBtnOnClickListener mClearBtnOnClickListener;
    //清除按钮的字体颜色
    private int clearBtnColor = SimbaApplication.mContext.getResources().getColor(R.color.callfalse_red);

    private View.OnClickListener mOnClickListener;

    /**
     * buttonTextColor replaces the default red. Both the name and the colour take effect only
     * when mButtonName is non-empty.
     */
    public CommonAlertDialog(Context context, String mButtonName, int buttonTextColor,
            ClearBtnOnClickListener mClearBtnOnClickListener)
    {
        super(context);
        mContext = context;
        this.mButtonName = mButtonName;
        this.clearBtnColor = buttonTextColor;
        this.mClearBtnOnClickListener = mClearBtnOnClickListener;
    }

    /**
     * This constructor keeps the default red from the field initializer, which runs before this
     * body. That initializer reads SimbaApplication.mContext, so the application context must be
     * set before either constructor runs.
     */
    public CommonAlertDialog(Context context, String mButtonName, ClearBtnOnClickListener mClearBtnOnClickListener)
    {
        super(context);
        mContext = context;
        this.mButtonName = mButtonName;
        this.mClearBtnOnClickListener = mClearBtnOnClickListener;
    }

    /**
     * The click handler reads this field when the button is clicked, so a listener set after
     * show() still takes effect.
     */
    public void setClearBtnOnClickListener(ClearBtnOnClickListener mClearBtnOnClickListener)
    {
        this.mClearBtnOnClickListener = mClearBtnOnClickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clearrecord);
        initComponent();

        initEvent();
    }

    private void initComponent()
    {
        cancelBtn = (Button) findViewById(R.id.dialog_btn_cancel);
        clearBtn = (Button) findViewById(R.id.dialog_btn_clear);
        // With a null or empty name, the layout's own label and colour stay, even if a colour was
        // passed.
        if (!TextUtil.isEmpty(mButtonName))
        {
            clearBtn.setText(mButtonName);
            clearBtn.setTextColor(clearBtnColor);
        }

    }

    private void initEvent()
    {
        clearBtn.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The dialog closes before the callback, so the callback can open another dialog.
                // A null listener makes this button only close the dialog.
                CommonAlertDialog.this.dismiss();

                if (mClearBtnOnClickListener != null)
                {
                    mClearBtnOnClickListener.onClick();
                }
            }

        });

        cancelBtn.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                CommonAlertDialog.this.dismiss();
            }
        });
    }

    /**
     * Callback for the action button. It takes no arguments because the dialog returns no result.
     */
    public interface ClearBtnOnClickListener
    {
        void onClick();
    }
}
