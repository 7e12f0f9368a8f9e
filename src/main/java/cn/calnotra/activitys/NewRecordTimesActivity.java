/*
 * Records microphone audio to an AMR file on external storage and returns the file path to the
 * caller as the RESULT_OK extra NAME_FILE_PATH. One button toggles the state: the first tap
 * requests RECORD_AUDIO and starts recording, and the next tap stops it. A Handler-driven tick
 * updates the elapsed time and ends recording on its own after MAX_SECONDS. The recording flag,
 * recorder and file are shared by the click handler, the tick, finishRecord and onDestroy. A
 * failed or empty recording is deleted and the button is reset.
 */
package cn.calnotra.activitys;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.ToastUtils;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;

/**
 * 录音界面：点击开始录音、再点击结束，把录音文件路径以 NAME_FILE_PATH 返回调用者(网页选择音频)
 */
public class NewRecordTimesActivity extends SimbaHeaderActivity {

    /**
     * Extra key under which the recorded file's absolute-style path is returned.
     */
    public static final String NAME_FILE_PATH = "file_path";

    /** 最长录音时间(秒) */
    private static final int MAX_SECONDS = 60;

    /**
     * Non-null only while recording or between a failed start and its release. releaseRecorder
     * resets it to null.
     */
    private MediaRecorder recorder;
    private File recordFile;
    /**
     * Wall-clock start in milliseconds. The tick derives elapsed seconds from it.
     */
    private long startTime;
    /**
     * True only after start succeeded. The click handler uses it to decide between starting and
     * finishing.
     */
    private boolean recording;
    /**
     * Created with the activity on the main thread, so the tick runs on the UI thread and can
     * touch views directly.
     */
    private final Handler handler = new Handler();

    private TextView mTimeText;
    private Button mRecordBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_record_times);
        initComponent();
        initEvent();
        setTitle("录音");
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mTimeText = (TextView) findViewById(R.id.record_tv_time);
        mRecordBtn = (Button) findViewById(R.id.record_btn_start);
        mTimeText.setText(CommonUtil.formatCallingTimeStr(0));
        mRecordBtn.setText("开始录音");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // While recording, a tap finishes the take. Otherwise it first asks for the microphone
        // permission.
        mRecordBtn.setOnClickListener(v -> {
            if (recording) {
                finishRecord();
            } else {
                // The permission request is registered through addSubscribe. Recording starts only
                // when the user grants it, and a denial shows a toast.
                addSubscribe(new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO)
                        .subscribe(granted -> {
                            if (granted) {
                                startRecord();
                            } else {
                                ToastUtils.display(this, "请允许录音权限");
                            }
                        }, Throwable::printStackTrace));
            }
        });
    }

    private void startRecord() {
        // Audio goes to an "audio" folder under the app's base path on external storage. It is
        // created on the first use.
        File dir = new File(Environment.getExternalStorageDirectory(),
                SimbaConfiguration.DEFAULT_BASE_PATH + File.separator + "audio");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names the file by the current time in milliseconds, so each take gets a new file.
        recordFile = new File(dir, System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, output format, encoder, output file, prepare,
        // start. Calling these out of order throws IllegalStateException, which the catch below
        // handles.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            ToastUtils.display(this, "录音失败");
            return;
        }
        recording = true;
        startTime = System.currentTimeMillis();
        mRecordBtn.setText("结束录音");
        // Posts the first tick at once so the timer display begins updating right away.
        handler.post(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Integer division truncates, so 1.9 s shows as 1 s.
            long seconds = (System.currentTimeMillis() - startTime) / 1000;
            mTimeText.setText(CommonUtil.formatCallingTimeStr(seconds));
            // Ends recording at 60 seconds even if the user never taps stop.
            if (seconds >= MAX_SECONDS) {
                finishRecord();
            } else {
                // Reschedules every 500 ms, so the display never lags a second change by more than
                // half a second.
                handler.postDelayed(this, 500);
            }
        }
    };

    private void finishRecord() {
        // Cancels pending ticks first so a queued tick cannot call finishRecord a second time.
        handler.removeCallbacks(tick);
        boolean ok = stopRecorder();
        // Treated as too short when stop failed, no file exists or the file is empty. The file is
        // then deleted and the button returns to its start state.
        if (!ok || recordFile == null || recordFile.length() == 0) {
            ToastUtils.display(this, "录音时间太短");
            if (recordFile != null) {
                recordFile.delete();
            }
            mRecordBtn.setText("开始录音");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(NAME_FILE_PATH, recordFile.getPath());
        setResult(RESULT_OK, intent);
        // Closes the screen only after the result Intent is set, so the caller receives the path.
        finish();
    }

    private boolean stopRecorder() {
        // Cleared before anything else so a tap or onDestroy after this point never treats the
        // recorder as still running.
        recording = false;
        if (recorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            // MediaRecorder.stop throws RuntimeException when no valid audio was captured, for
            // example when stop comes right after start. That case is reported as a failure.
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        // Released whether or not stop succeeded, so the microphone is always freed.
        releaseRecorder();
        return ok;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            // Nulling the field makes later calls to releaseRecorder and stopRecorder no-ops.
            recorder = null;
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        // Leaving mid-recording stops the recorder and discards the partial file, and no result is
        // set.
        if (recording) {
            stopRecorder();
            if (recordFile != null) {
                recordFile.delete();
            }
        }
        super.onDestroy();
    }
}
