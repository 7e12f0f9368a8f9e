/*
 * Builds a message-only dialog on top of NiftyDialogBuilder. init swaps in the progress layout,
 * hides its spinner, makes the background transparent and shows the dialog. withMessageText fills
 * the text view that init finds. The static show helpers create a builder, set a message if one is
 * given, apply the cancel flags and show it, then return the builder so the caller can dismiss it
 * later.
 */
package cn.calnotra.dialog.custom;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.taltafen.oapro.R;

public class CustomDialogBuilder extends NiftyDialogBuilder {


    protected TextView mTextView;

    public CustomDialogBuilder(Context context) {
        super(context, R.style.dialog_tran);
    }

    public CustomDialogBuilder(Context context,int tinColor) {
        super(context, R.style.dialog_tran,tinColor);
    }

    public CustomDialogBuilder(Context context,String message) {
        super(context, R.style.dialog_tran);
        withMessageText(message);
    }


    @Override
    protected void init(Context context) {
        // mTextView is assigned below, so withMessageText only works once init has run.
        super.init(mContext);
        setCustomView(R.layout.dialog_progress);
        mTextView = (TextView)mDialogView.findViewById(R.id.base_dialog_textView1);
        ProgressBar progressBar = (ProgressBar)mDialogView.findViewById(com.simba.dialog.R.id.base_dialog_progressBar1);
        // The progress bar in the layout stays hidden, leaving just the text.
        progressBar.setVisibility(View.GONE);
        isCancelableOnTouchOutside(true);
        mLinearLayoutView.setBackgroundResource(R.drawable.transparent);
        show();
    }

    public CustomDialogBuilder withMessageText(String message) {
        mTextView.setText(message);
        return this;
    }

    @Override
    protected int getSystemBarResid() {
        return tinColor;
    }
    
    /**
     * A null message leaves the layout's own text in place; the single flag is applied to both
     * cancel settings.
     */
    public static CustomDialogBuilder show(Context activity, String message, boolean isCancelable) {
        CustomDialogBuilder dialog = new CustomDialogBuilder(activity);
        if(message!=null){
        	dialog.withMessageText(message);
        }
        dialog.isCancelableOnTouchOutside(isCancelable);
        dialog.isCancelable(isCancelable);
        dialog.show();
        return dialog;
    }
    
    
    public static CustomDialogBuilder show(Context activity, String message, boolean isCancelableOnTouchOutside,boolean isCancelable) {
        CustomDialogBuilder dialog = new CustomDialogBuilder(activity);
        if(message!=null){
        	dialog.withMessageText(message);
        }
        dialog.isCancelableOnTouchOutside(isCancelableOnTouchOutside);
        dialog.isCancelable(isCancelable);
        dialog.show();
        return dialog;
    }
    
    

    public static CustomDialogBuilder show(Context activity, boolean isCancelable) {
        return show(activity, null, isCancelable);
    }
}
