/*
 * Records a video of at most 60 seconds into a new file, opens a preview screen, and returns the
 * file path, size and elapsed seconds to the caller once the preview reports success. Clicks on
 * start, done, cancel and switch go through onClick, and each click first locks all four controls
 * for a second via delayBtEnable. While recording, mTimerTask reposts itself on the main Handler
 * every 500 ms to update the elapsed time, blink the state icon and stop at the limit. Finishing a
 * take, whether by the user, onPause or the limit, runs recordFinish and then showVideoPreview.
 * The surface reports recording errors and autofocus results back through the two listener
 * interfaces.
 */
package cn.calnotra.activitys.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;

import java.io.File;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class VideoRecordActivity extends Activity implements View.OnClickListener,VideoSurfaceView.VideoSurfaceViewException,VideoSurfaceView.FocusResultListener{

	private static final String TAG = VideoRecordActivity.class.getName();

	private Button startBt;
	private TextView doneTv, cancelTv;
	private ImageButton IbtSwitch;

	private File currentVideoFile; // 每次形成的录像视频的文件
	private FocusImageView mFocusImageView;
	private TextView timerCounterTv; // 视频拍摄时间显示界面
	private VideoSurfaceView surfaceView;
	private ImageView timerState;
	/**
	 * Limit in seconds, compared against timer, which counts whole seconds since the first tick.
	 */
	private final int MAXLENGTH = 60;
	/**
	 * Seconds a take must run before startBt is enabled again, so a take cannot be stopped at
	 * once.
	 */
	private final int MINTIME = 3;
	/**
	 * Milliseconds between timer ticks; two ticks per second make the state icon blink once a
	 * second.
	 */
	private final int DELAYTIME = 500;
	/**
	 * Zero means the timer has not ticked yet; the first run of mTimerTask stores the wall-clock
	 * start here.
	 */
	private long startTime = 0;
	/**
	 * Whole seconds elapsed, also returned to the caller as video_time.
	 */
	private long timer = 0;

	/**
	 * Whether the state icon currently shows its image; refreshState flips it on each tick.
	 */
	private boolean redState = true;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_record);
		initView();
	}

	/**
	 * Changes only clickability, not the enabled state, which startRecording and mTimerTask manage
	 * separately for startBt.
	 */
	private void enableAllBts(final boolean enable)
	{
		cancelTv.setClickable(enable);
		doneTv.setClickable(enable);
		IbtSwitch.setClickable(enable);
		startBt.setClickable(enable);
	}

	// 按钮点击后禁用1秒，防止重复点击
	private void delayBtEnable()
	{
		final AsyncTask<Integer, Integer, String >task = new AsyncTask<Integer, Integer, String>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				enableAllBts(false);
			}

			@Override
			protected String doInBackground(Integer... params)
			{
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				// Runs on the main thread after the one-second sleep in the background, so the
				// controls unlock there.
				enableAllBts(true);
			}
		};
		// From Honeycomb on, the task goes to the thread pool so it does not wait behind other
		// AsyncTasks on the serial executor.
		if (DeviceUtil.hasHoneycomb())
		{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else
		{
			task.execute();
		}
	}
	/**
	 * The caller gets RESULT_OK with video_filepath, video_length and video_time extras,
	 * RESULT_CANCELED on cancel, or RESULT_FIRST_USER when recording fails.
	 */
	public static void startVideoRecordActivity(Activity activity, int requestCode){
		Intent intent = new Intent();
		intent.setClass(activity, VideoRecordActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	private void initView(){
		mFocusImageView = (FocusImageView) findViewById(R.id.focusImageView);
		surfaceView = (VideoSurfaceView) findViewById(R.id.surfaceView);
		surfaceView.setmVideoSurfaceViewException(this);
		surfaceView.setFocusResultListener(this);
		// The surface keeps its touches for autofocus, so it hands them here for the focus frame.
		surfaceView.setOnTouchListener((v, event) -> onTouchEvent(event));
		cancelTv = (TextView) findViewById(R.id.camera_video_cancel);
		cancelTv.setOnClickListener(this);
		doneTv = (TextView) findViewById(R.id.camera_video_done);
		doneTv.setOnClickListener(this);
		startBt = (Button) findViewById(R.id.camera_video_start);
		startBt.setOnClickListener(this);
		IbtSwitch = (ImageButton) findViewById(R.id.video_record_switch);
		IbtSwitch.setOnClickListener(this);
		// Camera switching is offered only from Gingerbread on.
		if (!DeviceUtil.hasGingerBread())
		{
			IbtSwitch.setVisibility(View.GONE);
		}
		timerCounterTv = (TextView) findViewById(R.id.video_record_time);
		timerState = (ImageView) findViewById(R.id.video_record_state);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);

	}

	public void startRecording() {
		// Switching camera is hidden once a take starts, and startBt stays disabled until
		// mTimerTask reaches MINTIME.
		IbtSwitch.setVisibility(View.GONE);
		startBt.setEnabled(false);
		if(surfaceView.isRecording()){
			startBt.setBackgroundResource(R.drawable.chat_record_video_normal_btn);
		}else{
			startBt.setBackgroundResource(R.drawable.chat_record_video_recording_btn);
		}
		// Each recording gets a new file path. sendFile, cancel and the preview all act on
		// currentVideoFile.
		currentVideoFile = new File(Utils.getSDCardCurrentVideoPath());
		surfaceView.startRecording(currentVideoFile.getPath());
		// The first tick of the timer sets startTime, so time is counted from here.
		startCount();
	}

	/**
	 * 拍摄结束，发送视频
	 */
	private void sendFile() {
		// Without a started take there is nothing to return, and the screen stays open.
		if (currentVideoFile != null) {
			Intent intent = new Intent();
			intent.putExtra("video_filepath", currentVideoFile.getPath());
			// File size in bytes, as a long.
			intent.putExtra("video_length", currentVideoFile.length());
			intent.putExtra("video_time", timer);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			sendFile();
		}else{
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(handler != null){
			// Removes pending ticks so the timer does not keep running against the views of a
			// destroyed activity.
			handler.removeCallbacks(mTimerTask);
		}
	}
	private void startCount() {
		// The Handler belongs to the main thread that handles the click, so ticks run on the UI
		// thread and can touch views directly.
		handler = new Handler();
		handler.postDelayed(mTimerTask, 0);
	}

	private void endCount() {
		if(handler != null){
			handler.removeCallbacks(mTimerTask);
		}
	}
	private void refreshState() {
		// Alternates between no background and the state image on each 500 ms tick, which makes
		// the icon blink.
		if(redState){
			timerState.setBackgroundDrawable(null);
			redState = false;
		}else{
			timerState.setBackgroundResource(R.drawable.video_record_state_up);
			redState = true;
		}
	}
	private Handler handler ;

	private Runnable mTimerTask = new Runnable() {

		public void run() {
			// First tick: record the start and leave timer unchanged.
			if (0 == startTime) {
				startTime = System.currentTimeMillis();
			} else {
				// Example: 7,400 ms after the start gives timer 7 and the label 0:07.
				timer = (System.currentTimeMillis() - startTime) / 1000;
			}
			// From the tick at or after 3 seconds on, the take may be stopped with startBt.
			if (timer >= MINTIME){
				startBt.setEnabled(true);
			}
			// At 60 seconds the take is stopped and the preview opens, and no further tick is
			// posted.
			if (timer >= MAXLENGTH) {
				endCount();
				recordFinish();
				showVideoPreview();
			} else {
				if(timer == MAXLENGTH){
					timerCounterTv.setText("1:00");
				}else{
					// Seconds below 10 get a leading zero: 5 shows as 0:05, and 12 as 0:12.
					timerCounterTv.setText("0:"+((timer >= 10)?timer:("0" + timer)));
				}
				refreshState();
				// Reposting keeps the loop alive; endCount removes this pending post.
				handler.postDelayed(mTimerTask, DELAYTIME);
			}
		}
	};

	private void stopRecording() {
		// Acts only while a take is running, so a second call or a call before starting does
		// nothing.
		if(surfaceView.isRecording()){
			surfaceView.stopRecording();
			startBt.setBackgroundResource(R.drawable.camera_take_normal);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen mid-take ends the take and moves on to the preview instead of
		// discarding it.
		if(surfaceView.isRecording()){
			recordFinish();
			showVideoPreview();
		}
	}

	@Override
	public void onClick(View v) {
		// Exceptions from a click are printed and Errors are dropped, so neither leaves onClick.
		try {
			switch (v.getId()) {
				case R.id.camera_video_done:
					delayBtEnable();
					// Done acts only during a take and ends it the same way as the time limit.
					if (surfaceView.isRecording()) {
						recordFinish();
						showVideoPreview();
					}
					break;
				case R.id.camera_video_start:
					delayBtEnable();
					// startBt toggles: it ends a running take, or otherwise starts a new one.
					if (surfaceView.isRecording()) {
						recordFinish();
						showVideoPreview();
					} else {
						startRecording();
					}
					break;
				case R.id.camera_video_cancel:
					delayBtEnable();
					// Stops the recording, deletes the partial file and cancels the timer before
					// closing, so nothing is returned to the caller.
					surfaceView.stopRecording();
					if (currentVideoFile != null && currentVideoFile.exists()) {
						currentVideoFile.delete();
					}
					if (handler != null) {
						handler.removeCallbacks(mTimerTask);
					}
					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
					finish();
					break;
				case R.id.video_record_switch:
					delayBtEnable();
					surfaceView.switchCamera();
					// Restores the idle look of startBt after the camera changes.
					startBt.setBackgroundResource(R.drawable.camera_take_normal);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e){

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lifting of a touch shows the focus frame, at the touch position; other actions
		// pass straight to the superclass.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				/**
				 * 获取实际焦点坐标，该坐标相对于屏幕左上角默认原点（0, 0）
				 */
				Point point = new Point((int) event.getX(), (int) event.getY());
				mFocusImageView.startFocus(point);
				break;
		}
		return super.onTouchEvent(event);
	}


	private void recordFinish(){
		// Cancels the pending tick and stops the recorder; callers open the preview afterwards.
		endCount();
		stopRecording();//完成视频录制
	}

	@Override
	public void videoRecordException(String strException)
	{
		// Closes with RESULT_FIRST_USER, which the caller can tell apart from OK and cancel.
		stopRecording();
		setResult(RESULT_FIRST_USER);
		finish();
	}

	public void showVideoPreview(){
		// Expects currentVideoFile from startRecording; an empty file means nothing was recorded
		// and is handled as a recording failure.
		File file = new File(currentVideoFile.getAbsolutePath());
		if (file.length() == 0)
		{
			videoRecordException("Camera couldn't be activated");
		} else
		{
			VideoPreviewActivity.startVideoPreview(this, currentVideoFile.getAbsolutePath());
		}
	}

	@Override
	public void focusOK() {
		mFocusImageView.onFocusSuccess();
	}

	@Override
	public void focusFailed() {
		mFocusImageView.onFocusFailed();
	}
}
