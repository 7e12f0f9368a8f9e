/*
 * Offers three choices for a picture: pick from the album, take a photo, or clear the current
 * picture. Album and camera first request the matching runtime permission through RxPermissions.
 * If it is granted, CapturePhotoHelper starts the pick or capture with a request code from
 * WhiteBoardActivity; if it is refused, a permission dialog is shown. After a capture starts, the
 * IListener receives the photo File; the clear button calls clearPic instead. Every button then
 * closes the dialog.
 */
package cn.calnotra.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.WhiteBoardActivity;
import cn.calnotra.util.CapturePhotoHelper;
import cn.calnotra.util.PermissionUtil;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import rx.Observer;
import rx.functions.Action1;

/**
 * 选择图片源
 */
public class ChoosePicSourceDialog extends SupportDialog implements android.view.View.OnClickListener
{

	private static final String TAG = "ChoosePicSourceDialog";
	Activity mAct = null;

	CapturePhotoHelper capturePhotoHelper;

	private Button cancelBtn;
	private Button cameraBtn;
	private Button albumBtn;
	public IListener listener;
	private Button mBtnClearPic;

	public interface IListener
	{
		void setmImageUri(File imageUri);

		void clearPic();
	}

	/**
	 * context must be an Activity, because it is cast here and used for the permission requests
	 * and the helper. Any other Context throws ClassCastException.
	 */
	public ChoosePicSourceDialog(Context context, int op, IListener listener)
	{
		super(context);
		this.mAct = (Activity) context;
		this.mOp = op;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_picsource);

		// The helper is created in onCreate, before any button can be clicked.
		capturePhotoHelper = new CapturePhotoHelper(mAct);

		initComponent();

		initEvent();
	}

	private void initComponent()
	{
		cancelBtn = (Button) findViewById(R.id.dialog_btn_cancel);
		// The album button has the dialog_btn_exit id and the camera button has dialog_btn_logout.
		// The switch in onClick depends on this mapping.
		albumBtn = (Button) findViewById(R.id.dialog_btn_exit);
		cameraBtn = (Button) findViewById(R.id.dialog_btn_logout);
		mBtnClearPic = (Button) findViewById(R.id.dialog_btn_clearpic);
	}

	private void initEvent()
	{
		cancelBtn.setOnClickListener(this);
		cameraBtn.setOnClickListener(this);
		albumBtn.setOnClickListener(this);
		mBtnClearPic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{

		case R.id.dialog_btn_exit:
			// 从相册选择图片
			new RxPermissions(mAct)
					.request(Manifest.permission.READ_EXTERNAL_STORAGE)
					.subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean aBoolean) {
							if (aBoolean) {
								// Album and camera pass different request codes, so
								// a result handler can tell the two sources apart.
								capturePhotoHelper.selectPhotos(WhiteBoardActivity.CODE_ALBUM);
							} else {
								PermissionUtil.showCommonPermissionDialog(mAct);
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							logError(throwable);
						}
					});
			break;

		case R.id.dialog_btn_logout:
			// 拍照
			new RxPermissions(mAct)
					.request(Manifest.permission.CAMERA)
					.subscribe(new Observer<Boolean>() {
						@Override
						public void onCompleted() {

						}

						// Errors from the camera permission request go to logError, like album
						// errors.
						@Override
						public void onError(Throwable e) {
							logError(e);
						}

						@Override
						public void onNext(Boolean aBoolean) {
							if(aBoolean){
								capturePhotoHelper.capture(WhiteBoardActivity.CODE_PHOTOS);

								// getPhoto() is read right after capture() returns. If the camera
								// permission is refused, the listener receives nothing.
								if(listener!=null){
									listener.setmImageUri(capturePhotoHelper.getPhoto());
								}
							}else{
								PermissionUtil.showCameraPermissionDialog(mAct);
							}
						}
					});
			break;

		case R.id.dialog_btn_clearpic:
			if (listener != null)
			{
				listener.clearPic();
			}
			break;

		default:
			break;
		}

		// For album and camera this runs right after the permission request is subscribed, so
		// closing does not wait for the result. The callbacks use only mAct and the helper.
		dismiss();
	}

	/**
	 * Static, so both anonymous permission callbacks can share it. It only prints the stack trace.
	 */
	static void logError(Throwable throwable){
		throwable.printStackTrace();
	}

}
