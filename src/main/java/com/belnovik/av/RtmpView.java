/*
 * A SurfaceView that plays a stream from a URL through a native player handle and decodes its
 * H.264 frames with H264Decoder onto its own surface. The handle is created in the constructors
 * and destroyed in release, which runs on detach. A worker thread running loop starts when the
 * surface is created or changed and is joined when the surface is destroyed. loop polls the native
 * state, pulls frames with native_player_load, drives the decoder, and reports state and
 * resolution changes to the Callback from the worker thread, under the view's monitor that
 * SetCallback also takes.
 */
package com.belnovik.av;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class RtmpView extends SurfaceView implements SurfaceHolder.Callback {
    public interface Callback {
        /**
         * Both methods are called on the worker thread, not the UI thread, while the view's lock
         * is held.
         */
        void OnRtmpResolutionChanged( RtmpView view, int resolution );
        void OnRtmpStateChanged( RtmpView view, int state );
    }

    public static final int STATE_DISCONNECT = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    static final String TAG = "belnovik";

    public int volume = 100;
    Callback mCallb = null;
    volatile boolean mPlaying = false;
    /**
     * Cleared by stopThread to end loop; volatile so the worker sees the change.
     */
    volatile boolean mRunning = false;
    Thread mThread = null;
    long mNativeObject = 0;
    /**
     * Decoder size packed as width<<16|height, written by the worker and read by GetResolution on
     * other threads; 0 while nothing is decoded.
     */
    volatile int mResolution = 0;

    public RtmpView(Context context) {
        super(context);
        Init();
    }

    public RtmpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public RtmpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init();
    }


    public int GetConnectionState()
    {
        return native_player_state( mNativeObject );
    }

    public int GetResolution()
    {
        return mResolution;
    }

    public void SetCallback( Callback callb )
    {
        synchronized ( this ) {
            mCallb = callb;
        }
    }

    public boolean Play( final String url )
    {
        mPlaying = native_player_play( mNativeObject, url );
        return mPlaying;
    }

    public void Stop()
    {
        mPlaying = false;
        native_player_stop( mNativeObject );
    }

    public void SetVolume( int vol )
    {
        native_player_set_volume( mNativeObject, vol );
    }

    public void release()
    {
        // The worker is joined before the handle is destroyed because loop keeps calling native
        // functions on mNativeObject.
        stopThread();
        native_player_destroy( mNativeObject );
        mNativeObject = 0;
    }

    void Init()
    {
        mNativeObject = native_player_create();
        getHolder().addCallback( this );
        setKeepScreenOn( true );
    }

    void stopThread()
    {
        // Only clears the flag and joins; loop exits at its next check of mRunning, after
        // finishing the current pass.
        if( mRunning ) {
            mRunning = false;
            try {
                mThread.join();
                mThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    void startThread()
    {
        // Guarded by mRunning so a surfaceChanged following surfaceCreated does not start a second
        // worker.
        if( !mRunning ) {
            mRunning = true;
            assert ( mThread == null );
            mThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    loop();
                    Log.v( TAG, "rtmp render thread exit." );
                }
            };
            mThread.start();
        }
    }

    static native long native_player_create();
    static native void native_player_destroy( long p );
    static native boolean native_player_play( long p, final String url );
    static native void native_player_stop( long p );
    static native void native_player_set_volume( long p, int volume );
    static native int native_player_state( long p );
    static native boolean native_player_load( long p, byte[] buffer, int[] info );
    static native boolean native_player_wait( long p, int timeout );

    void loop()
    {
        final H264Decoder decoder = new H264Decoder();
        final int[] frame_info = new int[4];        // [0] size, [1] resolution, [2] key frame flag
        // Starts at 10240 bytes and grows when native_player_load reports a larger frame size.
        byte[] frame_buf = new byte[10240];
        boolean wait_keyframe = true;
        boolean decoder_timeout = false;
        int last_state = 0;
        int last_resolution = 0;

        while( mRunning ) {
            int new_state = GetConnectionState();
            // A state change also resets last_resolution so the resolution callback fires again
            // even if the size is unchanged.
            if( last_state != new_state )
            {
                last_state = new_state;
                synchronized ( this ) {
                    if( mCallb != null )
                        mCallb.OnRtmpStateChanged( this, new_state );
                    last_resolution = 0;
                }
            }
            // The previous offer failed and frame_buf still holds that frame, so it is retried
            // every 5 ms, rendering between attempts to free codec buffers, before any new frame
            // is loaded.
            if ( decoder_timeout ) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
                if (!decoder.offer(frame_buf, frame_info[0])) {
                    decoder.render();
                    continue;
                }
                decoder_timeout = false;
            }

            if (native_player_load(mNativeObject, frame_buf, frame_info)) {
                // Frame too big for the buffer: grow to old length plus frame size, rounded up to
                // a multiple of 4096, e.g. 10240 + 15000 = 25240 becomes 28672, then call load
                // again.
                if (frame_info[0] > frame_buf.length) {
                    int len = frame_buf.length + frame_info[0];
                    len = (len + 4095) & ~4095;
                    frame_buf = new byte[len];
                    if (frame_buf == null)
                        break;
                    continue;
                }
                assert (frame_info[1] != 0);
                // A new size reconfigures the decoder; a failed Init skips this frame, and after
                // success frames are dropped until a key frame, since a freshly configured decoder
                // needs one to start from.
                if (frame_info[1] != decoder.Resolution()) {
                    if (!decoder.Init(frame_info[1] >> 16, frame_info[1] & 0xFFFF, getHolder().getSurface()))
                        continue;
                    wait_keyframe = true;
                }
                if (wait_keyframe) {
                    if (frame_info[2] == 0)     // frame_info[2] is is_key_frame
                        continue;   // wait key frame.
                    wait_keyframe = false;
                }
                if (!decoder.offer(frame_buf, frame_info[0]))
                {
                    decoder_timeout = true;
                    continue;
                }
            }

            mResolution = decoder.Resolution();
            if( last_resolution != mResolution )
            {
                last_resolution = mResolution;
                synchronized ( this ) {
                    if( mCallb != null )
                        mCallb.OnRtmpResolutionChanged( this, mResolution );
                }
            }
            // No configured decoder: wait up to 25 ms in the native player instead of spinning,
            // and skip rendering.
            if( mResolution == 0 ) {
                native_player_wait( mNativeObject, 25 );
                continue;
            }
            decoder.render();
        }
        // Teardown happens on the worker itself, so the codec is released before stopThread's join
        // returns.
        decoder.Uninit();
        mResolution = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        startThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        startThread();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        stopThread();
    }
}
