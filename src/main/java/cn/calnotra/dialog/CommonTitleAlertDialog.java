/*
 * The same two-button confirmation as CommonAlertDialog, but with an optional title and the
 * dialog_clearmsg layout. Its callback uses CommonAlertDialog's ClearBtnOnClickListener type. The
 * action button closes the dialog and then runs the listener; cancel only closes it. Title, label
 * and colour are applied once in initComponent, so they take effect only as passed to a
 * constructor.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.util.TextUtil;

/**
 * 删除聊天组消息提示框
 */
public class CommonTitleAlertDialog extends SupportDialog
{

    private static final String TAG = "ClearChatRecordDialog";

    private Context mContext;
    private TextView titleTv;
    private Button cancelBtn;
    private Button clearBtn;
    private String mTitle;
    private String mButtonName;

    /**
     * Uses CommonAlertDialog's interface, so one listener object can be passed to either dialog
     * class.
     */
    private CommonAlertDialog.ClearBtnOnClickListener mClearBtnOnClickListener;
    //清除按钮的字体颜色
    private int clearBtnColor = SimbaApplication.mContext.getResources().getColor(R.color.callfalse_red);

    private View.OnClickListener mOnClickListener;

    public CommonTitleAlertDialog(Context context, String title, String buttonName, int buttonTextColor,
            CommonAlertDialog.ClearBtnOnClickListener mClearBtnOnClickListener)
    {
        super(context);
        mContext = context;
        this.mTitle = title;
        this.mButtonName = buttonName;
        this.clearBtnColor = buttonTextColor;
        this.mClearBtnOnClickListener = mClearBtnOnClickListener;
    }

    /**
     * No title is passed, so mTitle stays null and the layout's own title text is shown.
     */
    public CommonTitleAlertDialog(Context context, String mButtonName, int buttonTextColor,
            CommonAlertDialog.ClearBtnOnClickListener mClearBtnOnClickListener)
    {
        super(context);
        mContext = context;
        this.mButtonName = mButtonName;
        this.clearBtnColor = buttonTextColor;
        this.mClearBtnOnClickListener = mClearBtnOnClickListener;
    }

    /**
     * Keeps the default red from the field initializer, which needs SimbaApplication.mContext to
     * be set already.
     */
    public CommonTitleAlertDialog(Context context, String mButtonName,
            CommonAlertDialog.ClearBtnOnClickListener mClearBtnOnClickListener)
    {
        super(context);
        mContext = context;
        this.mButtonName = mButtonName;
        this.mClearBtnOnClickListener = mClearBtnOnClickListener;
    }

    /**
     * The click handler reads this field at click time, so a listener replaced after show() is the
     * one that runs.
     */
    public void setClearBtnOnClickListener(CommonAlertDialog.ClearBtnOnClickListener mClearBtnOnClickListener)
    {
        this.mClearBtnOnClickListener = mClearBtnOnClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clearmsg);
        initComponent();

        initEvent();
    }

    private void initComponent()
    {
        titleTv = (TextView) findViewById(R.id.dialog_tv_title);
        cancelBtn = (Button) findViewById(R.id.dialog_btn_cancel);
        clearBtn = (Button) findViewById(R.id.dialog_btn_clear);
        // A null or empty title leaves the layout's text. The colour is applied only together with
        // a non-empty name, so with an empty name the passed colour is ignored.
        if (!TextUtil.isEmpty(mTitle))
        {
            titleTv.setText(mTitle);
        }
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
                // The dialog closes before the callback, so the callback can show another dialog.
                // A null listener leaves this button as a plain close.
                CommonTitleAlertDialog.this.dismiss();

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
                CommonTitleAlertDialog.this.dismiss();
            }
        });
    }

    public interface ClearBtnOnClickListener
    {
        void onClick();
    }
}
