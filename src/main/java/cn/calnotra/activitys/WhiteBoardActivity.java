/*
 * Hosts a drawing screen built around a GriffitiView canvas and a toolbar. Its color and brush
 * buttons open a strip of six image buttons, and its picture, undo and clear buttons act directly
 * on the canvas. mcurrentSelectTag is the shared state: it decides whether a strip tap changes the
 * color index or the brush index, and changeToolBarExUI turns that index into a value from
 * mintColors or mintBrushs, repaints the strip and pushes both values into the canvas. Background
 * images come back through onActivityResult, are compressed on an IO thread with RxJava and are
 * set on the canvas on the main thread. Sending saves the canvas as a JPEG and returns its path as
 * the activity result through a Handler.
 */
package cn.calnotra.activitys;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.dialog.ChoosePicSourceDialog;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.image.Bitmaphelper;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.FileHelper;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.GriffitiView;

import com.apkfuns.logutils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import hugo.weaving.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/****
 * 一个完整的画布控件
 */
public class WhiteBoardActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Request codes matched in onActivityResult: CODE_ALBUM expects the picked image in the result
	 * intent's data Uri, while CODE_PHOTOS reads the Uri stored earlier in mImageUri.
	 */
	public static final int CODE_ALBUM = 2013;
	public static final int CODE_PHOTOS = 2014;
	/**
	 * Set by the picture dialog's listener through setmImageUri and consumed once by getImageFile,
	 * which resets it to null so a later result cannot reuse the same Uri.
	 */
	private Uri mImageUri;

	/**
	 * Values for mcurrentSelectTag; onClick uses COLOR and BRUSH to decide which index a strip tap
	 * updates, and NONE means no strip is open.
	 */
	private final static int SELECTTAG_COLOR = 1;// 画笔颜色选择
	private final static int SELECTTAG_BRUSH = 2;// 画笔大小选择
	private final static int SELECTTAG_PIC = 3;// 设置背景图片选择
	private final static int SELECTTAG_CANCEL = 4;// 撤销
	private final static int SELECTTAG_CLEAT = 5;// 清空
	private final static int SELECTTAG_NONE = 6;// 无选择

	/**
	 * Parallel tables indexed by strip position 0 to 5: position i selects mintColors[i] or
	 * mintBrushs[i], and the brush value is what setSizeValue receives. Each of the six arrays
	 * below must keep six entries in the same order to match the six strip ImageViews.
	 */
	public static final Integer[] mintColors = { 0xFF000000, 0xFFFF0000, 0xFFF39C10, 0xFFD25300, 0xFF26AE60, 0xFF3498DB };// 颜色选择
	public static final Integer[] mintBrushs = { 6, 9, 12, 16, 20, 24 };

	/**
	 * Plain and selected strip drawables for color mode, in the same order as mintColors.
	 */
	Integer[] mintColors_img = { R.drawable.i_whiteboard_color0x0_0, R.drawable.i_whiteboard_color0xff_0, R.drawable.i_whiteboard_color0x109cf3_0, R.drawable.i_whiteboard_color0x53d2_0,
			R.drawable.i_whiteboard_color0x60ae26_0, R.drawable.i_whiteboard_color0xdb9834_0 };

	Integer[] mintColors_imgselected = { R.drawable.i_whiteboard_color0x0_1, R.drawable.i_whiteboard_color0xff_1, R.drawable.i_whiteboard_color0x109cf3_1, R.drawable.i_whiteboard_color0x53d2_1,
			R.drawable.i_whiteboard_color0x60ae26_1, R.drawable.i_whiteboard_color0xdb9834_1 };

	/**
	 * Plain and selected strip drawables for brush mode, in the same order as mintBrushs.
	 */
	Integer[] mintBrushs_img = { R.drawable.i_whiteboard_brush10_0, R.drawable.i_whiteboard_brush14_0, R.drawable.i_whiteboard_brush18_0, R.drawable.i_whiteboard_brush24_0, R.drawable.i_whiteboard_brush28_0,
			R.drawable.i_whiteboard_brush32_0 };

	Integer[] mintBrushs_imgselected = { R.drawable.i_whiteboard_brush10_1, R.drawable.i_whiteboard_brush14_1, R.drawable.i_whiteboard_brush18_1, R.drawable.i_whiteboard_brush24_1,
			R.drawable.i_whiteboard_brush28_1, R.drawable.i_whiteboard_brush32_1 };

	LoadingProgressDialogBuilder dialogBuilder;

	/**
	 * The running background-image load; onHandlerImage starts a new one only when this is null or
	 * already unsubscribed, and onDestroy unsubscribes it.
	 */
	Subscription subscription;

	int mcurrentSelectTag = SELECTTAG_NONE;// 当前被选中的task

	/**
	 * mcurrentBrush starts at 0 and becomes mintBrushs[0] the first time changeToolBarExUI runs,
	 * through that method's zero check.
	 */
	int mcurrentColorPosition = 1;// 当前被选中的颜色位置
	int mcurrentColor = mintColors[1];// 当前被选中的颜色
	int mcurrentBrushPosition = 0;// 当前被选中的笔刷位置
	int mcurrentBrush = 0;// 当前被选中的笔刷

	TextView mTvSelectPic = null;
	TextView mTvSelectBrush = null;
	TextView mTvSelectColor = null;
	TextView mTvSelectCancel = null;
	TextView mTvSelectClear = null;

	ImageView iv_select0 = null;
	ImageView iv_select1 = null;
	ImageView iv_select2 = null;
	ImageView iv_select3 = null;
	ImageView iv_select4 = null;
	ImageView iv_select5 = null;
	View mViewToolbarEX = null;

	private GriffitiView griffitiView;

	/**
	 * Path of the last saved JPEG; saveGraffiti empties it first, so the handler reads an empty
	 * value as a failed save.
	 */
	private String filePath="";
	
	/**
	 * Created when send is tapped; the handler dismisses it if it is showing and then drops the
	 * reference.
	 */
	ProgressDialogBuilder pDialog = null;
	
	/**
	 * Called from the picture dialog's listener with a file Uri; getImageFile reads it back when
	 * the CODE_PHOTOS result arrives.
	 */
	public void setmImageUri(Uri uri) {
		this.mImageUri = uri;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The status bar is set up before the content view is inflated, and initComponent must run
		// before initComponentValue and initEvent because both dereference the views it looks up.
		super.onCreate(savedInstanceState);
		setSystemBar();
		setContentView(R.layout.activity_whiteboard);

		initComponent();
		initComponentValue();
		initEvent();
	}

	/**
	 * On KitKat and later the status bar is made translucent, then SystemBarTintManager paints a
	 * tint behind it using the color from getSystemBarResid, which subclasses can override.
	 */
	protected void setSystemBar()
    {
    	//android 4.4以下，没有半透状态栏的效果
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    		setTranslucentStatus();
    	
    	SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(getSystemBarResid());
    }
    /**
     * 返回资源id
     * @return
     */
    protected int getSystemBarResid()
    {
    	return R.color.status_bar_gray;
    }
    
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus() {
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
	
	protected void initComponent() {

		mTvSelectBrush = (TextView) findViewById(R.id.whiteboard_tv_selectbrush);
		mTvSelectCancel = (TextView) findViewById(R.id.whiteboard_tv_selectcancel);
		mTvSelectClear = (TextView) findViewById(R.id.whiteboard_tv_selectclear);
		mTvSelectColor = (TextView) findViewById(R.id.whiteboard_tv_selectcolor);
		mTvSelectPic = (TextView) findViewById(R.id.whiteboard_tv_selectpic);
		mViewToolbarEX = findViewById(R.id.whiteboard_viewgroup_toolbarex);

		iv_select0 = (ImageView) findViewById(R.id.whiteboard_iv_select0);
		iv_select1 = (ImageView) findViewById(R.id.whiteboard_iv_select1);
		iv_select2 = (ImageView) findViewById(R.id.whiteboard_iv_select2);
		iv_select3 = (ImageView) findViewById(R.id.whiteboard_iv_select3);
		iv_select4 = (ImageView) findViewById(R.id.whiteboard_iv_select4);
		iv_select5 = (ImageView) findViewById(R.id.whiteboard_iv_select5);

		griffitiView = (GriffitiView)findViewById(R.id.whiteboard_griffitiView);

	}

	/**
	 * The strip starts hidden; only onSelectColor and onSelectBrush show it.
	 */
	protected void initComponentValue() {

		mViewToolbarEX.setVisibility(View.GONE);

	}

	/**
	 * Every clickable view uses this activity as its listener, so onClick dispatches on the view
	 * id.
	 */
	protected void initEvent() {
		View viewBack = findViewById(R.id.header_layout_left);
		viewBack.setOnClickListener(this);

		View viewSend= findViewById(R.id.whiteboard_tv_send);
        viewSend.setOnClickListener(this);
        
		mTvSelectBrush.setOnClickListener(this);
		mTvSelectCancel.setOnClickListener(this);
		mTvSelectClear.setOnClickListener(this);
		mTvSelectColor.setOnClickListener(this);
		mTvSelectPic.setOnClickListener(this);

		iv_select0.setOnClickListener(this);
		iv_select1.setOnClickListener(this);
		iv_select2.setOnClickListener(this);
		iv_select3.setOnClickListener(this);
		iv_select4.setOnClickListener(this);
		iv_select5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_layout_left:
				onBackPressed();
			break;

		case R.id.whiteboard_tv_send:
			
			if(griffitiView.isEmpty()){//判定是否有绘图操作，否则弹出Toast提示
			    ToastUtils.display(getBaseContext(),getResources().getString(R.string.note_for_noDraw));
			    break;
			}
			pDialog = new ProgressDialogBuilder(this);
			
			// Saving runs on the main thread, since it reads the canvas through its drawing cache.
			// The empty message then reaches the handler, which reads filePath, so the write to
			// filePath must happen before sendEmptyMessage.
			handler.post(new Runnable() {
				@Override
				public void run() {
					saveGraffiti();
					handler.sendEmptyMessage(0);
				}
			});

			break;

		// Strip taps: the same button index means a color or a brush depending on the open mode,
		// and with any other tag only the repaint runs. For example, in brush mode tapping select3
		// sets mcurrentBrushPosition to 3, so changeToolBarExUI makes mcurrentBrush mintBrushs[3]
		// = 16 and sends it to the canvas.
		case R.id.whiteboard_iv_select0: {
			// save the select color or
			if (mcurrentSelectTag == SELECTTAG_COLOR) {
				mcurrentColorPosition = 0;
			} else if ((mcurrentSelectTag == SELECTTAG_BRUSH)) {
				mcurrentBrushPosition = 0;
			}

			changeToolBarExUI(mcurrentSelectTag);

		}
			break;
		case R.id.whiteboard_iv_select1: {
			// save the select color or
			if (mcurrentSelectTag == SELECTTAG_COLOR) {
				mcurrentColorPosition = 1;
			} else if ((mcurrentSelectTag == SELECTTAG_BRUSH)) {
				mcurrentBrushPosition = 1;
			}

			changeToolBarExUI(mcurrentSelectTag);

		}
			break;

		case R.id.whiteboard_iv_select2: {
			// save the select color or
			if (mcurrentSelectTag == SELECTTAG_COLOR) {
				mcurrentColorPosition = 2;
			} else if ((mcurrentSelectTag == SELECTTAG_BRUSH)) {
				mcurrentBrushPosition = 2;
			}

			changeToolBarExUI(mcurrentSelectTag);

		}
			break;

		case R.id.whiteboard_iv_select3: {
			// save the select color or
			if (mcurrentSelectTag == SELECTTAG_COLOR) {
				mcurrentColorPosition = 3;
			} else if ((mcurrentSelectTag == SELECTTAG_BRUSH)) {
				mcurrentBrushPosition = 3;
			}

			changeToolBarExUI(mcurrentSelectTag);

		}
			break;

		case R.id.whiteboard_iv_select4: {
			// save the select color or
			if (mcurrentSelectTag == SELECTTAG_COLOR) {
				mcurrentColorPosition = 4;
			} else if ((mcurrentSelectTag == SELECTTAG_BRUSH)) {
				mcurrentBrushPosition = 4;
			}

			changeToolBarExUI(mcurrentSelectTag);

		}
			break;
		case R.id.whiteboard_iv_select5: {
			// save the select color or
			if (mcurrentSelectTag == SELECTTAG_COLOR) {
				mcurrentColorPosition = 5;
			} else if ((mcurrentSelectTag == SELECTTAG_BRUSH)) {
				mcurrentBrushPosition = 5;
			}

			changeToolBarExUI(mcurrentSelectTag);

		}
			break;
		// Picture, undo and clear first close any open strip through hideToolbarX, while the color
		// and brush buttons toggle it.
		case R.id.whiteboard_tv_selectpic:
			onSelectPic();
			break;

		case R.id.whiteboard_tv_selectbrush: {

			onSelectBrush();

		}
			break;

		case R.id.whiteboard_tv_selectcolor: {
			onSelectColor();

		}
			break;

		case R.id.whiteboard_tv_selectcancel:
			onSelectCancel();

			break;

		case R.id.whiteboard_tv_selectclear:
			onSelectClear();
			break;
		default:
			break;
		}
	}

	/**
	 * onSelectNone restores the plain icon for whichever mode was open, hides the strip and sets
	 * the tag to NONE.
	 */
	private void hideToolbarX() {
		mViewToolbarEX.setVisibility(View.GONE);
		onSelectNone();
	}

	private void onSelectPic() {
		hideToolbarX();
		
		// The listener reaches back into this activity: clearPic empties the canvas, and
		// setmImageUri stores the file Uri that getImageFile reads when the CODE_PHOTOS result
		// arrives.
		ChoosePicSourceDialog dialog = new ChoosePicSourceDialog(WhiteBoardActivity.this, Gravity.BOTTOM, new ChoosePicSourceDialog.IListener() {
			@Override
			public void clearPic() {
				griffitiView.emptyAll();
			}
			
			@Override
			public void setmImageUri(File file) {
				WhiteBoardActivity.this.setmImageUri(Uri.fromFile(file));
			}
		});
		dialog.show();
	}

	private void onSelectColor() {
		// A second tap on the color button closes the strip; otherwise it switches to color mode,
		// repaints the strip from the saved color position and swaps both toolbar icons so that
		// only color looks active.
		if (mcurrentSelectTag == SELECTTAG_COLOR) {
			onSelectNone();

		} else {
			mViewToolbarEX.setVisibility(View.VISIBLE);
			mcurrentSelectTag = SELECTTAG_COLOR;
			changeToolBarExUI(mcurrentSelectTag);

			Drawable top = getResources().getDrawable(R.drawable.i_whiteboard_selectcolor_1);
			// 这一步必须要做,否则不会显示.
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
			mTvSelectColor.setCompoundDrawables(null, top, null, null);

			Drawable topB = getResources().getDrawable(R.drawable.i_whiteboard_selectbrush_0);
			// 这一步必须要做,否则不会显示.
			topB.setBounds(0, 0, topB.getMinimumWidth(), topB.getMinimumHeight());
			mTvSelectBrush.setCompoundDrawables(null, topB, null, null);

		}
	}

	private void onSelectClear() {
		hideToolbarX();
		if (griffitiView != null)
			griffitiView.clearPath();
	}

	private void onSelectCancel() {
		// Undo closes the strip, then asks the canvas to revoke its last step.
		hideToolbarX();
		if(griffitiView.isDrawEmpty())
	       ;
		griffitiView.revocation();
	}

	private void onSelectBrush() {
		// Mirror of onSelectColor for brush mode: a second tap closes the strip, and otherwise
		// brush becomes the only active icon.
		if (mcurrentSelectTag == SELECTTAG_BRUSH) {
			onSelectNone();

		} else {
			mViewToolbarEX.setVisibility(View.VISIBLE);
			mcurrentSelectTag = SELECTTAG_BRUSH;
			changeToolBarExUI(mcurrentSelectTag);

			Drawable top = getResources().getDrawable(R.drawable.i_whiteboard_selectbrush_1);
			// 这一步必须要做,否则不会显示.
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
			mTvSelectBrush.setCompoundDrawables(null, top, null, null);

			Drawable top1 = getResources().getDrawable(R.drawable.i_whiteboard_selectcolor_0);
			top1.setBounds(0, 0, top1.getMinimumWidth(), top1.getMinimumHeight());
			mTvSelectColor.setCompoundDrawables(null, top1, null, null);

		}
	}

	private void onSelectNone() {
		// Only the icon of the mode being left is reset; when the tag is already NONE the switch
		// does nothing and only the visibility and tag are set again.
		switch (mcurrentSelectTag) {
		case SELECTTAG_BRUSH: {
			Drawable top = getResources().getDrawable(R.drawable.i_whiteboard_selectbrush_0);
			// 这一步必须要做,否则不会显示.
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
			mTvSelectBrush.setCompoundDrawables(null, top, null, null);
		}
			break;
		case SELECTTAG_COLOR: {
			Drawable top1 = getResources().getDrawable(R.drawable.i_whiteboard_selectcolor_0);
			top1.setBounds(0, 0, top1.getMinimumWidth(), top1.getMinimumHeight());
			mTvSelectColor.setCompoundDrawables(null, top1, null, null);
		}
			break;
		}
		mViewToolbarEX.setVisibility(View.GONE);

		mcurrentSelectTag = SELECTTAG_NONE;
	}

	private void changeToolBarExUI(int tag) {

		// The six strip views go into a list so that the loops below can address them by position.
		ImageView iv_currentselect = (ImageView) findViewById(R.id.whiteboard_iv_currentselect);
		List<ImageView> lst_iv = new ArrayList<ImageView>();
		ImageView iv_select0 = this.iv_select0;
		ImageView iv_select1 = this.iv_select1;
		ImageView iv_select2 = this.iv_select2;
		ImageView iv_select3 = this.iv_select3;
		ImageView iv_select4 = this.iv_select4;
		ImageView iv_select5 = this.iv_select5;

		lst_iv.add(iv_select0);
		lst_iv.add(iv_select1);
		lst_iv.add(iv_select2);
		lst_iv.add(iv_select3);
		lst_iv.add(iv_select4);
		lst_iv.add(iv_select5);

		// Brush mode recomputes the brush from its position, and any other tag is handled as color
		// mode. Exactly one strip button gets its selected drawable, position i, and the others
		// get the plain one.
		if (tag == SELECTTAG_BRUSH) {
			iv_currentselect.setImageResource(R.drawable.i_whiteboard_selectbrush_1);

			if (mcurrentBrushPosition == 0) {
				mcurrentBrush = mintBrushs[0];
			} else {
				mcurrentBrush = mintBrushs[mcurrentBrushPosition];
			}

			for (int i = 0; i < lst_iv.size(); i++) {
				if (i == mcurrentBrushPosition) {
					lst_iv.get(i).setImageResource(mintBrushs_imgselected[i]);
				} else {
					lst_iv.get(i).setImageResource(mintBrushs_img[i]);
				}
			}

		} else {
			iv_currentselect.setImageResource(R.drawable.i_whiteboard_selectcolor_1);

			if (mcurrentColorPosition == 0) {
				mcurrentColor = mintColors[0];
			} else {
				mcurrentColor = mintColors[mcurrentColorPosition];
			}

			for (int i = 0; i < lst_iv.size(); i++) {
				if (i == mcurrentColorPosition) {
					lst_iv.get(i).setImageResource(mintColors_imgselected[i]);
				} else {
					lst_iv.get(i).setImageResource(mintColors_img[i]);
				}
			}

		}
		// Each value falls back to index 0 of its table while it is still 0, which is true for
		// mcurrentBrush until brush mode has been opened once. Both values are pushed on every
		// call, so picking a color also reapplies the current brush.
		if (mcurrentBrush==0) {
			mcurrentBrush=mintBrushs[0];
		}
		if (mcurrentColor==0) {
			mcurrentColor=mintColors[0];
		}
		
		griffitiView.setColorValue(mcurrentColor);
		griffitiView.setSizeValue(mcurrentBrush);
		
	}
	@Override
	@DebugLog
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String imgPath;
		switch (requestCode){
			case CODE_ALBUM:
				if (resultCode != RESULT_CANCELED&&data!=null) {
					Uri uri = data.getData();
					if (uri != null) {
						imgPath = Bitmaphelper.getImageRealPathFromURI(this, uri);
						onHandlerImage( imgPath, resultCode);
					}
				}

				break;

			case CODE_PHOTOS:
				imgPath=getImageFile();
				if (imgPath!=null) {
					onHandlerImage( imgPath, resultCode);
				}
				break;

		}

	}

	/**
	 * Only one load runs at a time, so a result that arrives while a subscription is active is
	 * dropped, and a path with no file does nothing. defer delays compression until subscribe, so
	 * it runs on the IO scheduler, and the bitmap is delivered on the main thread. A null bitmap
	 * shows the invalid-picture toast only for RESULT_OK, so a cancelled capture that left a file
	 * stays silent.
	 */
	private void onHandlerImage(String imgPath, int resultCode) {
		if (subscription==null||subscription.isUnsubscribed()) {
			// Start time for the elapsed-time log written in onNext.
			final long statrTime=System.currentTimeMillis();
		final File file=new File(imgPath);
        if (file.exists()) {
            dialogBuilder=new LoadingProgressDialogBuilder(WhiteBoardActivity.this);
			subscription= Observable.defer(() -> Observable.just(Bitmaphelper.thirdCompress(file)))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<Bitmap>() {
						@Override
						public void onCompleted() {
							if (dialogBuilder != null) {
								dialogBuilder.dismiss();
							}
						}

						@Override
						public void onError(Throwable e) {
							if (dialogBuilder != null) {
								dialogBuilder.dismiss();
							}
							e.printStackTrace();
						}

						@Override
						public void onNext(Bitmap bitmap) {
							if (bitmap != null) {
								griffitiView.setImgBg(bitmap);
							} else if (resultCode == RESULT_OK) {
								ToastUtils.display(WhiteBoardActivity.this, R.string.invalid_picture);
							}
							LogUtils.i("耗時:"+(System.currentTimeMillis()-statrTime)+"ms");
						}
					});
        }
		}
	}

	/**
	 * content Uris are resolved to a file path through Bitmaphelper, and other schemes use the
	 * Uri's path directly. Clearing mImageUri makes each stored Uri serve one result only.
	 */
	protected String getImageFile() {
		String imagePath;
		if (mImageUri == null) {
			imagePath = null;
		} else {
			imagePath = mImageUri.getScheme().equals("content") ? Bitmaphelper.getImageRealPathFromURI(this, mImageUri) : mImageUri.getPath();
			mImageUri = null;
		}
		return imagePath;
	}

	/***
	 * 将涂鸦保存在本地图片
	 */
	protected File saveGraffiti() {

		// The canvas size comes from its layout bounds; for example, left 0 and right 720 give
		// xwidth 720. The drawing cache is scaled to that size and written as a quality-100 JPEG
		// named with the current milliseconds under the whiteBoard folder. The method returns
		// null, so callers read filePath instead.
		filePath = "";
		int xleft = griffitiView.getLeft();
		int xright = griffitiView.getRight();

		int ytop = griffitiView.getTop();
		int ybottom = griffitiView.getBottom();

		int xwidth = xright - xleft;
		int yheight = ybottom - ytop;

		Bitmap bitmap = null;

		String savePath = "";

		try {
			// sdCard目录
			savePath = FileHelper.getImagePath() + "/whiteBoard/";
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// When external storage is not mounted nothing is written and filePath stays empty, so the
		// handler also reports a failure.
		boolean sdCardIsMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		if (!sdCardIsMounted) {
			ToastUtils.display(this, "sd卡未挂载..");
		} else {
			try {
				File path = new File(savePath);
				// 文件
				String fileimagpath = savePath + "handwriting" + System.currentTimeMillis() + ".jpg";
				File file = new File(fileimagpath);
				if (!path.exists()) {
					// 若不存在，创建目录，可以在应用启动的时候创建
					path.mkdirs();
				}
				if (!file.exists()) {
					file.createNewFile();
				}

				FileOutputStream os = new FileOutputStream(file);

				if (os != null) {

					// createScaledBitmap makes the bitmap that is used below before the cache is
					// turned off again.
					griffitiView.setDrawingCacheEnabled(true);
					bitmap = griffitiView.getDrawingCache();

					bitmap = Bitmap.createScaledBitmap(bitmap, xwidth, yheight, true);

					griffitiView.setDrawingCacheEnabled(false);
					
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

					os.flush();
					os.close();
				}

				// filePath is set only after the stream is flushed and closed, so the handler
				// never sees a path to a partly written file. The same bitmap is then also put in
				// the image loader's disk cache under that path.
				filePath = fileimagpath;
				ImageLoader.getInstance().getDiskCache().save(filePath, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception | Error e) {
			}

		}
		return null;
	}
	
	/**
	 * Runs on the thread that created the activity. It dismisses the progress dialog and hands
	 * filePath back as the activity result; when the save failed it says so and keeps the drawing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if(pDialog != null && pDialog.isShowing()){
				pDialog.dismiss();
			    pDialog = null;
			}
			// An empty path also covers an unmounted card and any exception caught in
			// saveGraffiti.
			if (filePath.isEmpty()) {
				ToastUtils.display(WhiteBoardActivity.this, "图片保存失败");
				return;
			}
			
		ActivityUtil.scrawlActivitySetResult(WhiteBoardActivity.this,filePath);
			
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribing stops a pending image load from delivering a bitmap to the canvas of a
		// destroyed activity.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
		System.gc();
	}
}
