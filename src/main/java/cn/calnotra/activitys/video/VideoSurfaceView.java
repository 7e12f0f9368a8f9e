/*
 * Runs camera preview and video recording inside a SurfaceView. The camera's life follows the
 * surface: surfaceCreated opens it and starts a portrait preview, and surfaceDestroyed stops any
 * recording and releases it. startRecording unlocks the camera and hands it to a new
 * MediaRecorder; stopRecording and a failed start return it through releaseRecorder, which locks
 * it again. The recording flag guards start, stop and camera switching. Camera and recorder errors
 * go to the VideoSurfaceViewException listener, and a touch-up triggers autofocus reported through
 * FocusResultListener.
 */
package cn.calnotra.activitys.video;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 小视频录制的预览与录制：打开摄像头预览，用 MediaRecorder 录成 mp4，可切换前后摄像头，
 * 点击时自动对焦并回报结果。摄像头或录制出错时通过 VideoSurfaceViewException 报告
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface VideoSurfaceViewException {
        void videoRecordException(String strException);
    }

    public interface FocusResultListener {
        void focusOK();

        void focusFailed();
    }

    /**
     * Null before the surface exists, after release, and after a failed open.
     */
    private Camera camera;
    private MediaRecorder mediaRecorder;
    /**
     * Starts on the back camera; the same value is given to Camera.open and CamcorderProfile.get
     * and is flipped by switchCamera.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * True only between a successful start and the next stopRecording.
     */
    private boolean recording;
    private VideoSurfaceViewException mVideoSurfaceViewException;
    private FocusResultListener focusResultListener;

    public VideoSurfaceView(Context context) {
        this(context, null);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setmVideoSurfaceViewException(VideoSurfaceViewException listener) {
        this.mVideoSurfaceViewException = listener;
    }

    public void setFocusResultListener(FocusResultListener listener) {
        this.focusResultListener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Recording is stopped before the camera is released, because the recorder is using that
        // camera.
        if (recording) {
            stopRecording();
        }
        releaseCamera();
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            // Rotates the preview 90 degrees so it shows upright in portrait.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            // A partly opened camera is released, so camera ends up null and later calls see that
            // no camera is open.
            releaseCamera();
            reportException("Camera couldn't be activated");
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                // stopPreview errors are ignored so that release still runs.
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    /** 切换前后摄像头(录制中不切换) */
    public void switchCamera() {
        // No switch while recording, or on devices with fewer than two cameras.
        if (recording || Camera.getNumberOfCameras() < 2) {
            return;
        }
        // The current camera is released before the other is opened, so only one is held at a
        // time.
        releaseCamera();
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera();
    }

    /** 开始录制到 path */
    public void startRecording(String path) {
        if (recording) {
            return;
        }
        // Recording needs an open camera; otherwise the listener is told and nothing starts.
        if (camera == null) {
            reportException("Camera couldn't be activated");
            return;
        }
        try {
            // unlock must come before setCamera so MediaRecorder can take the camera;
            // releaseRecorder locks it back.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            // MediaRecorder needs this order: sources, then profile, then output file, then
            // prepare and start. A step out of order throws, and the catch below handles it.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P));
            // The rotation hint is 270 for the front camera and 90 for the back, so the saved file
            // plays upright.
            mediaRecorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.setPreviewDisplay(getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
            recording = true;
        } catch (IOException | RuntimeException e) {
            // On failure the recorder is freed and the camera relocked, and recording stays false.
            releaseRecorder();
            reportException("MediaRecorder couldn't be started");
        }
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        // Cleared before stop, so a repeated call returns early even when stop throws.
        recording = false;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException ignored) {
            // 录制时间太短时 stop 会失败，文件为空，由调用方处理
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // reset comes before release.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                // Relocking gives the camera back to this view for preview; a failure here is
                // ignored.
                camera.lock();
            } catch (RuntimeException ignored) {
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focus runs only on finger-up with an open camera; the result reaches the listener later,
        // through the autoFocus callback.
        if (event.getAction() == MotionEvent.ACTION_UP && camera != null) {
            try {
                camera.autoFocus((success, cam) -> {
                    if (focusResultListener != null) {
                        if (success) {
                            focusResultListener.focusOK();
                        } else {
                            focusResultListener.focusFailed();
                        }
                    }
                });
            } catch (RuntimeException e) {
                if (focusResultListener != null) {
                    focusResultListener.focusFailed();
                }
            }
        }
        // Returning true consumes the whole gesture; without consuming ACTION_DOWN the view would
        // never receive ACTION_UP.
        return true;
    }

    private void reportException(String message) {
        if (mVideoSurfaceViewException != null) {
            mVideoSurfaceViewException.videoRecordException(message);
        }
    }
}
