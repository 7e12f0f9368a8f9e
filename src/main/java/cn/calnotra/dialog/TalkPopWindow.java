/*
 * Shows a centred popup with a volume meter and status text while the VoiceTalkback recorder
 * writes an audio file. audioStart picks a new file path, takes transient audio focus, starts
 * recording and launches a polling thread that reports the volume to the handler every 100 ms. The
 * handler updates the meter, clears onlyShow after 1.5 s and fires timeout once after 60 s.
 * audioFinish, audioStop and audioEnd stop the recorder, wait for the thread and drop recordings
 * shorter than 1.5 s. threadRunning, startTime, path and sendStatus are shared by the caller, the
 * polling thread and the handler, and results reach the RecorderFinishListener through handler
 * posts.
 */
package cn.calnotra.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.util.Base64;
import cn.calnotra.util.FileHelper;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.VolumeView;

import com.mitatec.VoiceTalkback;

import java.io.File;
import java.lang.Thread.State;

public class TalkPopWindow {
	private Activity mContext;
	private PopupWindow mPopupWindow;
	private View mMenuView;

	private RecorderFinishListener mRecorderFinishListener;

	private TextView textView;

	private VolumeView volumeView;

	private boolean threadRunning;

	private String path = "";

	private MyThread thread;

	/**
	 * Builds the popup once per instance with the meter at 0 and the "准备..." text; the transparent
	 * background is set so the focusable wrap_content popup draws only the inflated layout.
	 */
	private void initView() {
		mMenuView = mContext.getLayoutInflater().inflate(R.layout.dialog_talkpop, null);
		textView = (TextView) mMenuView.findViewById(R.id.talkpop_text_speak);
		volumeView = (VolumeView) mMenuView.findViewById(R.id.talkpop_volum);
		volumeView.setVolume(0);
		textView.setText("准备...");

		// 设置弹出窗口的View
		mPopupWindow = new PopupWindow(mMenuView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口可点击
		mPopupWindow.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗口的背景
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		mPopupWindow.getContentView().setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == 121) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	public TalkPopWindow(Activity context) {
		this.mContext = context;
		initView();

	}

	public interface RecorderFinishListener {
		public void recorderFinish(String path, long length);

		public void recorderFinishError();

		public void timeout();
		
		public void noAllowPermission();

	}

	public void setRecorderFinishListener(RecorderFinishListener recorderFinishListener) {
		this.mRecorderFinishListener = recorderFinishListener;
	}

	/**
	 * Toggles visibility: a showing popup is dismissed, otherwise it is shown centred in the
	 * window that holds the given view.
	 */
	public void showMenuWindow(View view) {

		// 显示窗口
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss(); // 关闭
		} else {
			mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			mPopupWindow.setFocusable(true);
		}
	}

	/**
	 * Restores the display set up by initView without touching any recording state, so it can be
	 * called between recordings.
	 */
	public void initViewValue() {
		volumeView.setVolume(0);
		textView.setText("准备...");
	}
	

	public void hideWindow() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public void setvolume(int value) {

		volumeView.setVolume(value);

	}

	/**
	 * Limit in milliseconds measured from startTime; the handler compares each volume tick against
	 * it.
	 */
	private int MAXTIME = 60 * 1000;

	/**
	 * Returns true once the recorder has started. Each call builds a new file name from the
	 * current time in Base64, so path always refers to the latest attempt. A
	 * non-IllegalStateException failure dismisses the popup, posts the no-permission callback and
	 * runs audioEnd to delete the partial file.
	 */
	public boolean audioStart() {

    	AudioManager	audioManager = null;
		try {
			onlyShow = true;
			path = FileHelper.getBasePath("audio") + File.separator + "androidVoice" + Base64.encode("" + System.currentTimeMillis()) + ".vmsg";

			audioManager = (AudioManager) SimbaApplication.mContext.getSystemService(Context.AUDIO_SERVICE);

			// Focus is requested with a null listener, which is what the matching
			// abandonAudioFocus(null) calls on every exit path release.
			audioManager.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			audioManager.setMode(AudioManager.MODE_NORMAL);
	
			int beginRecord = VoiceTalkback.begin_record(path);

			threadRunning = true;
			thread = new MyThread();
			// All 1.5 s and 60 s checks in the handler, audioStop and setSendStatus measure from
			// this timestamp.
			startTime = System.currentTimeMillis();
			thread.start();

			// The polling thread is already running here, so a non-zero result from begin_record
			// clears threadRunning to make its loop exit after at most one more pass.
			if (beginRecord != 0) {
				threadRunning = false;
				if(audioManager != null) {
					
					audioManager.abandonAudioFocus(null);
				}
				return false;
			}

		}
		catch (IllegalStateException e) {
			if(audioManager != null) {
				
				audioManager.abandonAudioFocus(null);
			}
			e.printStackTrace();
		}
		catch (Exception e) {
			
			e.printStackTrace();

			if(audioManager != null) {
				
				audioManager.abandonAudioFocus(null);
			}
			
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			
			//录制异常需要提示用户没有录音权限
			postNoAllowPermission();
			
			this.audioEnd();
			return false;

		}

		return true;
	}
	
	/**
	 * 录制完成
	 */
	public void audioFinish() {
		
		// audioStop decides first whether the take is long enough and deletes it if not. Focus is
		// then released in every case. The listener is called only for a long-enough take while
		// sendStatus is true.
		boolean stop = audioStop();
		
		final File file = new File(path);
		

		AudioManager audioManager = (AudioManager) SimbaApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			audioManager.abandonAudioFocus(null);
		}

		if (stop && mRecorderFinishListener != null && sendStatus) {
			try {
				
				// A file that exists with zero bytes means nothing was captured, which is reported
				// as a permission problem. A missing file skips this branch and is left to
				// get_length.
				if(file != null && file.exists() && file.length() == 0) {
					//录制完成录制时候没有生成文件，需要提示用户
					postNoAllowPermission();
					file.delete();
					return;
				}
				
				// The length query runs on the shared pool instead of the calling thread, and its
				// outcome comes back through handler posts.
				SimbaApplication.simbaThreadpool.execute(new Runnable() {
					
					@Override
					public void run() {
						
						try {

							if (VoiceTalkback.is_recording()) {
								VoiceTalkback.end_record();
								threadRunning = false;
							}

							// A positive length is passed on as the recording length; zero or a
							// negative value counts as a failed recording.
							int length = VoiceTalkback.get_length(path);
							if (length > 0) {
								
								postRecorderFinish(length);
							}
							else {
								postError();
							}

						}
						catch (IllegalStateException e) {
							
							e.printStackTrace();
							
							postError();
							
							if(file != null) {
								file.delete();
							}
						}
						catch (Exception e) {

							e.printStackTrace();

							postError();
							
							if(file != null) {
								file.delete();
							}
						}

					}
				});
			}
			catch (IllegalStateException e) {
				e.printStackTrace();

				postError();
				
				if(file != null) {
					file.delete();
				}

			}
		}
	}
	
	/**
	 *  录音结束
	 * @param length 语音时长
	 */
	private void postRecorderFinish(final long length ) {
		
		// Runs the callback on the handler's looper and catches both Exception and Error, so a
		// failing listener cannot break the message loop.
		handler.post(new Runnable() {
			
			@Override
			public void run() {

				try {
	                mRecorderFinishListener.recorderFinish(path, length);
                }
                catch (Exception e) {
	                e.printStackTrace();
                }
                catch (Error e) {
	                e.printStackTrace();
                }

				
			}
		});

		
	}
	
	/**
	 * 录音异常
	 */
	private void postError() {
		
		// Also clears threadRunning so the polling thread stops before the listener hears of the
		// failure.
		handler.post(new Runnable() {
			
			@Override
			public void run() {

				try {
                    threadRunning = false;
					mRecorderFinishListener.recorderFinishError();
                } catch (Exception e) {
	                e.printStackTrace();
                }
                catch (Error e) {
	                e.printStackTrace();
                }

				
			}
		});
	}
	
	
	/**
	 * 提示用户没有录音权限
	 */
	private void postNoAllowPermission() {
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {

				try {
					mRecorderFinishListener.noAllowPermission();
                } catch (Exception e) {
	                e.printStackTrace();
                }
                catch (Error e) {
	                e.printStackTrace();
                }

				
			}
		});
		
	}

	/**
	 * Time the "too short" toast was last posted; audioStop uses it to show that toast at most
	 * once every 2 s.
	 */
	private long preTime = 0;

	/**
	 * Stops the recorder and then always deletes the file at path, discarding the take whatever
	 * its length.
	 */
	public void audioEnd() {
		onlyShow = true;
		try {

			if (VoiceTalkback.is_recording()) {
				VoiceTalkback.end_record();
				threadRunning = false;
			}

		}
		catch (Exception e) {

			e.printStackTrace();
		}
		catch (Error e) {

			e.printStackTrace();
		}

		// The join happens only while the thread is RUNNABLE. During its 100 ms sleep the thread
		// is in TIMED_WAITING, so the join is skipped then.
		if (null != thread && thread.isAlive() && thread.getState() == State.RUNNABLE) {
			try {
				thread.join();
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		File file = new File(path);
		file.delete();

	}

	/**
	 * Returns true when at least 1500 ms have passed since startTime. For example, a stop at 1200
	 * ms deletes the file, returns false and posts a toast if sendStatus is set and the last toast
	 * is over 2 s old.
	 */
	public boolean audioStop() {
		onlyShow = true;
		boolean longEnough = false;

		try {

			if (VoiceTalkback.is_recording()) {
				VoiceTalkback.end_record();
				threadRunning = false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();

		}
		catch (Error e) {
			e.printStackTrace();
		}

		if (null != thread && thread.isAlive() && thread.getState() == State.RUNNABLE) {
			try {
				thread.join();
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (System.currentTimeMillis() - startTime < 1500) {

			if (System.currentTimeMillis() - preTime > 2000) {
				preTime = System.currentTimeMillis();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (sendStatus) {
							ToastUtils.display(mContext, "录音时间太短，无效");
						}
					}
				});
			}
			File file = new File(path);
			file.delete();
			longEnough = false;
		}
		else {

			longEnough = true;
		}

		return longEnough;
	}

	/**
	 * Bound to the looper of the thread that constructs this object. what 0 carries a volume in
	 * arg1, and -1 marks the start of the loop, which only sets the text. what 1 dismisses the
	 * popup.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					setvolume(msg.arg1);
					if (msg.arg1 == -1) {
						textView.setText("开始录音");
						break;
					}

					// If the popup has been dismissed, for example by the key listener, the
					// recording is stopped on the next volume tick.
					if (!mPopupWindow.isShowing()) {
						audioStop();
					}

					long elapsedTime = System.currentTimeMillis() - startTime;

					if (onlyShow && elapsedTime > 1500) {
						onlyShow = false;

					}

					// Clearing threadRunning makes the timeout fire only once and ends the polling
					// loop; the native recorder itself is not stopped here.
					if (elapsedTime > MAXTIME && threadRunning) {
						threadRunning = false;
						if (mRecorderFinishListener != null) {
							mRecorderFinishListener.timeout();
						}
					}

					break;
				case 1:
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}

				default:
					break;
			}

		};
	};

	/**
	 * When false, audioFinish delivers nothing to the listener and the short-recording toast is
	 * suppressed.
	 */
	private boolean sendStatus = true;
	private boolean onlyShow = true;
	private long startTime;

	/**
	 * The cancel and release hints switch only after 1.5 s of recording; startTime is 0 before the
	 * first start. A call at 800 ms stores the flag but leaves the text unchanged.
	 */
	public void setSendStatus(boolean sendStatus) {

		this.sendStatus = sendStatus;

		if (startTime > 0 && System.currentTimeMillis() - this.startTime > 1500) {

			if (sendStatus) {
				volumeView.toggleCancel(false);
				textView.setText(R.string.loosen_the_end);
			}
			else {
				volumeView .toggleCancel(true);
				textView.setText(R.string.cancel_send_msg);
			}
		}
	}

	/**
	 * Posts the -1 start marker once, then a volume reading every 100 ms while the recorder
	 * reports it is recording. threadRunning is checked once per pass, so stopping can take up to
	 * one sleep.
	 */
	class MyThread extends Thread {

		@Override
		public void run() {
			super.run();
			boolean startPosted = false;
			try {

				while (threadRunning) {
					if (!startPosted) {
						Message message = handler.obtainMessage();
						message.what = 0;
						message.arg1 = -1;
						handler.sendMessage(message);
						startPosted=true;
					}
					if (VoiceTalkback.is_recording()) {
						int volume = VoiceTalkback.get_record_volume();
						Message message = handler.obtainMessage();
						message.what = 0;
						message.arg1 = volume;
						handler.sendMessage(message);
					}

					try {
						Thread.sleep(100);
					}
					catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			catch (Error e) {
				e.printStackTrace();
			}
		};
	};
}
