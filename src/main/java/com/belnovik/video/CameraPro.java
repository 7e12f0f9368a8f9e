/*
 * Drives a legacy android.hardware.Camera preview and hands each NV21 preview frame, converted and
 * rotated through JNI, to a Callback. A static block records the back and front camera ids. open
 * picks a device; run chooses a preview size, attaches the SurfaceView, checks the frame length,
 * sets orientation, queues two callback buffers and starts preview. onPreviewFrame then converts
 * each filled buffer, passes it on and requeues it. Resolutions are packed as width<<16|height
 * throughout, and mRunning gates frame delivery between run and stop or close.
 */
package com.belnovik.video;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class CameraPro implements Camera.PreviewCallback{
    public interface Callback {
        void onCameraOutput( byte[] buffer, int resolution );
    }

    static final String TAG = "siphone";
    /**
     * -1 means no camera with that facing was found.
     */
    static int FrontId = -1;
    static int BackId = -1;
    static final int Format = ImageFormat.NV21;    // 17

    static {
        device_check();
    }

    static void device_check()
    {
        // Before Gingerbread the camera list cannot be queried, so the back camera is assumed at
        // id CAMERA_FACING_BACK and no front id is set.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD )
            BackId = CameraInfo.CAMERA_FACING_BACK;
        else {
            CameraInfo info = new CameraInfo();
            int num = Camera.getNumberOfCameras();
            // When several cameras share a facing, the highest index wins.
            for (int i = 0; i < num; ++i) {
                Camera.getCameraInfo(i, info);
                switch (info.facing) {
                    case CameraInfo.CAMERA_FACING_BACK:
                        BackId = i;
                        break;
                    case CameraInfo.CAMERA_FACING_FRONT:
                        FrontId = i;
                        break;
                }
            }
        }
    }

    Context mContext = null;
    Camera mDevice = null;
    int mCurrentId = -1;
    int mFrameLen = 0;
    int mRotation = 0;              // in degrees
    int mResolution = 0;            // = width<<16|height   NOT rotated
	/**
	 * Size after display rotation, packed like mResolution, with width and height swapped for 90
	 * or 270 degrees; read by CameraView.getResolution.
	 */
	int mResolution2 = 0;
    /**
     * Semi-planar makes onPreviewFrame convert before rotation; any other value converts to
     * planar after rotation.
     */
    int mOutputFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    SurfaceView mView = null;
    boolean mRunning = false;
    Callback mCB = null;

    CameraPro( Context context )
    {
        mContext = context;
    }
    
    public void setOutputFormat( final int format )
    {
        mOutputFormat = format;
    }

    boolean open( int id, SurfaceView view, Callback callb )
    {
        // Reopening the same id does nothing; a different id closes the current device first.
        if( mDevice != null )
        {
            if( id == mCurrentId )
                return true;
            close();
        }

        assert( mDevice == null );

        // Only ids found by device_check are opened, and a view and callback are required; the
        // fields below change only on success.
        if( id >= 0 && ( id == BackId || id == FrontId )
           && view != null && callb != null )
        {
            try {
                mDevice = Camera.open(id);
            } catch (Exception e) {
                mDevice = null;
                e.printStackTrace();
            }
        }

        if( mDevice != null ) {
            mCurrentId = id;
            mCB = callb;
            mView = view;
        }

        return ( mDevice != null );
    }

    void close()
    {
        mRunning = false;
        if( mDevice != null )
        {
            mDevice.stopPreview();
            mDevice.setPreviewCallback( null );
            mDevice.release();
            mDevice = null;
            mCurrentId = -1;
        }
        mView = null;
    }

    void autoFocus()
    {
        if( mDevice != null && mRunning )
        {
            mDevice.autoFocus( null );
        }
    }

    void stop()
    {
        if( mDevice != null && mRunning )
        {
            mRunning = false;
            mDevice.stopPreview();
            mDevice.setPreviewCallback( null );
        }
    }

    boolean isOpened() {
        return mDevice != null;
    }

    boolean isRunning() {
        return mRunning;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // Frames of the wrong length or from a device other than the current one are dropped
        // without being requeued.
        if (bytes == null || bytes.length != mFrameLen || camera != mDevice )
            return;
        if (mRunning)
        {
            boolean swap_uv = ( MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar == mOutputFormat );
            if( swap_uv )
                JNI.nv21_to_yuv420sp( bytes, mResolution );
            int resolution = mResolution;
            if (mRotation != 0)
                resolution = JNI.rotation(bytes, mResolution, mRotation);
            if( !swap_uv )
                JNI.nv21_to_yuv420p(bytes, resolution);
            // The callback gets the same array that is then handed back to the camera, so it must
            // finish with the bytes before returning.
            mCB.onCameraOutput(bytes, resolution );
        }
        camera.addCallbackBuffer( bytes );
    }

    void dump_file( byte[] data, String path )
    {
        // Interprets data as NV21 at the unrotated size, so it only matches a buffer taken before
        // the JNI conversion and rotation.
        YuvImage image = new YuvImage( data, ImageFormat.NV21, mResolution >> 16, mResolution & 0xffff, null );
        File file = new File( path );
        try {
            FileOutputStream outStream = new FileOutputStream( file );
            Rect rect = new Rect( 0, 0, mResolution >> 16, mResolution & 0xffff );
            image.compressToJpeg( rect, 70, outStream );
            outStream.close();
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    public void updateOrientation()
    {
        if( mDevice != null )
        {
            WindowManager wm = (WindowManager) mContext.getSystemService( Context.WINDOW_SERVICE );
            Display display = wm.getDefaultDisplay();
            int degrees = 0;
            switch (display.getRotation()) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            int result;
            int rotation;
            CameraInfo info = new CameraInfo();
            Camera.getCameraInfo( mCurrentId, info );
            // A front camera adds sensor and display angles and mirrors the display result, e.g.
            // orientation 270 with display rotation 0 gives rotation 270 and result 90; a back
            // camera subtracts, e.g. orientation 90 with display 0 gives 90.
            if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                rotation = result;
                result = (360 - result) % 360;  // compensate the mirror
            } else { // back-facing
                result = (info.orientation - degrees + 360) % 360;
                rotation = result;
            }
            mDevice.setDisplayOrientation(result);

            // Frames are rotated by result when it is 0 or 180; otherwise width and height are
            // swapped and frames use rotation plus 180, e.g. a back camera at 90 with display 0
            // gives mRotation 270.
            if( result % 180 == 0 ) {
				mResolution2 = mResolution;
                mRotation = result;
            }
            else {
				// For example, 640x480: the left shift moves 480 into the high half and drops 640,
				// and the right shift brings 640 down, giving 480<<16|640.
				mResolution2 = (mResolution << 16) | (mResolution >> 16);       // swap width and height
                mRotation = (rotation + 180) % 360;
            }
            Log.v( TAG, "Camera Surface rotation:" + result
                    + " camera.orientation:" + info.orientation
                    + " rotation=" + mRotation );
        }
    }

    void setFps()
    {
        Camera.Parameters p = mDevice.getParameters();
        // Picks the range with the highest minimum; on ties the first listed is kept.
        List<int[]> range = p.getSupportedPreviewFpsRange();
        int[] selected = null;
        for( int i[] : range )
            if( selected == null || selected[0] < i[0] )
                selected = i;
        try {
            // fps values are scaled by 1000
            int max_fps = selected[1];
            // Requests a fixed rate at the range's maximum, capped at 32 fps; if the device
            // rejects it, the whole chosen range is set instead.
            if( max_fps > 32000 )
                max_fps = 32000;
            Log.v(TAG, "fps:" + selected[0] + "/" + max_fps );
            p.setPreviewFpsRange(max_fps, max_fps);
            mDevice.setParameters(p);
        }
        catch (RuntimeException ex )
        {
            ex.printStackTrace();
            p.setPreviewFpsRange(selected[0], selected[1] );
            mDevice.setParameters(p);
        }
    }

    boolean run( int resolution )
    {
        if( mDevice == null )
            return false;
        // The comparison is against the size actually granted last time, so a request the device
        // could not match exactly stops and restarts preview on every call.
        if( mRunning ) {
            if( mResolution == resolution )
                return true;
            mRunning = false;
            mDevice.stopPreview();
            mDevice.setPreviewCallback( null );
        }

        Log.v( TAG, "CameraPro.run() res=" + (resolution>>16) + "x" + (resolution&0xFFFF) );
        if (!setFormat(resolution))
            return false;
        try
        {
            mDevice.setPreviewDisplay( mView.getHolder() );
            // Format and size are read back because the device may not apply what setFormat asked
            // for; mResolution records the granted size.
            Camera.Parameters param = mDevice.getParameters();
            int format = param.getPreviewFormat();
            if( format != Format )
                return false;
            Camera.Size s = param.getPreviewSize();
            mResolution = (s.width<<16) | s.height;
			mResolution2 = mResolution;
            // For example, 640x480 at NV21's 12 bits per pixel gives 460800 bytes, exactly the
            // full-size Y plane plus half-size chroma required below.
            mFrameLen = s.width * s.height * ImageFormat.getBitsPerPixel( format ) / 8;
            if( mFrameLen < s.width * ( s.height + ( s.height / 2 ) ) )
                return false;
            mRotation = 0;
            updateOrientation();
            // Two buffers let the camera fill one while the other is in onPreviewFrame; frames
            // arrive only while a buffer is queued.
            mDevice.addCallbackBuffer( new byte[ mFrameLen ] );
            mDevice.addCallbackBuffer( new byte[ mFrameLen ] );
            mDevice.setPreviewCallbackWithBuffer( this );
            mDevice.startPreview();
            mRunning = true;
        }
        catch( Exception ex )
        {
            mRunning = false;
            ex.printStackTrace();
            return false;
        }
            setFps();
            return true;
        }

    boolean setFormat( int resolution )
    {
        int width = resolution >> 16;
        int height = resolution & 0xFFFF;
        // The request is clamped to 192..1920 by 144..1080 before matching.
        if( width > 1920 )
            width = 1920;
        else if( width < 192 )
            width = 192;
        if( height > 1080 )
            height = 1080;
        else if( height < 144 )
            height = 144;
        Camera.Parameters param = mDevice.getParameters();
        List<Camera.Size> ls = param.getSupportedPreviewSizes();
        Camera.Size selected = null;
        int error = 0;
        int size = width * height;
        // The supported size whose pixel count is closest to the request wins, ignoring aspect
        // ratio, e.g. 960x960 would match 1280x720's 921600 exactly; an exact count stops the
        // search and ties keep the earlier size.
        for( Camera.Size s : ls )
        {
            int size2 = s.width * s.height;
            int err = size2 - size;
            if( err < 0 )
                err = -err;
            if( selected == null || err < error )
            {
                selected = s;
                error = err;
                if( err == 0 )
                    break;
            }
        }
        if( selected != null )
        {
            try {
                Camera.Parameters param2 = mDevice.getParameters();
                // Only the NV21 format and the size are applied; run reads the parameters back to
                // see what took effect.
                param2.setPreviewFormat( Format );
                param2.setPreviewSize( selected.width, selected.height );
                mDevice.setParameters( param2 );
                return true;
            }
            catch ( Exception ex )
            {
                ex.printStackTrace();
            }
        }
        return false;
    }
}
