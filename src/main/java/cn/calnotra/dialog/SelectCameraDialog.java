/*
 * Reuses the photo-selection layout as a two-choice dialog. It relabels the buttons and reports
 * the choice as an index through SelectItemClickCallBack: 0 for the capture button and 1 for the
 * second button. Every button, including cancel, dismisses the dialog, but cancel reports nothing.
 * OpenCmearCallBack lets a caller implement selectImageCapture instead, because its default
 * selected forwards to it.
 */
package cn.calnotra.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;

public class SelectCameraDialog extends SupportDialog implements View.OnClickListener{
	
	private Button cancelBtn;
	private Button captureBtn;
	private Button photoBtn;
	private Activity mContext;
	/**
	 * Public and may be null. onClick checks it before each report.
	 */
	public SelectItemClickCallBack selectItemClickCallBack;
	
	public SelectCameraDialog(Activity context,SelectItemClickCallBack selectCaptureCallBack) {
		super(context);
		this.mContext = context;
		selectItemClickCallBack = selectCaptureCallBack;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_selectphoto);
		this.initComponent();
		this.initEvent();
	}

	private void initComponent() {
		cancelBtn = (Button)this.findViewById(R.id.selectphoto_btn_cancel);
		captureBtn = (Button)this.findViewById(R.id.selectphoto_btn_capture);
		photoBtn = (Button)this.findViewById(R.id.selectphoto_btn_photo);
		// These labels are set in code and replace any text given in the layout.
		captureBtn.setText("拍照");
		photoBtn.setText("视频");
	}
	
	private void initEvent()
	{
		cancelBtn.setOnClickListener(this);
		photoBtn.setOnClickListener(this);
		captureBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.selectphoto_btn_capture:
				if(selectItemClickCallBack!=null)
					selectItemClickCallBack.selected(0);
				this.dismiss();
				break;
			case R.id.selectphoto_btn_photo:
				if(selectItemClickCallBack!=null)
					selectItemClickCallBack.selected(1); 
				this.dismiss();
				break;
			case R.id.selectphoto_btn_cancel:
				this.dismiss();
				break;
		}
	}
	
	/**
	 * Receives 0 or 1 from onClick, and is not called for cancel.
	 */
	public interface SelectItemClickCallBack
	{
		public void selected(int selectindex);
	}

	/**
	 * 同SelectItemClickCallBack，按点击的按钮回调
	 */
	public interface OpenCmearCallBack extends SelectItemClickCallBack
	{
		void selectImageCapture(int index);

		@Override
		default void selected(int selectindex)
		{
			// Forwards the same index unchanged, so implementers of this interface only need to
			// write selectImageCapture.
			selectImageCapture(selectindex);
		}
	}
}
