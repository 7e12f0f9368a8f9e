/*
 * Bottom-sheet style dialog with three buttons: take a photo, pick one from the gallery, or
 * cancel. Clicking either picture button asks RxPermissions for the needed permissions and
 * dismisses the dialog at once. The grant result arrives later and goes to a static handler. On
 * success that handler launches the camera or the content picker through the host Activity with
 * REQUEST_IMAGE_CAPTURE or REQUEST_PHOTO_LIBRARY, so results return to that Activity's
 * onActivityResult, not to this dialog. Only the camera path also reports its planned output file
 * through SelectCaptureCallBack.
 */
package cn.calnotra.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.util.FileHelper;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.util.SdCardUtils;
import cn.calnotra.util.ToastUtils;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

/**
 * 选择拍照或者图库对话框
 */
public class SelectPhotoDialog extends SupportDialog implements View.OnClickListener {

	
	/**
	 * Found in initComponent after setContentView; null until onCreate has run.
	 */
	private Button captureBtn;
	private Button photoBtn;
	private Button cancelBtn;
	
	/* 请求打开拍照程序代码 */
	public static final int REQUEST_IMAGE_CAPTURE = 1;

	/* 请求开启手机相册 */
	public static final int REQUEST_PHOTO_LIBRARY = 2;
	
	/**
	 * Kept as an Activity, not a plain Context, because RxPermissions and startActivityForResult
	 * both work on the host Activity, which also receives the results.
	 */
	private Activity mContext;
	/**
	 * May be null, in which case selectCapture skips the call.
	 */
	public SelectCaptureCallBack mSelectCaptureCallBack;
	
	/**
	 * op is stored in the inherited mOp field; the SupportDialog constructor has already run by
	 * then.
	 */
	public SelectPhotoDialog(Activity context, int op, SelectCaptureCallBack selectCaptureCallBack) {
		super(context);
		mContext = context;
		mOp = op;
		mSelectCaptureCallBack = selectCaptureCallBack;
	}
	
	/** 提供拍照后的回调 **/
	public interface SelectCaptureCallBack {
		/** 已经选好照片 **/
		public void selected(Uri uri);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initComponent looks up the buttons, and initEvent needs
		// those buttons non-null.
		this.setContentView(R.layout.dialog_selectphoto);

		initComponent();
		initEvent();
	}

	private void initComponent() {
		cancelBtn = (Button) findViewById(R.id.selectphoto_btn_cancel);
		captureBtn = (Button) findViewById(R.id.selectphoto_btn_capture);
		photoBtn = (Button) findViewById(R.id.selectphoto_btn_photo);
	}

	private void initEvent() {
		cancelBtn.setOnClickListener(this);
		photoBtn.setOnClickListener(this);
		captureBtn.setOnClickListener(this);
	}
	
	/**
	 * Without external storage the user gets a toast and the camera is not started.
	 */
	private void selectCapture(){

		boolean isSdCardExist = SdCardUtils.isSdCardExist();
		
		if (!isSdCardExist){
			ToastUtils.display(mContext, "没有SD卡，拍照功能暂不能使用!");
			return;
		}
		try {
			// The millisecond count in the name gives each capture its own file, e.g. upload plus
			// the current time plus .jpg.
			File imageFile = new File(FileHelper.getImagePath(), "upload" + System.currentTimeMillis() + ".jpg");
			Uri imageUri = Uri.fromFile(imageFile);
	         
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			//输出路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			//开启拍照程序
			mContext.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
			
			// The callback receives the target URI right after the camera is launched, before any
			// photo is written; the file is only usable once REQUEST_IMAGE_CAPTURE comes back to
			// the Activity.
			if(mSelectCaptureCallBack !=null)
				mSelectCaptureCallBack.selected(imageUri);
		} catch (Exception e) {
			// A failure while building the file or starting the camera is only logged; the user
			// sees no message.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall through to default and do nothing.
		int id = v.getId();
		switch (id) {
		case R.id.selectphoto_btn_cancel:
			dismiss();
			break;

		case R.id.selectphoto_btn_capture:
		{
			// RxPermissions emits a single Boolean that is true only when every listed permission,
			// here CAMERA and WRITE_EXTERNAL_STORAGE, is granted.
			new RxPermissions(mContext)
					.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					.subscribe(aBoolean -> onCameraPermissionResult(SelectPhotoDialog.this, aBoolean), throwable -> onCameraPermissionError(throwable));

			// The dialog closes without waiting for the permission result; the handlers then work
			// through the stored Activity.
			dismiss();
		}
			break;

		case R.id.selectphoto_btn_photo:
		{
			new RxPermissions(mContext)
					.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					.subscribe(aBoolean -> onStoragePermissionResult(SelectPhotoDialog.this, aBoolean), throwable -> onStoragePermissionError(throwable));
			dismiss();
		}
			break;

		default:
			break;
		}
	}

	/**
	 * true starts the capture; false shows the camera-permission explanation dialog on the host
	 * Activity.
	 */
	private static void onCameraPermissionResult(SelectPhotoDialog dialog, Boolean isAllow){
		if (isAllow){
			dialog.selectCapture();
		} else {
			PermissionUtil.showCameraPermissionDialog(dialog.mContext);
		}
	}

	/**
	 * Errors from the permission stream are only logged.
	 */
	private static void onCameraPermissionError(Throwable throwable){
		throwable.printStackTrace();
	}

	/**
	 * Same pattern for the gallery: granted opens the picker, refused shows the generic permission
	 * dialog.
	 */
	private static void onStoragePermissionResult(SelectPhotoDialog dialog, Boolean isAllow){
		if (isAllow){
			dialog.selectPhoto();
		} else {
			PermissionUtil.showCommonPermissionDialog(dialog.mContext);
		}
	}

	private static void onStoragePermissionError(Throwable throwable){
		throwable.printStackTrace();
	}
	
	private void selectPhoto(){

		boolean isSdCardExist = SdCardUtils.isSdCardExist();
		
		if (!isSdCardExist){
			ToastUtils.display(mContext, "没有SD卡，发送图片功能暂不能使用!");
			return;
		}
		 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);    
		   //设置类型为图片
		   intent.setType("image/*");        
		   mContext.startActivityForResult(intent, REQUEST_PHOTO_LIBRARY);
	}
}
